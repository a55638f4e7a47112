/*
 * Sizes the compound drawables of a RadioButton to a fixed icon height, then sets them again.
 * setCompoundDrawables uses each drawable's bounds as they are, so the bounds are set first.
 */
package com.ixdarel.toolkit.utils;

import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

public class ViewUtil {
    /**
     * Tab icon height in dp.
     */
    private static final int ICON_SIZE_DP = 24;

    /**
     * Gives the compound drawables of a tab RadioButton (e.g. its drawableTop) a fixed size: 24dp
     * high, the width after the drawable's own ratio, or square when it has no intrinsic size
     * (a shape or colour).
     */
    public static void setRdoDrawableBound(RadioButton radioButton) {
        int size = DensityUtil.dp2px(radioButton.getContext(), ICON_SIZE_DP);
        Drawable[] drawables = radioButton.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable == null) continue;
            int width = size;
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                // Example: at density 2 the height is 48 px, and a 64x32 drawable gets width
                // 48*64/32 = 96. Multiplying before dividing keeps integer precision.
                width = size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            }
            drawable.setBounds(0, 0, width, size);
        }
        // Setting the drawables again makes the button lay out with the new bounds. Null slots
        // stay null.
        radioButton.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
