package com.ElneZa.MemberSuite.memberlocator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the member directories' tests: the rows a list shows, a tap on one, a filter screen
 * the list started.
 */
abstract class DirectoryTestBase extends AppTestBase {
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
     * Taps the filter icon: the filter screen the list asked for opens.
     */
    protected <T extends Activity> T openFilter(Class<T> screen) {
        home.findViewById(R.id.imgFilter).performClick();
        return open(screen);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
