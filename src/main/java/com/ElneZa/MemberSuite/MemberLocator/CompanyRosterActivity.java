package com.ElneZa.MemberSuite.MemberLocator;

import android.view.View;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;

/**
 * The company roster: the member locator's list for the signed-in member's company, without the
 * member filter.
 */
public class CompanyRosterActivity extends MemberLocator {

    @Override
    protected String getSearchParams() {
        UserInfo member = getLoggedInUser();
        return "COMPANY=" + (member != null && member.COMPANY != null ? member.COMPANY : "");
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
    }
}
