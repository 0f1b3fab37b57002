package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ElneZa.MemberSuite.FFFM.FireFightersListing_IAFF;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Test;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void startShowsTheWallSignedInAsTheStandInMember() {
        startHome();

        assertTrue(top() instanceof FireFightersListing_IAFF);
        assertEquals("Wall of Honor", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
        UserInfo member = ((MainFragment) top()).getLoggedInUser();
        assertEquals("1001", member.ID);
        assertEquals("1001", ((MainFragment) top()).GetUserID());
    }

    @Test
    public void aMenuEntryBecomesTheFirstScreenAndBackLeavesIt() {
        startHome();
        openMenu("Membership Card");

        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        assertEquals("Membership Card", AppSharedPref.getSelectedMenu());
        assertEquals("Membership Card", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());

        MainFragment detail = new MainFragment();
        ((MainFragment) top()).ShowDetailView(detail, "Detail");
        assertEquals(2, home.mTabStacker.getCurrentTabSize());
        home.onBackPressed();
        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        assertEquals("Membership Card", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
    }
}
