/*
 * Covers the older filter screen, which shows five rows whose value reads All until one is set.
 * Name and local number are typed into an alert's text field. State, district and country are
 * picked from choice lists. State refuses to open until a country is set. Search stores the values
 * and ends the screen with RESULT_OK, and the wall then reads them. A second start shows the
 * stored values again, and imgSave resets every row and stored key.
 */
package com.ElneZa.MemberSuite.FFFM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older filter screen: nothing in the app opens it, so it is started by itself. */
public class WallOldFilterTest extends WallTestBase {
    /**
     * Holds the screen under test; start() replaces it, so a second start shows what the first one
     * stored.
     */
    private FireFightersFilter_IAFF screen;

    /**
     * Reads ListView children, so i is a position on screen; rowTexts relies on all five rows
     * being laid out.
     */
    private View row(int i) {
        return ((ListView) screen.findViewById(R.id.LlListView)).getChildAt(i);
    }

    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            texts.add(((TextView) row(i).findViewById(R.id.txtTitle)).getText() + "=" + ((TextView) row(i).findViewById(R.id.txtDesc)).getText());
        }
        return texts;
    }

    /**
     * Tapping a text row opens an alert whose view is an EditText. Its positive button stores the
     * typed text as that row's value.
     */
    private void type(int row, String text) {
        row(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void start() {
        screen = Robolectric.buildActivity(FireFightersFilter_IAFF.class).setup().get();
        idle();
    }

    @Test
    public void theOldFilterStoresWhatTheWallReadsAndResetsAll() {
        start();
        assertEquals(Arrays.asList("Name=All", "Local Number=All", "State=All", "District=All", "Country=All"), rowTexts());
        type(0, "Baker");
        type(1, "452");
        row(2).performClick();
        idle();
        assertEquals("Please select a country first.", alert());
        // The country row is opened with a touch-down event rather than a click.
        row(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        choose("Canada");
        row(2).performClick();
        assertEquals(Arrays.asList("British Columbia", "Ontario", "Quebec"), choices());
        choose("Ontario");
        row(3).performClick();
        choose("D2 - Eastern Canada");
        assertEquals(Arrays.asList("Name=Baker", "Local Number=452", "State=Ontario", "District=D2 - Eastern Canada",
                "Country=Canada"), rowTexts());
        // Search ends with RESULT_OK, and the stored values then narrow the wall to Michael Baker
        // of local 452.
        withText(screen.getWindow().getDecorView(), "Search").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        openWall();
        assertEquals(Arrays.asList("B|Michael Baker|452"), rows());

        // A new screen reads the stored name back. imgSave then shows All on every row and empties
        // the stored name, local, country and state.
        start();
        assertEquals("Name=Baker", rowTexts().get(0));
        screen.findViewById(R.id.imgSave).performClick();
        idle();
        assertEquals(Arrays.asList("Name=All", "Local Number=All", "State=All", "District=All", "Country=All"), rowTexts());
        assertEquals("", AppSharedPref.getString("FFFMName", "") + AppSharedPref.getString("FFFMLocalName", "")
                + AppSharedPref.getString("FFFMCountryDesc", "") + AppSharedPref.getString("FFFMState", ""));
    }
}
