/*
 * Static lookups of a string or a color by resource id, read through the given context's
 * resources.
 */
package com.branoro.aircondition.obm.newversion.view.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource values by id.
 */
public class ResourseUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        // ContextCompat resolves the color with the context's theme where the platform supports
        // themed colors.
        return ContextCompat.getColor(context, resId);
    }
}
