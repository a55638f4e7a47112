/*
 * ImageView that computes its own height from the measured width and the drawable's aspect ratio.
 * It falls back to normal ImageView measuring when the ratio is unknown or the height is fixed.
 */
package com.ixdarel.toolkit.views.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height, unless fixed, follows its width by the ratio of its picture: with
 * width match_parent and height wrap_content the picture fills the width uncut.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Applies only when the width is bounded (EXACTLY or AT_MOST) and the height is not exact.
        // A picture without an intrinsic size, such as a colour, has no ratio and is measured
        // normally.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 and an 800x600 picture give 1080*600/800 = 810. ceil rounds any
            // fraction up, so the height never falls short of the picture.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
