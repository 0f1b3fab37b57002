package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a Cursor. Each row is bound with the cursor moved to
 * that row. With setShowSearch(true), position 0 is a search header row (view type
 * VIEW_TYPE_SEARCH, not bound from the cursor) and the cursor rows follow it.
 */
public abstract class CursorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_SEARCH = 0;
    public static final int VIEW_TYPE_ROW = 1;

    protected Context mContext;
    private Cursor mCursor;
    private boolean showSearch = false;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Replaces the cursor and closes the previous one.
     */
    public void changeCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }

    @Override
    public int getItemCount() {
        int rows = mCursor == null ? 0 : mCursor.getCount();
        return showSearch ? rows + 1 : rows;
    }

    @Override
    public int getItemViewType(int position) {
        return showSearch && position == 0 ? VIEW_TYPE_SEARCH : VIEW_TYPE_ROW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SEARCH) {
            return;
        }
        int row = showSearch ? position - 1 : position;
        if (mCursor.moveToPosition(row)) {
            onBindViewHolder(holder, mCursor);
        }
    }
}
