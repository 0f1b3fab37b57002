package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.google.android.material.chip.Chip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The event screens as a user meets them: taps on what the screen shows, the header's search. */
abstract class EventTestBase extends AppTestBase {

    protected String msg(String key) {
        return CommonActivity.getMessage(home, key);
    }

    protected String header() {
        return ((TextView) home.findViewById(R.id.txtHeader)).getText().toString();
    }

    /** Taps the row (or view) of the top screen that shows this text. */
    protected void tap(String text) {
        View v = withText(top().getView(), text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The user leaves the filter that the wall opens by itself while it has no rows. */
    protected void backOutOfFilter() {
        Intent filter = null;
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            filter = i;
        }
        shadowOf(home).receiveResult(filter, Activity.RESULT_CANCELED, null);
        idle();
    }

    protected RecyclerView list() {
        return (RecyclerView) ((ViewGroup) view(R.id.LLlist)).getChildAt(0);
    }

    /** The titles of the rows shown. */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(((TextView) list().getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return rows;
    }

    /** The date chips shown, the selected one marked with "*". */
    protected List<String> chips() {
        List<String> chips = new ArrayList<>();
        RecyclerView dates = view(R.id.recyclerViewDate);
        for (int i = 0; dates.isShown() && i < dates.getChildCount(); i++) {
            Chip chip = dates.getChildAt(i).findViewById(R.id.chip_date);
            chips.add((chip.isChecked() ? "*" : "") + chip.getText());
        }
        return chips;
    }

    /** The chip text of the day this many days from today. */
    protected static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("EEE, MMMM dd", Locale.getDefault()).format(c.getTime());
    }

    /** The section headers the list draws over its rows, top to bottom. */
    protected List<String> sectionHeaders() {
        final List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(list().getWidth(), list().getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.subSequence(start, end).toString());
            }
        };
        for (int i = 0; i < list().getItemDecorationCount(); i++) {
            list().getItemDecorationAt(i).onDrawOver(canvas, list(), new RecyclerView.State());
        }
        return drawn;
    }
}
