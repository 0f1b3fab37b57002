package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A snap helper whose gravity says which point of an item is aligned with the same point of the
 * list when scrolling stops: Gravity.START/LEFT/TOP the item's start edge, Gravity.END/RIGHT/BOTTOM
 * its end edge, Gravity.CENTER its centre (like LinearSnapHelper). With snapToPadding the list's
 * edges and centre are measured inside its padding, else on the whole view.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private static final int ALIGN_START = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_END = 2;

    private int align;
    private boolean snapToPadding = false;
    private RecyclerView recyclerView;

    public GravitySnapHelper(int gravity) {
        align = toAlign(gravity);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    public void setSnapToPadding(boolean snapToPadding) {
        this.snapToPadding = snapToPadding;
    }

    /**
     * Changes the gravity and moves the list to the item that now snaps, smoothly or at once.
     */
    public void setGravity(int gravity, boolean smooth) {
        align = toAlign(gravity);
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int[] distance = calculateDistanceToFinalSnap(layoutManager, snapView);
        if (smooth) {
            recyclerView.smoothScrollBy(distance[0], distance[1]);
        } else {
            recyclerView.scrollBy(distance[0], distance[1]);
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = offset(layoutManager, targetView, true);
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = offset(layoutManager, targetView, false);
        }
        return out;
    }

    /**
     * The child whose snap point is nearest the list's snap point. With START (END) gravity, nothing
     * snaps once the last (first) item is fully shown, as the list cannot scroll further.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.getChildCount() == 0) {
            return null;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            if (align == ALIGN_START && linear.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
                    && linear.findFirstCompletelyVisibleItemPosition() != 0) {
                return null;
            }
            if (align == ALIGN_END && linear.findFirstCompletelyVisibleItemPosition() == 0
                    && linear.findLastCompletelyVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                return null;
            }
        }
        boolean horizontal = layoutManager.canScrollHorizontally();
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(offset(layoutManager, child, horizontal));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * How far the list must scroll, on one axis, to bring the child's snap point onto the list's.
     */
    private int offset(RecyclerView.LayoutManager layoutManager, View child, boolean horizontal) {
        int childStart = horizontal ? layoutManager.getDecoratedLeft(child) : layoutManager.getDecoratedTop(child);
        int childEnd = horizontal ? layoutManager.getDecoratedRight(child) : layoutManager.getDecoratedBottom(child);
        int size = horizontal ? layoutManager.getWidth() : layoutManager.getHeight();
        int start = snapToPadding ? (horizontal ? layoutManager.getPaddingLeft() : layoutManager.getPaddingTop()) : 0;
        int end = size - (snapToPadding ? (horizontal ? layoutManager.getPaddingRight() : layoutManager.getPaddingBottom()) : 0);
        switch (align) {
            case ALIGN_START:
                return childStart - start;
            case ALIGN_END:
                return childEnd - end;
            default:
                return (childStart + childEnd) / 2 - (start + end) / 2;
        }
    }

    private static int toAlign(int gravity) {
        switch (gravity) {
            case Gravity.START:
            case Gravity.LEFT:
            case Gravity.TOP:
                return ALIGN_START;
            case Gravity.END:
            case Gravity.RIGHT:
            case Gravity.BOTTOM:
                return ALIGN_END;
            default:
                return ALIGN_CENTER;
        }
    }
}
