/*
 * Full-screen page that shows one name, passed as the "name" intent extra, in an auto-resizing
 * text view under a header with a cancel action that finishes the activity. onCreate sets
 * ChangeOri before super.onCreate and hides the header only in landscape on phones. A name that
 * HasValue rejects is shown as "---". updateStatusBar moves the header below the status bar and
 * lifts the root above the navigation bar using stored margins.
 */
package com.ElneZa.MemberSuite.FFFM;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AutoResizeTextView;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class VirtualNameOnWallActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        ChangeOri = false;

        super.onCreate(savedInstanceState);

        trackView("FFFM Name On Wall");
        setContentView(R.layout.activity_virtual_name_on_wall);

        setHeader(getMessage(this, "APP_Name_On_Wall"));

        // The header is hidden only when both conditions hold, landscape and not a tablet; tablets
        // and portrait screens always keep it.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(!isTablet) {
                findViewById(R.id.LLHeader).setVisibility(View.GONE);
            }else{
                findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            }
        }else{
            findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        }

        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Cancel"));
        // The cancel text uses the tablet button base size plus 2 on tablets, or the normal base
        // size plus 3 on phones.
        int size = isTablet ? Constants.NormalTabletButtonFontSize + 2 : Constants.NormalFontSize + 3;
        imgCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView headerName = findViewById(R.id.txtHeader);
        headerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 25 : 18);

        // Starts as "" so that a missing intent also ends in the "---" placeholder below.
        String name = "";
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
        }

        AutoResizeTextView textOnWall = findViewById(R.id.textNameOnWall);
        textOnWall.setText(CommonFunctions.HasValue(name)? name :"---");
        setTypeface(textOnWall);
    }

    /**
     * Runs only on KitKat or later. Before Lollipop it sets FLAG_LAYOUT_NO_LIMITS so the window
     * can draw under the system bars. The casts require the header's parent to be a RelativeLayout
     * and the root's parent to be a FrameLayout.
     */
    @Override
    public  void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout header = findViewById(R.id.headerId);
            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) header.getLayoutParams();
            parms.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            header.setLayoutParams(parms);
            header.setLayoutParams(parms);

            RelativeLayout root = findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootParms = (FrameLayout.LayoutParams) root.getLayoutParams();
            rootParms.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            root.setLayoutParams(rootParms);

        }
    }

    /**
     * Reads the font asset on every call; no Typeface is cached in this activity.
     */
    void setTypeface(TextView textView){
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/futura_medium.otf");
        textView.setTypeface(font);
    }

    void setBoldTypeface(TextView textView){
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/futura_medium.otf");
        textView.setTypeface(Typeface.create(font, Typeface.BOLD));
    }
}
