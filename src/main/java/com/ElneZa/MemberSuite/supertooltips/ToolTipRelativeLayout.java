package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layer in which tooltips are shown, laid over a screen. Each tooltip is placed just below its
 * anchor view, centred on it as far as this layout's width allows. The anchor may be anywhere in
 * the window (e.g. an icon of the home screen's header): positions are compared on screen.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipView showToolTipForView(ToolTip toolTip, View anchor) {
        ToolTipView toolTipView = new ToolTipView(getContext(), toolTip, anchor);
        // The margins keep the tooltip narrower than this layout by a margin on each side.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin();
        params.rightMargin = margin();
        addView(toolTipView, params);
        return toolTipView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int[] own = new int[2];
        getLocationOnScreen(own);
        int margin = margin();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ToolTipView) {
                place((ToolTipView) getChildAt(i), own, margin);
            }
        }
    }

    private int margin() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    /**
     * Puts the tooltip's top at the anchor's bottom and its arrow under the anchor's centre.
     */
    private void place(ToolTipView toolTipView, int[] own, int margin) {
        View anchor = toolTipView.getAnchor();
        int width = toolTipView.getMeasuredWidth();
        int height = toolTipView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorCenter = location[0] - own[0] + anchor.getWidth() / 2;
        int top = Math.max(0, location[1] - own[1] + anchor.getHeight());
        int left = Math.max(margin, Math.min(anchorCenter - width / 2, getWidth() - margin - width));
        toolTipView.layout(left, top, left + width, top + height);
        toolTipView.setArrowX(anchorCenter - left);
    }
}
