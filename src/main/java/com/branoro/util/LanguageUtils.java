package com.branoro.util;

import java.util.Locale;

/**
 * Language codes as the servers take them.
 */
public class LanguageUtils {

    /**
     * The device's language as the air-conditioner app server names it: language and country
     * joined by '_', e.g. "en_US"; the language alone when no country is set.
     */
    public static String getACServerLan() {
        Locale locale = Locale.getDefault();
        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
