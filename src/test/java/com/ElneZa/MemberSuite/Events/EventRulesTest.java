/*
 * Checks the event screens through the helpers of EventTestBase. Each test starts the home screen,
 * opens the Event menu and taps rows by their text. It then reads back the rows, the date chips,
 * the section headers or the message the screen shows. The stored FFFM value and the stub's tables
 * decide what the screens get, so a test sets them before the screen that reads them opens. The
 * expected dates, times and messages come from day, time and msg at run time, so the assertions
 * hold on any day and in any locale.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The rules the event jobs rest on. */
public class EventRulesTest extends EventTestBase {

    @Test
    public void theFirstDayFromTodayIsSelectedAndOnlyFFM17HasTheSessionHeader() {
        AppSharedPref.putString("FFFM", "FFM18"); // days -2 and +2 have streams
        startHome();
        openMenu("Event");
        assertEquals(Arrays.asList("Program", "Watch Live"), rows());

        tap("Watch Live");
        // Today, day 0, has no stream, so the checked chip is the first one from today on: day +2.
        // Day -2 is still listed but unchecked.
        assertEquals(Arrays.asList(day(-2), "*" + day(2)), chips());
        assertEquals(Arrays.asList("Safety Summit"), rows());

        // Back returns to the Event menu, and idle runs the queued work before tap looks for the
        // Program row.
        home.onBackPressed();
        idle();
        tap("Program");
        assertEquals("Program", header());
    }

    @Test
    public void afterAStreamPageTheLiveStreamsKeepTheirOwnSearch() {
        startHome();
        openMenu("Event");
        tap("Live Streams");
        tap("Family Support Panel");
        home.onBackPressed();
        idle();

        // An empty query is refused with the enterSomething toast and does not run a search.
        search("");
        assertEquals(msg("enterSomething"), ShadowToast.getTextOfLatestToast());
        search("ing");
        ((EditText) home.findViewById(R.id.et_search)).setText("");
        home.findViewById(R.id.txtCancelSearch).performClick();
        idle();
        assertEquals(Arrays.asList(day(-1), "*" + day(0), day(1)), chips());
        assertEquals(Arrays.asList("Bagpipe Tribute", "Memorial Service", "Family Support Panel"), rows());
    }

    @Test
    public void sessionsStartingTogetherShareOneHeader() {
        startHome();
        openMenu("Event");
        tap("Live Streams");

        assertEquals(Arrays.asList("Bagpipe Tribute", "Memorial Service", "Family Support Panel"), rows());
        // The list has three rows but only two headers, so at least two sessions share a start
        // time and draw one header between them.
        assertEquals(Arrays.asList(time(9), time(11)), sectionHeaders());
    }

    @Test
    public void emptyListsSayWhy() {
        stub.table("event_sessions.tsv").clear();
        startHome();
        openMenu("Event");
        tap("Live Streams");
        // Once the sessions table is cleared there are no dates, so chips() finds no chip and the
        // list gives way to the noSession message.
        assertEquals(Arrays.asList(), chips());
        assertEquals(msg("noSession"), message());

        home.onBackPressed();
        idle();
        tap("Schedule");
        assertEquals(msg("noSession"), message());

        AppSharedPref.putString("FFFM", "NOPE"); // an event the service does not know
        openMenu("Event");
        // An unknown event keeps the Event header, but shows noRecord rather than noSession.
        assertEquals("Event", header());
        assertEquals(msg("noRecord"), message());
    }

    /**
     * Asserts the message is visible before reading it, so stale text in a hidden view cannot
     * pass.
     */
    private String message() {
        TextView message = view(R.id.txtMessage);
        assertTrue(message.isShown());
        return message.getText().toString();
    }

    /**
     * Formats today at the given hour, minute zero, the way the device clock does: for hour 9 it
     * gives 09:00 in 24-hour mode, or 09:00AM in an English 12-hour locale.
     */
    private String time(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat(DateFormat.is24HourFormat(home) ? "HH:mm" : "hh:mma", Locale.getDefault()).format(c.getTime());
    }
}
