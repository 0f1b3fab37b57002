package com.ElneZa.MemberSuite.utility;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers of a list: rows for which the callback's isSection is true get headerHeight
 * pixels of space above them, in which the callback's getSectionHeader text is drawn. When sticky,
 * the header of the section of the topmost row stays pinned at the top of the list until the next
 * section's header pushes it up. An empty header text draws nothing.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private int paddingBottom = 0;
    private final Paint backgroundPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int textPadding;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, Resources.getSystem().getDisplayMetrics()));
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Space kept under the header text: the text is centred in the header less this padding.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int stickyTop = 0;
        boolean drawSticky = sticky;
        boolean nextSectionFound = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !sectionCallback.isSection(position)) {
                continue;
            }
            int top = child.getTop() - headerHeight;
            drawHeader(c, parent, top, sectionCallback.getSectionHeader(position));
            if (i == 0 && top >= 0) {
                // The topmost row's own header is fully in view: no pinned copy is needed.
                drawSticky = false;
            } else if (i > 0 && !nextSectionFound) {
                // The first section below the top row pushes the pinned header up.
                nextSectionFound = true;
                stickyTop = Math.min(0, top - headerHeight);
            }
        }
        if (drawSticky && parent.getChildCount() > 0) {
            int position = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (position != RecyclerView.NO_POSITION) {
                drawHeader(c, parent, stickyTop, sectionCallback.getSectionHeader(position));
            }
        }
    }

    private void drawHeader(Canvas c, RecyclerView parent, int top, CharSequence header) {
        if (TextUtils.isEmpty(header)) {
            return;
        }
        int width = parent.getWidth();
        c.drawRect(0, top, width, top + headerHeight, backgroundPaint);
        CharSequence text = TextUtils.ellipsize(header, textPaint, Math.max(0, width - 2 * textPadding), TextUtils.TruncateAt.END);
        float baseline = top + (headerHeight - paddingBottom) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        c.drawText(text, 0, text.length(), textPadding, baseline, textPaint);
    }
}
