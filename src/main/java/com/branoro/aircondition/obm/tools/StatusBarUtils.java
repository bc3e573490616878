package com.branoro.aircondition.obm.tools;

import android.content.Context;

/**
 * The system status bar.
 */
public class StatusBarUtils {

    /**
     * The status bar's height in pixels as the system defines it, 0 when it defines none.
     */
    public static int getHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
