/*
 * Shared constants: two app package names, a photo file name, a send delay value and three string
 * keys.
 */
package com.branoro.aircondition.obm.beans;

public final class ConsVal {


    public static final String PACKAGE_ARCTIC_KING = "com.arcticking.ac";
    public static final String PACKAGE_TOSHIBA = "com.branoro.toshiba";

    public static final String photo_file_name = "midea";


    public static final int CMD_SEND_DELAY = 300;


    public static final String MUSIC_MODE = "MUSIC_MODE";

    public static final String DEVICE_INDEX_KEY = "DEVICE_INDEX_KEY";

    public static final String ACTION_RED_POINT_UPDATE = "ACTION_RED_POINT_UPDATE";
}
