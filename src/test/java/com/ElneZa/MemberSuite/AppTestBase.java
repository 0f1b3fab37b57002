package com.ElneZa.MemberSuite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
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
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle();
        return home;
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
