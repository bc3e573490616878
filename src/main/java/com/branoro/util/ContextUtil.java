package com.branoro.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context for code that has none at hand (helpers, static fields). Nothing hands
 * it over: it is asked from the process's ActivityThread, which knows the running application.
 */
public class ContextUtil {

    /**
     * The running application's context, or null before the application exists.
     */
    @SuppressLint("PrivateApi")
    public static Context getApplicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application == null ? null : ((Context) application).getApplicationContext();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
