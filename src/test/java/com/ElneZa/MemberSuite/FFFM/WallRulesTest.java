/*
 * Pins down the rules behind the wall's loads. The stored filter keys and the header search are
 * joined into the search string the stub records in WallProcedures.lastFallenSearch. Paging stops
 * at the service's total count. Closing the filter reloads with the stored search alone. A search
 * with no match shows its message without reopening the filter. Both a failed page load and a
 * failed search offer a retry when offline. Changing the country clears the chosen state on both
 * filter screens. Each test sets the stored keys or the network state before the step that reads
 * them.
 */
package com.ElneZa.MemberSuite.FFFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.WallProcedures;

public class WallRulesTest extends WallTestBase {

    @Test
    public void theSearchStringJoinsTheStoredFilterAndTheHeaderSearch() {
        AppSharedPref.putString("FFFMName", "Baker");
        AppSharedPref.putString("FFFMLocalName", "452");
        AppSharedPref.putString("FFFMCityCode", "D2");
        AppSharedPref.putString("FFFMState", "ON");
        AppSharedPref.putString("FFFMCountryDesc", "Canada");
        openWall();
        // The stored keys map to fields in a fixed order: LOCAL_NUMBER matches exactly and comes
        // from FFFMLocalName, while the name, district, state and country each get a % prefix.
        String filter = "LOCAL_NUMBER=452,FULL_NAME=%Baker,CHAPTER=%D2,STATE=%ON,COUNTRY=%Canada";
        assertEquals(filter, WallProcedures.lastFallenSearch);
        assertEquals(Arrays.asList("B|Michael Baker|452"), rows());
        search("mich");
        // The header search is appended after ", " as two alternatives joined by "||": FULL_NAME
        // and LOCAL_NUMBER, each with a % prefix.
        assertEquals(filter + ", FULL_NAME=%mich||LOCAL_NUMBER=%mich", WallProcedures.lastFallenSearch);
        assertEquals(Arrays.asList("B|Michael Baker|452"), rows());
    }

    @Test
    public void pagingStopsAtTheTotalCount() {
        AppSharedPref.putString("FFFMCountryDesc", "United States");
        openWall();
        // United States has 35 members. The first page brings 30, the second brings 5, and later
        // scrolls fetch nothing, so the page counter stays at 2 and only one item decoration is
        // left on the list.
        for (int i = 0; i < 4; i++) {
            scrollToEnd();
        }
        assertEquals(35, list().getAdapter().getItemCount());
        assertEquals(2, AppSharedPref.getInt("downloadedFFFMPageNo", 0));
        assertEquals(1, list().getItemDecorationCount());
    }

    @Test
    public void closingTheFilterLoadsWithItsOwnSearchAndTotal() {
        AppSharedPref.putString("FFFMName", "e");
        openWall();
        // With FFFMName set to "e", the wall reports a total of 54 members.
        assertTrue(screenText().contains("Showing 54 members for your filter."));
        search("Xyzzy");
        home.findViewById(R.id.imgFilter).performClick();
        FireFighterFilter filter = open(FireFighterFilter.class);
        filter.findViewById(R.id.imgCLear).performClick();
        back(filter);
        // Closing the filter with imgCLear reloads with the stored FFFMName search alone, drops
        // the header's Xyzzy, and shows the first 30 rows.
        assertEquals("FULL_NAME=%e", WallProcedures.lastFallenSearch);
        assertEquals(30, list().getAdapter().getItemCount());
    }

    @Test
    public void aSearchFindingNobodyOnAWallOpenedAgainSaysSo() {
        openWall();
        openMenu("Wall of Honor");
        search("Xyzzy");
        // On a wall reopened from the menu, a search with no match starts no activity and shows
        // the no-results text in place.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(screenText().contains("No results found."));
    }

    @Test
    public void offlineTheWallOffersRetry() {
        openWall();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Offline, a page load raises the alert, and its negative button gives up, leaving the
        // page counter at 1. Back online, the next scroll loads page 2, making 60 rows.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollToEnd();
        assertEquals("No internet connection. Please check it and try again.", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, AppSharedPref.getInt("downloadedFFFMPageNo", 0));
        shadowOf(network).setActiveNetworkInfo(online);
        scrollToEnd();
        assertEquals(60, list().getAdapter().getItemCount());
        shadowOf(network).setActiveNetworkInfo(null);
        // An offline search raises the alert and keeps the 60 rows. Its positive button, pressed
        // once the network is back, runs the search again and shows 9 rows.
        search("1001");
        assertEquals("No internet connection. Please check it and try again.", alert());
        assertEquals(60, list().getAdapter().getItemCount());
        shadowOf(network).setActiveNetworkInfo(online);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(9, list().getAdapter().getItemCount());
    }

    @Test
    public void anotherCountryClearsTheChosenState() {
        FireFighterFilter filter = startWall();
        filter.findViewById(R.id.txtCountry).performClick();
        choose("United States");
        // After United States is chosen, the state field takes no typing (TYPE_NULL) and is filled
        // only from the list.
        assertEquals(InputType.TYPE_NULL, ((TextView) filter.findViewById(R.id.edtState)).getInputType());
        filter.findViewById(R.id.edtState).performClick();
        choose("Texas");
        filter.findViewById(R.id.txtCountry).performClick();
        choose("Canada");
        // Switching the country to Canada empties the chosen Texas, so Apply stores no state and
        // the wall shows 26 rows.
        assertEquals("", ((TextView) filter.findViewById(R.id.edtState)).getText().toString());
        filter.findViewById(R.id.btnApply).performClick();
        back(filter);
        assertEquals("", AppSharedPref.getString("FFFMState", ""));
        assertEquals(26, list().getAdapter().getItemCount());

        // The older screen starts from the stored Canada, so its state row opens a list at once;
        // choosing another country resets that row to All.
        FireFightersFilter_IAFF older = Robolectric.buildActivity(FireFightersFilter_IAFF.class).setup().get();
        idle();
        ListView rows = older.findViewById(R.id.LlListView);
        rows.getChildAt(2).performClick();
        choose("Ontario");
        rows.getChildAt(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        choose("United States");
        idle();
        assertEquals("All", ((TextView) rows.getChildAt(2).findViewById(R.id.txtDesc)).getText().toString());
    }
}
