package com.ElneZa.MemberSuite.supertooltips;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

/**
 * What a tooltip shows and how: its content view, background colour, the way it appears and the
 * typeface of its texts. Shown by ToolTipRelativeLayout.showToolTipForView.
 */
public class ToolTip {

    public enum AnimationType {
        /** Grows out of the anchor view. */
        FROM_MASTER_VIEW,
        /** Slides down into place while fading in. */
        FROM_TOP,
        NONE
    }

    private View contentView;
    private int color = Color.WHITE;
    private AnimationType animationType = AnimationType.FROM_MASTER_VIEW;
    private Typeface typeface;

    public ToolTip() {
    }

    public ToolTip withContentView(View view) {
        contentView = view;
        return this;
    }

    public ToolTip withColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip withAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        return this;
    }

    /**
     * Applied to every TextView of the content view.
     */
    public ToolTip withTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public int getColor() {
        return color;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
