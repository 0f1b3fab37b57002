/*
 * Reserves one pixel below each row in getItemOffsets and draws the line into that gap in onDraw,
 * so the line never covers row content.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px light grey line under each row, inset from the list's left and right edges by the given
 * dp.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int leftInset;
    private final int rightInset;

    public DividerItemDecoration(Context context, float leftDp, float rightDp) {
        // Converted once here; the cast truncates, so 15.5dp at density 1 is 15px.
        leftInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, context.getResources().getDisplayMetrics());
        rightInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, context.getResources().getDisplayMetrics());
        paint.setColor(Color.parseColor("#DDDDDD"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInset;
        // Both ends are measured inside the list's padding, so the insets add to the padding.
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation makes the line move with its row while the row is animated.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + 1, paint);
        }
    }
}
