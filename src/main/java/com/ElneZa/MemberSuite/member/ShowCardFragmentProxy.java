/*
 * Fills the front of the membership card with four single-line labels in the details container:
 * ID, full name in bold, local number and company. Each label falls back to "---" when
 * CommonFunctions.HasValue rejects the field. getLabelTextView builds every label in the same gold
 * colour and picks its text size by device class and orientation.
 */
package com.ElneZa.MemberSuite.member;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCardFragmentProxy extends ShowCardFragment {

    @Override
    protected void populateLayout() {

        // The labels are appended in this order from top to bottom; populateLayout never clears
        // lldetails, so calling it again would add duplicates.
        lldetails.addView(getLabelTextView(CommonFunctions.HasValue(User.ID) ? User.ID : "---", false));
        lldetails.addView(getLabelTextView(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---", true));
        lldetails.addView(getLabelTextView(CommonFunctions.HasValue(User.LOCAL_NUMBER) ? User.LOCAL_NUMBER : "---", false));
        lldetails.addView(getLabelTextView(CommonFunctions.HasValue(User.COMPANY) ? User.COMPANY : "---", false));
    }

    View getLabelTextView(String name, boolean fontbold) {
        TextView txt = new TextView(getContext());
        LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(llparam);
        txt.setTextColor(Color.parseColor("#FFC632"));
        txt.setText(name);

        txt.setTag("donotchangefont");
        if (fontbold)
            txt.setTypeface(Typeface.DEFAULT_BOLD);
        txt.setSingleLine(true);
        // On phones the text stays on one line at 13 dp in landscape and 12 dp in portrait;
        // tablets allow wrapping at 18 dp.
        if (!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        } else {
            txt.setSingleLine(false);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        return txt;
    }
}
