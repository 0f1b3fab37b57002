package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * Back of the membership card, for the member handed under "user_info". populateLayout() runs
 * once the view exists (a client may replace onCreateView without calling it).
 */
public class ShowCardBackFragment extends MainFragment {

    protected UserInfo User;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null)
            User = (UserInfo) getArguments().getSerializable("user_info");
        return inflater.inflate(R.layout.show_card_back_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (User != null)
            populateLayout();
    }

    /**
     * Shows until when the membership is paid.
     */
    protected void populateLayout() {
        TextView txtValidThru = getView().findViewById(R.id.txtValidThru);
        txtValidThru.setText(CommonFunctions.convertDateToString("MMMM dd, yyyy", User.PAID_THRU));
    }
}
