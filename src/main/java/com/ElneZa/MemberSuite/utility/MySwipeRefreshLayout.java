/*
 * Adds no behaviour to SwipeRefreshLayout: both constructors pass straight to the base class, and
 * the two-argument one is the one used when the view is inflated from XML.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the session list.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
