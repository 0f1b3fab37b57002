/*
 * A RecyclerView that attaches one GravitySnapHelper to itself in both constructors, so a list
 * built in code or inflated from XML snaps from the start. getSnapHelper lets callers change its
 * gravity or padding later.
 */
package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a GravitySnapHelper attached (gravity START until changed).
 */
public class GravitySnapRecyclerView extends RecyclerView {

    private final GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);

    public GravitySnapRecyclerView(Context context) {
        super(context);
        snapHelper.attachToRecyclerView(this);
    }

    public GravitySnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * setGravity on this helper also rescrolls this list.
     */
    public GravitySnapHelper getSnapHelper() {
        return snapHelper;
    }
}
