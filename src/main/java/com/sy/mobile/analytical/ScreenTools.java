/*
 * Reads the context's DisplayMetrics once to report the screen width in pixels and convert dp to
 * pixels.
 */
package com.sy.mobile.analytical;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算
 */
public class ScreenTools {

    private final DisplayMetrics metrics;

    private ScreenTools(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenTools instance(Context context) {
        return new ScreenTools(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int dip2px(int dip) {
        // Adding 0.5 rounds to nearest; 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * metrics.density + 0.5f);
    }
}
