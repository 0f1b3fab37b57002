package com.ElneZa.MemberSuite.memberlocator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Steps of the member directories' tests: the rows a list shows, a tap on one, a filter screen
 * the list started.
 */
abstract class DirectoryTestBase extends AppTestBase {
    private Intent filterIntent;
    private ActivityController<HomeScreen> homeLifecycle;

    /**
     * Keeps the home screen's lifecycle at hand: it pauses while a filter screen is open.
     */
    @Override
    protected HomeScreen startHome() {
        homeLifecycle = Robolectric.buildActivity(HomeScreen.class).setup();
        home = homeLifecycle.get();
        idle();
        return home;
    }

    protected RecyclerView list() {
        return (RecyclerView) ((ViewGroup) view(R.id.LLListEvents)).getChildAt(0);
    }

    /**
     * A row as the list's adapter builds it for this position.
     */
    protected RecyclerView.ViewHolder row(int position) {
        RecyclerView.Adapter adapter = list().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    protected List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; list().getAdapter() != null && i < list().getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).itemView.findViewById(R.id.txtTitle)).getText().toString());
        }
        return names;
    }

    protected void tap(String name) {
        row(names().indexOf(name)).itemView.performClick();
        idle();
    }

    protected int filterIcon() {
        return shadowOf(((ImageView) home.findViewById(R.id.imgFilter)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the filter icon and starts the filter screen the list asked for.
     */
    protected <T extends Activity> T openFilter(Class<T> screen) {
        home.findViewById(R.id.imgFilter).performClick();
        filterIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), filterIntent.getComponent().getClassName());
        homeLifecycle.pause().stop();
        T filter = Robolectric.buildActivity(screen, filterIntent).setup().get();
        idle();
        return filter;
    }

    /**
     * Hands the closed filter screen's result back to the list, whose screen comes back.
     */
    protected void closeFilter(Activity filter) {
        assertEquals(true, filter.isFinishing());
        homeLifecycle.restart();
        shadowOf(home).receiveResult(filterIntent, shadowOf(filter).getResultCode(), null);
        homeLifecycle.resume();
        idle();
    }

    /**
     * Picks an item of the dialog list shown last.
     */
    protected void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
