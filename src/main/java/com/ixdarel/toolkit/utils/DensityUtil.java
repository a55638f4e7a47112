/*
 * Converts density-independent sizes to screen pixels using the display metrics.
 */
package com.ixdarel.toolkit.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px，四舍五入到整像素
     */
    public static int dp2px(Context context, float dp) {
        // Example: 10.5 dp at density 1.5 is 15.75; adding 0.5 gives 16.25, which is cast to 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
