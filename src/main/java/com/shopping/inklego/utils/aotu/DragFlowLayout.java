/*
 * onMeasure and onLayout apply the same row-breaking rule to the visible children, so the height
 * that measuring reports is the height that layout fills. Every child must carry
 * MarginLayoutParams, because both passes cast to that type. Each added child gets a click
 * listener that looks up its index when the tap happens. Indices therefore stay correct after
 * children are removed or reordered.
 */
package com.shopping.inklego.utils.aotu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right with their margins (each child comes with its own
 * MarginLayoutParams), starting a new row when the next one does not fit. A tap on child i reports
 * i to the Callback.
 */
public class DragFlowLayout extends ViewGroup {

    public interface Callback {
        void onItemClick(int position);
    }

    /**
     * May stay null, in which case taps are ignored.
     */
    private Callback callback;

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        // Replaces any click listener the child had before it was added.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // indexOfChild counts every child, GONE ones included.
                    callback.onItemClick(indexOfChild(view));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every child goes on one row; otherwise the limit
        // is the width minus the padding.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A GONE child takes no space and starts no row; onLayout skips such children in the
            // same way.
            if (child.getVisibility() == GONE) continue;
            // No width or height is counted as used, so any single child may take up a whole row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 换行
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            // usedWidth is the widest row, so a wrap_content layout shrinks to fit its rows.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is added here, because the loop adds a row's height only when the next row
        // starts.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placement happens in this view's own coordinates: r - l is its width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same break test as in onMeasure, with x starting at the left padding; the two
            // tests must stay in step, or rows would go past the measured height.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins shift the child inside a slot that is w wide.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
