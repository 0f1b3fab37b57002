package com.ElneZa.MemberSuite.FFFM;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The wall as a user meets it: the first start opens the wall, which opens its filter by itself.
 * Screens the app starts are created from the intent it sent; leaving one pauses the home screen
 * and coming back hands it the result and resumes it, as Android does.
 */
abstract class WallTestBase extends AppTestBase {
    /** Starts the app on the wall, which opens its filter on its first start. */
    protected FireFighterFilter startWall() {
        startHome();
        return open(FireFighterFilter.class);
    }

    /** Starts the app and closes the filter the wall opens on its first start. */
    protected void openWall() {
        FireFighterFilter filter = startWall();
        filter.findViewById(R.id.imgCLear).performClick();
        back(filter);
    }

    protected RecyclerView list() {
        return (RecyclerView) ((ViewGroup) view(R.id.LLListEvents)).getChildAt(0);
    }

    /** Scrolls the wall to its end, loading the next page when there is one. */
    protected void scrollToEnd() {
        list().scrollBy(0, 100000);
        idle();
    }

    /** The shown rows: "header|name|local number" each. */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.txtListHeader) + "|" + text(row, R.id.txtTitle) + "|" + text(row, R.id.txtAddress));
        }
        return rows;
    }

    private static String text(View row, int id) {
        TextView t = row.findViewById(id);
        return t.isShown() ? t.getText().toString() : "";
    }

    /** Taps the row of this name: the firefighter's detail opens. */
    protected FireFightersDetail_IAFF showDetail(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.txtTitle))) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
        return (FireFightersDetail_IAFF) top();
    }

    /** The message of the alert on screen. */
    protected static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
    }
}
