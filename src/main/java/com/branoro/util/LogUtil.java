package com.branoro.util;

/**
 * Debug lines without a tag of their own.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        L.d(TAG, msg);
    }
}
