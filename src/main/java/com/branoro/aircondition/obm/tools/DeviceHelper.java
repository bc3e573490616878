/*
 * Reads the status bar's height through StatusBarUtils and the display's height and width from the
 * context's display metrics, so each value follows the screen of the given context.
 */
package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures in pixels.
 */
public class DeviceHelper {

    public static int statusBarHeightWithContext(Context context) {
        return StatusBarUtils.getHeight(context);
    }

    /**
     * heightPixels is the height as the metrics report it; it is not reduced by the status bar.
     */
    public static int screenHeightWithContext(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int screenWidthWithContext(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
