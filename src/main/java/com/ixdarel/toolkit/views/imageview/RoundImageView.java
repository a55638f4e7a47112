/*
 * ImageView that clips all of its drawing, background included, to a circle centred in the padded
 * area. It does this by wrapping draw in a canvas save, clip and restore.
 */
package com.ixdarel.toolkit.views.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (avatars): picture and background are clipped to the largest
 * circle that fits inside the padding.
 */
public class RoundImageView extends ImageView {
    /**
     * Reused across frames and reset on each draw, so size changes are picked up without a new
     * allocation.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        clipPath.reset();
        // Example: with no padding, a 100x80 view gets a circle of radius 40 centred at (50, 40).
        clipPath.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
                Math.min(width, height) / 2, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
