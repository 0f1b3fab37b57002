package com.ElneZa.MemberSuite.utility;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.R;

/**
 * Base of the list screens of the wall and the event: the list view is added to the screen's
 * list area before the screen's own setup runs.
 */
public class BaseEventDetailFragment extends MainFragment {
    protected String Search = "";
    protected CustomRecyclerView recyclerView;
    protected ImageView imgMenu;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (isAddRecyclerView()) {
            SetListView();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds the list, filling the screen's list area.
     */
    public void SetListView() {
        recyclerView = new CustomRecyclerView(getContext());
        GetListParantView().addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected boolean isAddRecyclerView() {
        return false;
    }

    protected boolean isThisDuplicateDirectory() {
        return false;
    }

    public LinearLayout GetListParantView() {
        return null;
    }

    public LinearLayout GetTabView() {
        return null;
    }

    public void OnTabClick(int tab) {
    }

    public boolean isFiltered() {
        return false;
    }

    /**
     * List screens offer the header's search while its bar is closed.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (isAddRecyclerView() && getHomeInstance() != null && getHomeInstance().findViewById(R.id.LLSearch).getVisibility() != View.VISIBLE) {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
        }
    }
}
