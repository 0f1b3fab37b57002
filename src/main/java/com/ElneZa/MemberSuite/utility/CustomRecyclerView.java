package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the list screens: a RecyclerView with a vertical LinearLayoutManager.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The scroll bar serves as the fast-scroll handle: it is shown only when fast scroll is on.
     */
    public void setFastScrollEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    /**
     * This list draws no alphabet index bar, so there is nothing to show or hide.
     */
    public void setIndexBarVisibility(boolean visible) {
    }

    /**
     * Shows msg in tv, or hides tv when msg is empty.
     */
    public void SetNoItemMessage(String msg, TextView tv) {
        if (TextUtils.isEmpty(msg)) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(msg);
            tv.setVisibility(View.VISIBLE);
        }
    }
}
