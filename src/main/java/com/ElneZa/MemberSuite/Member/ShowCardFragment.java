/*
 * Builds the front of the card and hands the member to its back. onCreateView inflates the card,
 * looks up the row container, sets the organisation title and the flip hint, and makes the card
 * tappable. onViewCreated then reads the signed-in member and fills the rows. A tap passes that
 * member in a Bundle to the client's back fragment, which reads it in its own onCreateView.
 */
package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * Front of the signed-in member's membership card. The rows are the client's (populateLayout());
 * a tap on the card shows its back with the member under "user_info".
 */
public class ShowCardFragment extends MainFragment {

    protected LinearLayout lldetails;
    protected UserInfo User;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        View root = inflater.inflate(R.layout.fragment_show_card, container, false);
        // Looked up here because onViewCreated and populateLayout use this container, and both run
        // after onCreateView.
        lldetails = root.findViewById(R.id.lldetails);
        ((TextView) root.findViewById(R.id.txtCardTitle)).setText(getOrg("ORG_NAME_MASTER"));
        ((TextView) root.findViewById(R.id.txtCardHint)).setText(getMessage(getContext(), "APP_Card_Flip"));
        root.findViewById(R.id.cardFront).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBack();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User = getLoggedInUser();
        // Cleared first so the only rows shown are the ones populateLayout adds; with no signed-in
        // member the card has no rows.
        lldetails.removeAllViews();
        if (User != null)
            populateLayout();
    }

    /**
     * Adds the card's rows to lldetails: the member's ID and name.
     */
    protected void populateLayout() {
        // One TextView per value, in this order: the ID row comes first, then the name row.
        for (String text : new String[]{User.ID, User.FULL_NAME}) {
            TextView txt = new TextView(getContext());
            txt.setText(text);
            lldetails.addView(txt);
        }
    }

    void showBack() {
        // Without a member the tap does nothing, so the back is never opened empty.
        if (User == null)
            return;
        // A new back fragment is built on every tap. Its arguments must be set before it is shown,
        // because ShowCardBackFragment reads "user_info" in onCreateView, and the key must match
        // on both sides.
        ShowCardBackFragment back = ClientMappingProxyClass.getShowCardBackFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_info", User);
        back.setArguments(args);
        ShowDetailView(back, getMessage(getContext(), "APP_Membership_Card"));
    }
}
