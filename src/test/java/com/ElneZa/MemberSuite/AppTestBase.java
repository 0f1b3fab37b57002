package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubService;

/**
 * Runs the app as a user would: the stub service on a free port, HomeScreen started and signed
 * in through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected StubService stub;
    protected HomeScreen home;
    private ActivityController<HomeScreen> homeLifecycle;
    private Intent started;

    @Before
    public void startStub() {
        stub = StubService.start(0);
        Constants.WSUrl = stub.url();
    }

    @After
    public void stopStub() {
        idle();
        stub.stop();
    }

    protected HomeScreen startHome() {
        homeLifecycle = Robolectric.buildActivity(HomeScreen.class).setup();
        home = homeLifecycle.get();
        idle();
        return home;
    }

    /**
     * The screen the app has just started, shown as Android would: the home screen stops below it.
     */
    protected <T extends Activity> T open(Class<T> screen) {
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        homeLifecycle.pause().stop();
        T shown = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return shown;
    }

    /**
     * Back from a screen that has finished: the home screen gets its result and comes back.
     */
    protected void back(Activity screen) {
        assertTrue(screen.isFinishing());
        homeLifecycle.restart();
        shadowOf(home).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        homeLifecycle.resume();
        idle();
    }

    /**
     * A search from the header: the search icon, the text, the keyboard's search key.
     */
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

    /** The first shown view under root with exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picks a menu entry: the menu button, then the entry in the menu's list.
     */
    protected void openMenu(String title) {
        home.findViewById(R.id.imgMenu).performClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String[] titles = home.getResources().getStringArray(R.array.home_menu);
        shadowOf(menu).clickOnItem(Arrays.asList(titles).indexOf(title));
        idle();
    }

    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            sleep();
        }
    }

    /**
     * Lets the running requests finish and their callbacks run.
     */
    protected void idle() {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return WSResponce.isIdle();
        });
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected Fragment top() {
        return home.mTabStacker.getCurrentTopFragment();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        View v = top() != null && top().getView() != null ? top().getView().findViewById(id) : null;
        return (T) (v != null ? v : home.findViewById(id));
    }

    /**
     * The texts shown on the home screen, one per line.
     */
    protected String screenText() {
        StringBuilder sb = new StringBuilder();
        collect(home.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    protected static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
