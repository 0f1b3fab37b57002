package com.ElneZa.MemberSuite.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling down past a small threshold calls onHide, scrolling up calls onShow. While scrolling
 * down, loadMore is called once the last visible row is within LOAD_MORE_THRESHOLD rows of the end
 * of the list (once per list length).
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;
    private static final int LOAD_MORE_THRESHOLD = 5;

    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    // The item count at the last loadMore call: loadMore is called once per list length, so a
    // page is asked for once, and again only after the list has grown.
    private int loadMoreItemCount = -1;

    public HidingScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (controlsVisible && scrolledDistance > HIDE_THRESHOLD) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (!controlsVisible && scrolledDistance < -HIDE_THRESHOLD) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }

        if (dy > 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int total = layoutManager.getItemCount();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            if (total > 0 && total != loadMoreItemCount && lastVisible >= total - 1 - LOAD_MORE_THRESHOLD) {
                loadMoreItemCount = total;
                loadMore();
            }
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    /**
     * Called when the list nears its end. Subclasses fetch the next page here.
     */
    public void loadMore() {
    }
}
