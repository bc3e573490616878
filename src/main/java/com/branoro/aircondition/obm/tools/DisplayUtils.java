package com.branoro.aircondition.obm.tools;

/**
 * Which optional parts of the home screen this build shows.
 */
public class DisplayUtils {

    private static final boolean SHOW_SCENE = true;

    private static final boolean SHOW_WEATHER = true;

    /** The scene page and its tab. */
    public static boolean isNeedShowScene() {
        return SHOW_SCENE;
    }

    /** The weather window above the device list. */
    public static boolean isNeedShowWeather() {
        return SHOW_WEATHER;
    }
}
