package com.branoro.util;

import android.util.Log;

/**
 * The project's log switch: every call goes to android.util.Log while {@link #isDebug} is set.
 */
public class L {
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (isDebug) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
