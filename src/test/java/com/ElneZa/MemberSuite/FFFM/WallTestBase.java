package com.ElneZa.MemberSuite.FFFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The wall as a user meets it: the first start opens the wall, which opens its filter by itself.
 * Screens the app starts are created from the intent it sent; leaving one pauses the home screen
 * and coming back hands it the result and resumes it, as Android does.
 */
abstract class WallTestBase extends AppTestBase {
    private ActivityController<HomeScreen> homeController;
    private Intent pending;

    /** Starts the app on the wall, which opens its filter on its first start. */
    protected FireFighterFilter startWall() {
        homeController = Robolectric.buildActivity(HomeScreen.class).setup();
        home = homeController.get();
        idle();
        return open(FireFighterFilter.class);
    }

    /** Starts the app and closes the filter the wall opens on its first start. */
    protected void openWall() {
        FireFighterFilter filter = startWall();
        filter.findViewById(R.id.imgCLear).performClick();
        back(filter);
    }

    /** The screen the app has just started, as the user sees it. */
    protected <T extends Activity> T open(Class<T> type) {
        pending = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), pending.getComponent().getClassName());
        homeController.pause();
        T screen = Robolectric.buildActivity(type, pending).setup().get();
        idle();
        return screen;
    }

    /** Returns from a screen that has finished to the home screen. */
    protected void back(Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(pending, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        homeController.resume();
        idle();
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

    protected void search(String text) {
        home.findViewById(R.id.imgSearch).performClick();
        EditText field = home.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** The entries of the list dialog on screen, as shown. */
    protected static List<String> choices() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, dialog.getListView());
            items.add(((TextView) item.findViewById(android.R.id.text1)).getText().toString());
        }
        return items;
    }

    /** Picks an entry of the list dialog on screen. */
    protected void choose(String entry) {
        int index = choices().indexOf(entry);
        assertTrue(entry + " in " + choices(), index >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** The message of the alert on screen. */
    protected static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
    }

    /** The first view under root showing exactly this text. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
