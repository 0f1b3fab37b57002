package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.FFFM.FireFightersListing_IAFF;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Test;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void startShowsTheWallSignedInAsTheStandInMember() {
        startHome();

        assertTrue(top() instanceof FireFightersListing_IAFF);
        assertEquals("Wall of Honor", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
        // Both the member record and GetUserID read 1001 from the wall fragment on top.
        UserInfo member = ((MainFragment) top()).getLoggedInUser();
        assertEquals("1001", member.ID);
        assertEquals("1001", ((MainFragment) top()).GetUserID());
    }

    @Test
    public void aMenuEntryBecomesTheFirstScreenAndBackLeavesIt() {
        startHome();
        openMenu("Membership Card");

        // Picking a menu entry leaves exactly one screen in the current tab and stores the entry
        // as the selected menu.
        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        assertEquals("Membership Card", AppSharedPref.getSelectedMenu());
        assertEquals("Membership Card", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());

        // ShowDetailView pushes a second screen; back pops only that one and puts the entry's
        // header back.
        MainFragment detail = new MainFragment();
        ((MainFragment) top()).ShowDetailView(detail, "Detail");
        assertEquals(2, home.mTabStacker.getCurrentTabSize());
        home.onBackPressed();
        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        assertEquals("Membership Card", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
    }

    @Test
    public void aModulePickedAgainShowsItsScreenAsTheUserLeftIt() {
        startHome();
        // Cancels the filter the wall starts on first launch by handing back the intent it sent.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        openMenu("Local News");
        openMenu("Wall of Honor");

        // A search with no match on the re-picked wall shows APP_No_Result in place rather than
        // opening the filter.
        search("Xyzzy");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(screenText().contains(CommonActivity.getMessage(home, "APP_No_Result")));

        // The open search bar, its Baker query and the matching row all survive a switch to Local
        // News and back.
        search("Baker");
        openMenu("Local News");
        openMenu("Wall of Honor");
        assertTrue(home.findViewById(R.id.LLSearch).isShown());
        assertEquals("Baker", ((EditText) home.findViewById(R.id.et_search)).getText().toString());
        assertTrue(screenText().contains("Michael Baker"));
    }
}
