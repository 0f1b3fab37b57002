/*
 * Exercises the firefighter detail screen, reached from the wall list, and the screens it leads
 * to. Each test opens the wall with openWall, taps a row by name through showDetail, clicks views
 * on the detail it gets back, and then checks the texts, the screen that was started or the alert.
 * The stub's wall_maps table decides whether the location leads to the map or to an alert.
 */
package com.ElneZa.MemberSuite.FFFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class WallDetailTest extends WallTestBase {

    @Test
    public void aFirefighterShowsTheFilledRowsAndFoldsTheComments() {
        openWall();
        View detail = showDetail("James Abbott").getView();
        // The detail layout starts with a picture for James Abbott, while for Mary Adler below the
        // first child is not an ImageView.
        assertTrue(((ViewGroup) detail.findViewById(R.id.ExhibitorLayout)).getChildAt(0) instanceof ImageView);
        // The expected block lists the detail rows in on-screen order, each label followed by its
        // value, and ends with the start of the comment.
        assertTrue(screenText().contains("James Abbott\nOther Details\nName on Wall\nJames Abbott\nLocal Number\n101\n"
                + "Local Name\nHarbor City Fire Fighters\nLocation on Wall\n1A\nDate of Death\nJanuary 1, 1952\n"
                + "Cause of Death\nStructure fire\nComments\nServed 12 years with Harbor City Fire Fighters."));
        TextView comment = withText(detail, "Served 12 years with Harbor City Fire Fighters. Remembered by the crew for a calm"
                + " voice on the fireground and for teaching young fire fighters. The local placed a plaque at Station 2 in their honour.");
        // The comment runs past three lines, so it starts folded at three. Read more lifts the
        // limit to the text's own line count, Read less sets it back to three, and the link then
        // reads Read more again.
        assertEquals(3, comment.getMaxLines());
        withText(detail, "Read more").performClick();
        assertEquals(comment.getLineCount(), comment.getMaxLines());
        withText(detail, "Read less").performClick();
        assertEquals(3, comment.getMaxLines());
        assertTrue(withText(detail, "Read more") != null);

        home.onBackPressed();
        detail = showDetail("Mary Adler").getView();
        // Mary Adler has no comment, so no Comments label is shown at all.
        assertFalse(((ViewGroup) detail.findViewById(R.id.ExhibitorLayout)).getChildAt(0) instanceof ImageView);
        assertFalse(screenText().contains("Comments"));
    }

    @Test
    public void theLocationOpensTheWallMapAtThePanel() {
        openWall();
        showDetail("James Abbott").getView().findViewById(R.id.txtLocation).performClick();
        FFFMFloorMap_IAFF screen = open(FFFMFloorMap_IAFF.class);
        // The main looper is advanced by 600 ms so that work the map posts with a delay has run
        // before its selection and scale are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle();
        FFFMFloorMapView_IAFF map = (FFFMFloorMapView_IAFF) ((LinearLayout) screen.findViewById(R.id.frmentView)).getChildAt(0);
        assertEquals("1A", map.selected.MAPPING_CODE);
        assertTrue(map.minScaleFactor > 0);
        ZoomControls zoom = (ZoomControls) ((ViewGroup) screen.findViewById(R.id.LLMain)).getChildAt(1);
        // Eight taps on zoom-in (child 1) stop at a scale of 3.0. Eight taps on zoom-out (child 0)
        // come back to minScaleFactor, so both ends are clamped.
        for (int i = 0; i < 8; i++) {
            zoom.getChildAt(1).performClick();
        }
        assertEquals(3.0f, map.mScaleFactor, 0.001f);
        for (int i = 0; i < 8; i++) {
            zoom.getChildAt(0).performClick();
        }
        assertEquals(map.minScaleFactor, map.mScaleFactor, 0.001f);

        FloorMapCoordinateItem[] tapped = new FloorMapCoordinateItem[1];
        map.setClickListner(item -> tapped[0] = item);
        // A press and release at the centre of the view report panel 1A to the listener, which
        // shows the map is centred on the selected panel.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        assertEquals("1A", tapped[0].MAPPING_CODE);
    }

    @Test
    public void withoutAWallMapTheLocationTellsSo() {
        // With no wall map rows, tapping the location shows an alert instead of starting the map
        // screen.
        stub.table("wall_maps.tsv").clear();
        openWall();
        showDetail("James Abbott").getView().findViewById(R.id.txtLocation).performClick();
        assertEquals("The wall map is not available.", alert());
    }

    @Test
    public void theNameOnTheWallButtonShowsTheName() {
        openWall();
        withText(showDetail("James Abbott").getView(), "Name on the Wall").performClick();
        VirtualNameOnWallActivity wall = open(VirtualNameOnWallActivity.class);
        assertEquals("James Abbott", ((TextView) wall.findViewById(R.id.textNameOnWall)).getText().toString());
        // Built without the detail's intent, the name screen falls back to showing "---".
        wall = Robolectric.buildActivity(VirtualNameOnWallActivity.class).setup().get();
        assertEquals("---", ((TextView) wall.findViewById(R.id.textNameOnWall)).getText().toString());
    }
}
