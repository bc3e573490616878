package com.branoro.aircondition.obm.beans;

import android.content.Context;

import java.util.Locale;

/**
 * Facts about the phone the app runs on.
 */
public class Machine {

    /**
     * The language the app's resources are shown in, as a bare code such as "en" or "ja" (the
     * weather service is asked in it).
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
