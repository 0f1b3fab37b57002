/*
 * Drives the event screens from the home screen: the dashboard opened from the menu, the Wall of
 * Honor and back, the session list, the live streams (by day, by search, after refresh and when
 * played in a WebViewFragment), and the link from an empty wall to the dashboard. Helpers such as
 * header, rows, tap, chips, day, msg and backOutOfFilter come from EventTestBase.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.FFFM.FireFightersListing_IAFF;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.WebViewFragment;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The four jobs of the event screens, run from the home screen's menu as a user does. */
public class EventJobsTest extends EventTestBase {
    /**
     * The dashboard's title and rows, checked both on first opening and after returning from the
     * wall.
     */
    private static final String FFM17 = "Fallen Fire Fighter Memorial 2017";
    private static final List<String> FFM17_ITEMS = Arrays.asList("Wall of Honor", "Schedule", "Live Streams");

    @Test
    public void menuEventShowsTheDashboardWhoseWallReturnsToIt() {
        AppSharedPref.putString("FFFMName", "Zzyzx"); // a wall filter that matches nobody
        startHome();
        openMenu("Event");

        assertTrue(top() instanceof DashboardPageFragmentProxy);
        assertEquals(FFM17, header());
        assertEquals(FFM17_ITEMS, rows());
        // The dashboard hides the header's search icon.
        assertFalse(home.findViewById(R.id.imgSearch).isShown());

        tap("Wall of Honor");
        assertTrue(top() instanceof FireFightersListing_IAFF);
        assertEquals("Wall of Honor", header());
        backOutOfFilter();
        // Reached from the dashboard, the empty wall shows the no-record text but not the link to
        // the event dashboard that theEmptyWallLeadsToTheEventDashboard taps.
        assertTrue(screenText().contains(msg("noRecord")));
        assertFalse(screenText().contains(msg("App_RedictEvent_FFFM")));

        // Back from the wall must restore the same dashboard title and rows.
        home.findViewById(R.id.txtBack).performClick();
        idle();
        assertTrue(top() instanceof DashboardPageFragmentProxy);
        assertEquals(FFM17, header());
        assertEquals(FFM17_ITEMS, rows());
    }

    @Test
    public void dashboardOpensTheSessionsUnderTheSessionHeader() {
        startHome();
        openMenu("Event");
        tap("Schedule");

        assertTrue(top() instanceof EventSessionActivityProxy);
        assertEquals(msg("APP_Bottom_Session"), header());
        assertEquals(Arrays.asList("Opening Ceremony", "Honor Guard Workshop", "Bagpipe Tribute"), rows().subList(0, 3));
        // The label counts as "" when hidden, so this asserts that it is both shown and reads
        // "YouTube".
        TextView source = list().getChildAt(0).findViewById(R.id.txtSource);
        assertEquals("YouTube", source.isShown() ? source.getText().toString() : "");
    }

    @Test
    public void liveStreamsByDayBySearchRefreshedAndPlayed() throws Exception {
        startHome();
        openMenu("Event");
        tap("Live Streams");

        assertTrue(top() instanceof EventSessionLiveStreamList);
        assertEquals("Live Streams", header());
        // The asterisk marks the selected chip; day(0) is selected first.
        assertEquals(Arrays.asList(day(-1), "*" + day(0), day(1)), chips());
        assertEquals(Arrays.asList("Bagpipe Tribute", "Memorial Service", "Family Support Panel"), rows());
        tap("Bagpipe Tribute"); // no stream URL: nothing opens
        assertTrue(top() instanceof EventSessionLiveStreamList);

        tap("Memorial Service");
        assertTrue(top() instanceof WebViewFragment);
        // WebViewFragment returns the WebView itself as its view, so the cast holds.
        String url = shadowOf((WebView) top().getView()).getLastLoadedUrl();
        assertEquals(stub.url() + "/files/live_stream.html?session=S3", url);
        // Fetches the page from the stub to confirm that the loaded URL actually serves the stream
        // page.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Live stream"));
        }
        home.findViewById(R.id.txtBack).performClick();
        idle();

        // Choosing another day moves the asterisk and shows only that day's sessions.
        tap(day(1));
        assertEquals(Arrays.asList(day(-1), day(0), "*" + day(1)), chips());
        assertEquals(Arrays.asList("Closing Remarks"), rows());

        // A search hides the day chips and matches across days: "ing" finds sessions from two
        // days, listed under a single result header.
        search("ing");
        assertEquals(Arrays.asList(), chips());
        assertEquals(Arrays.asList("Opening Ceremony", "Closing Remarks"), rows());
        assertEquals(Arrays.asList(msg("APP_Search_Result")), sectionHeaders());
        search("zzz");
        assertEquals(Arrays.asList(), rows());
        assertEquals(msg("APP_No_Result"), ((TextView) view(R.id.txtMessage)).getText().toString());

        // Cancelling restores the day view exactly as it was before the search, with day(1) still
        // selected.
        home.findViewById(R.id.txtCancelSearch).performClick();
        idle();
        assertFalse(home.findViewById(R.id.LLSearch).isShown());
        assertEquals(Arrays.asList(day(-1), day(0), "*" + day(1)), chips());
        assertEquals(Arrays.asList("Closing Remarks"), rows());

        // Copies the seventh row of the stub's table, so the new session keeps its other fields
        // and appears on the same day as Closing Remarks, with only SESSION and TITLE changed.
        Map<String, String> vigil = new LinkedHashMap<>(stub.table("event_sessions.tsv").get(6));
        vigil.put("SESSION", "S8");
        vigil.put("TITLE", "Evening Vigil");
        stub.table("event_sessions.tsv").add(vigil);
        ((EventSessionLiveStreamList) top()).onRefresh(); // what pulling the list down calls
        idle();
        assertEquals(Arrays.asList("Closing Remarks", "Evening Vigil"), rows());
    }

    @Test
    public void theEmptyWallLeadsToTheEventDashboard() {
        AppSharedPref.putString("FFFMName", "Zzyzx");
        startHome();
        // With nobody matching the filter, starting the app lands on the empty wall.
        backOutOfFilter();
        assertTrue(top() instanceof FireFightersListing_IAFF);
        assertTrue(screenText().contains(msg("noRecord")));

        tap(msg("App_RedictEvent_FFFM"));

        assertTrue(top() instanceof DashboardPageFragmentProxy);
        // The dashboard replaces the wall rather than being pushed on top of it, so the tab holds
        // one fragment.
        assertEquals(1, home.mTabStacker.getCurrentTabSize());
        assertEquals(FFM17, header());
        assertEquals(FFM17_ITEMS, rows());
        // Following the link also stores the event's code as the current EventCode.
        assertEquals("FFM17", AppSharedPref.getString("EventCode", ""));
    }
}
