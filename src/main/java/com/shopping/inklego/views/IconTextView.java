/*
 * Takes the typeface from the application instance in its constructor, so every instance inflated
 * from layout XML uses the icon font without any further code.
 */
package com.shopping.inklego.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.shopping.inklego.InkLegoApplication;

/**
 * TextView drawn with the icon font that InkLegoApplication loads at start.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(InkLegoApplication.getInstance().getIconTypeFace());
    }
}
