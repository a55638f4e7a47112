/*
 * Adds nothing to the toolkit's HorizontalListView; it declares only the two-argument constructor
 * that layout inflation calls.
 */
package com.shopping.inklego.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdarel.toolkit.views.listview.HorizontalListView;

/**
 * Horizontally scrolling list of the cart popup's options: the toolkit's HorizontalListView.
 */
public class HorizontalScrollListView extends HorizontalListView {

    public HorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
