/*
 * Holds public string constants that name air-conditioner menu entries such as light, swing, eco,
 * turbo, schedule and sleep. The class has no methods or state beyond these values.
 */
package com.branoro.aircondition.obm.newversion.beans;

public class ConsMenu {
    /**
     * Only this value ends in an underscore; the others are lowercase feature keys.
     */
    public static final String MENU = "ac_menu_";

    public static final String LIGHT = "light";

    public static final String EYE = "eye";

    public static final String BEEP = "beep";

    public static final String CLEAN = "clean";

    public static final String H_SWING = "hswing";

    public static final String V_SWING = "vswing";

    public static final String BREEZE_LESS = "bleezeless";

    public static final String WIND_OFF_ME = "windoffme";

    public static final String WIND_ON_ME = "windonme";

    public static final String DRY = "dry";

    public static final String ION = "ion";

    public static final String ECO = "eco";

    public static final String FRESH_AIR = "freshair";

    public static final String GEAR = "gear";

    /**
     * The only key that starts with a digit.
     */
    public static final String EIGHT_HEAT = "8heat";

    public static final String BREEZE_OPTION = "breezeoption";

    public static final String FAN = "fan";

    public static final String CASCADE_OPTION = "cascadeoption";

    /* 四方向出风 */
    public static final String WIND_FOUR = "wind_four_direction";

    /* 风向 */
    public static final String WIND_D = "wind_direction";

    public static final String TURBO = "turbo";

    public static final String JET_COOL = "jetcool";

    public static final String SCHEDULE = "schedule";

    public static final String FAVORITE = "favorite";

    public static final String MUSIC = "music";
    public static final String SILKY = "silky";

    /**
     * The words in the value come in the reverse order of the constant name: bleezeaway, then
     * onekey.
     */
    public static final String ONE_KEY_BLEEZEAWAY = "bleezeawayonekey";

    public static final String SLEEP = "sleep";
}
