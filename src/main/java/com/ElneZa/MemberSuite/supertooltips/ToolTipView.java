/*
 * Shows a tooltip's content view on a drawn background: a rounded box of the tooltip's colour with
 * a triangular arrow in a strip above it, drawn in onDraw from the current arrowX.
 * ToolTipRelativeLayout creates, sizes and places the view, then calls setArrowX each time it lays
 * it out; the first of those calls starts the entry animation chosen in the ToolTip. Taps are
 * passed to the listener set through setOnToolTipViewClickedListener, and remove stops any
 * animation before detaching the view from its parent.
 */
package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tooltip on screen: the tooltip's content view on a rounded background of the tooltip's colour,
 * with a small arrow on top pointing up at the anchor view. A tap on it calls the
 * OnToolTipViewClickedListener.
 */
public class ToolTipView extends FrameLayout implements View.OnClickListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private final ToolTip toolTip;
    private final View anchor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Radius and arrow size are held in pixels, converted from 6dp and 10dp for the device's
     * density.
     */
    private final float cornerRadius;
    private final int arrowSize;
    /**
     * A negative value means the view has not been placed yet; onDraw then centres the arrow.
     */
    private float arrowX = -1;
    /**
     * Guards startAnimation so the entry animation runs once, not on every later layout pass.
     */
    private boolean animated = false;
    private OnToolTipViewClickedListener listener;

    ToolTipView(Context context, ToolTip toolTip, View anchor) {
        super(context);
        this.toolTip = toolTip;
        this.anchor = anchor;
        cornerRadius = dp(6);
        arrowSize = (int) dp(10);
        int padding = (int) dp(8);
        // The top padding also reserves the arrow strip, so content starts below the arrow: at
        // density 2, padding is 16px and the top padding is 16 + 20 = 36px.
        setPadding(padding, padding + arrowSize, padding, padding);
        // FrameLayout skips onDraw by default; without this the background and arrow would never
        // be drawn.
        setWillNotDraw(false);
        paint.setColor(toolTip.getColor());
        paint.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        View content = toolTip.getContentView();
        if (content != null) {
            // A view can have only one parent, so addView would throw if the content were still
            // attached elsewhere.
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            if (toolTip.getTypeface() != null) {
                applyTypeface(content);
            }
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setOnClickListener(this);
    }

    View getAnchor() {
        return anchor;
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the tooltip off the screen.
     */
    public void remove() {
        // Both the legacy animation and the property animator are stopped, so neither keeps
        // running on a detached view.
        clearAnimation();
        animate().cancel();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onToolTipViewClicked(this);
        }
    }

    /**
     * Where the arrow's tip is, in this view's coordinates (the anchor's centre). Called by
     * ToolTipRelativeLayout each time it places this view; the first call starts the tooltip's
     * animation.
     */
    void setArrowX(float x) {
        arrowX = x;
        invalidate();
        if (!animated) {
            animated = true;
            startAnimation();
        }
    }

    private void startAnimation() {
        switch (toolTip.getAnimationType()) {
            case FROM_TOP:
                setAlpha(0f);
                // getHeight is already valid here because the layout calls layout() on this view
                // before setArrowX.
                setTranslationY(-getHeight() / 2f);
                animate().alpha(1f).translationY(0f).setDuration(250);
                break;
            case FROM_MASTER_VIEW:
                // The pivot is the arrow's tip, so the tooltip grows out of the point under the
                // anchor.
                setPivotX(arrowX);
                setPivotY(0);
                setScaleX(0f);
                setScaleY(0f);
                animate().scaleX(1f).scaleY(1f).setDuration(250);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The tip is clamped to keep the arrow's base clear of the rounded corners: with width
        // 200, radius 12 and arrow 20, the tip stays within 32..168, so an arrowX of 10 becomes
        // 32.
        float tip = arrowX < 0 ? width / 2 : Math.max(cornerRadius + arrowSize, Math.min(width - cornerRadius - arrowSize, arrowX));
        path.reset();
        // The box starts below the arrow strip; the triangle fills the strip from y 0 to
        // arrowSize.
        rect.set(0, arrowSize, width, height);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The base sits one pixel inside the box so no seam shows between the arrow and the box.
        path.moveTo(tip - arrowSize, arrowSize + 1);
        path.lineTo(tip, 0);
        path.lineTo(tip + arrowSize, arrowSize + 1);
        path.close();
        canvas.drawPath(path, paint);
        // The background is painted first; the content children are drawn over it afterwards.
        super.onDraw(canvas);
    }

    /**
     * Walks the content tree depth-first, setting the typeface on every TextView it reaches.
     */
    private void applyTypeface(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(toolTip.getTypeface());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i));
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
