package com.branoro.aircondition.obm.newversion.view.utils;

import android.content.Context;

/**
 * dp to pixels for the screen's density, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
