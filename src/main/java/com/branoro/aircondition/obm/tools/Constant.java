/*
 * Holds app-wide constants, mostly string keys whose value repeats the name. A few mutable
 * statics, APPID, APPKEY, SRC and ISDEFALUT, can be reassigned by any code at runtime. The
 * schedule screens stamp APPID onto each schedule they keep, and AgreementServiceDialog stores its
 * agreement flag under IS_SHOW_POLICY_TIPS through SharedPreferencesTool. For any key used with
 * stored data, changing its string changes where data is read and written, so entries saved under
 * the old string are no longer found.
 */
package com.branoro.aircondition.obm.tools;

public class Constant {

    /**
     * Not final, so it can be replaced at runtime. The schedule screens read it each time a reply
     * is parsed.
     */
    public static String APPID = "YOUR_APP_ID";

    /**
     * Has no initial value, so it is null until some code assigns it.
     */
    public static String APPKEY;

    public static String SRC = "17";

    public static final String deviceSSID = "deviceSSID";

    public static final String curDeviceId = "curDeviceId";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";

    public static final String preDeviceId = "preDeviceId";

    /**
     * The string is the upper-case "SN", not the field name.
     */
    public static final String sn = "SN";

    public static final String deviceType = "deviceType";

    public static final String deviceID = "deviceID";

    public static final String deviceName = "deviceName";

    public static final String isOnline = "isOnline";

    /**
     * The strings here differ from the names, e.g. LOGIN_USERNAME is "userLogin", so search by
     * value when tracing where a key is used.
     */
    public static final String LOGIN_USERNAME = "userLogin";

    public static final String LOGIN_PASSWORD = "userLoginpass";

    public static final String LOGIN_AUTO_KEY = "login_auto";

    public static final String LOGIN_TYPE_KEY = "login_type";

    public static final String KEY_COME_FROM = "KEY_COME_FROM";

    public static final String COME_FROM_MIGRATE = "COME_FROM_MIGRATE";

    public static final String COME_FROM_MIGRATE_QRCODE = "COME_FROM_MIGRATE_QRCODE";

    public static final String WEATHER_DATA_BEAN = "WEATHER_DATA_BEAN";

    public static final String WEATHER_UNIT = "WEATHER_UNIT";

    public static boolean ISDEFALUT = true;
    public static final String IS_SHOW_PERMISSION_TIPS = "IS_SHOW_PERMISSION_TIPS";
    //函数描述
    public static final String FUNCTION_DESCRIPTION_READ_RECORD = "FUNCTION_DESCRIPTION_READ_RECORD";

    /**
     * Ten VIRTUAL and ten VALUE keys, numbered 0 to 9, each equal to its own name.
     */
    public static final String VIRTUAL_0 = "VIRTUAL_0";
    public static final String VIRTUAL_1 = "VIRTUAL_1";
    public static final String VIRTUAL_2 = "VIRTUAL_2";
    public static final String VIRTUAL_3 = "VIRTUAL_3";
    public static final String VIRTUAL_4 = "VIRTUAL_4";
    public static final String VIRTUAL_5 = "VIRTUAL_5";
    public static final String VIRTUAL_6 = "VIRTUAL_6";
    public static final String VIRTUAL_7 = "VIRTUAL_7";
    public static final String VIRTUAL_8 = "VIRTUAL_8";
    public static final String VIRTUAL_9 = "VIRTUAL_9";



    public static final String VALUE_0 = "VALUE_0";
    public static final String VALUE_1 = "VALUE_1";
    public static final String VALUE_2 = "VALUE_2";
    public static final String VALUE_3 = "VALUE_3";
    public static final String VALUE_4 = "VALUE_4";
    public static final String VALUE_5 = "VALUE_5";
    public static final String VALUE_6 = "VALUE_6";
    public static final String VALUE_7 = "VALUE_7";
    public static final String VALUE_8 = "VALUE_8";
    public static final String VALUE_9 = "VALUE_9";

    public static final String IS_SHOW_ME_RED_POINT = "IS_SHOW_ME_RED_POINT";

    public static final String TIME_SYSTEM_TYPE = "time_system_type";
    public static final String PRIVACY_VERSION = "PRIVACY_VERSION";
    /**
     * TIME_SYSTEM_12 is 1 and TIME_SYSTEM_24 is 2, so a zero or missing value matches neither.
     */
    public static final int TIME_SYSTEM_12 = 1;
    public static final int TIME_SYSTEM_24 = 2;

    public final static String IS_AGREE_LOCATION = "IS_AGREE_LOCATION";
    public final static String IS_SHOW_POLICY_TIPS = "IS_SHOW_POLICY_TIPS";
    public final static String HAS_SHOW_CHRISTMAS_LUCKY_DRAW = "HAS_SHOW_CHRISTMAS_LUCKY_DRAW";
    public final static String DM_CHOOSE_MODEL_RECORD = "DM_CHOOSE_MODEL_RECORD";
    public final static String DM_BASIC_INFORMATION_SELECTION = "DM_BASIC_INFORMATION_SELECTION";

    public static final String CURVETYPE = "CURVETYPE";
    public static final String CURVEMODE = "CURVEMODE";
    public static final String CURVESTATUS = "CURVESTATUS";
    public static final String SLEEPSTATUS = "SLEEPSTATUS";
    public static final String CUSTOMSTATUS = "CUSTOMSTATUS";

    /**
     * The string ends in _V2 although the name does not, so it differs from both the bare name and
     * IS_SHOW_ME_RED_POINT's value.
     */
    public final static String IS_SHOW_ME_REGION_RED_POINT = "IS_SHOW_ME_REGION_RED_POINT_V2";

    public static final String CLEAN_FILTER_TIME = "CLEAN_FILTER_TIME";

    public static final String REBATE_URL = "https://roomac.connectedsolutionsprogram.com";
    public static final String HAS_ENTER_REBATE_PROGRAM = "has_enter_rebate_program";

    /**
     * An int because it serves as an activity request code, and it must not collide with other
     * request codes used in the same screen.
     */
    public final static int REQUEST_CODE_REGION_LIST_ACTIVITY = 10001;
    public final static String COUNT = "count";

    /**
     * Region codes are eight-digit strings, so they must be compared with equals rather than as
     * numbers.
     */
    public final static String UNITED_STATES_REGION_CODE = "84000000";

    public final static String UAE_REGION_CODE = "78400000";

    public final static String EGYPT_REGION_CODE = "81800000";

    public final static String MALAYSIA_REGION_CODE = "45800000";
}
