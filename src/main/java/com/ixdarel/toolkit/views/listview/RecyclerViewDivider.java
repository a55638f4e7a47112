/*
 * Sets item insets in getItemOffsets and draws nothing. The column decides the left and right
 * insets, only the first row gets a top inset, and every row gets a bottom one.
 */
package com.ixdarel.toolkit.views.listview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the items of a list or grid: space px on every outer edge and between
 * items. spanCount is the column count of a GridLayoutManager (any other layout counts as one
 * column); the first headerCount positions (full-width headers) get no spacing.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;
    private final int headerCount;

    public RecyclerViewDivider(int space, int spanCount) {
        this(space, spanCount, 0);
    }

    public RecyclerViewDivider(int space, int spanCount, int headerCount) {
        this.space = space;
        this.spanCount = spanCount;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < headerCount) return;
        int columns = parent.getLayoutManager() instanceof GridLayoutManager ? spanCount : 1;
        int index = position - headerCount;
        // The column is counted as if every item after the headers takes one span.
        int column = index % columns;
        // Multiplying before dividing keeps each gap whole. With space 10 and 3 columns, columns
        // 0, 1 and 2 get left/right 10/3, 7/6 and 4/10, so each gap is 3 + 7 or 6 + 4 = 10.
        outRect.left = space - column * space / columns;
        outRect.right = (column + 1) * space / columns;
        if (index < columns) outRect.top = space;
        outRect.bottom = space;
    }
}
