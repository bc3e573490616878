/*
 * Keeps app-wide static state: request codes, string keys, typefaces and screen metrics that scale
 * a 750 by 1334 design to the real screen. initMetrics fills sRealWidth, sRealHeight and the bar
 * heights from the display. Until it runs, the size fields hold the design defaults, so every
 * toPix helper returns its input unchanged. Int helpers truncate and float helpers keep the
 * fraction.
 */
package com.branoro.aircondition.obm.beans;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class Constant {

    public static boolean isRelogIn = true;
    /*************************文件请求码*****************************/

    public static final int REQUEST_CHOOSE_PORTRAIT = 1101;
    public static final int REQUEST_CROP_PORTRAIT = 1102;
    /************************各个页面共有  ************************/
    //家庭ID
    public static final String FAMILY_ID = "familyId";
    //用户id
    public static final String USER_ID = "userId";
    //applianceId
    public static final String APPLIANCE_ID = "applianceId";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String WEATHER_DATA_BEAN = "WEATHER_DATA_BEAN";
    //是否显示天气窗口
    public static final String IS_SHOW_WEATHER_WINDOW_VIEW = "IS_SHOW_WEATHER_WINDOW_VIEW";

    //是否同意过 获取 定位权限等
    public static final String IS_AGREE_LOCATION = "IS_AGREE_LOCATION";
    //是否同意过 展示 通知
    public static final String IS_SHOW_NOTICE = "IS_SHOW_NOTICE";

    public static final String IS_SHOW_PRIVACY_POLICY_DIALOG = "IS_SHOW_PRIVACY_POLICY_DIALOG";

    public static final String WEATHER_UNIT = "WEATHER_UNIT";
    //当前音乐模式
    public static final String CURRENT_MUSIC_MODE = "CURRENT_MUSIC_MODE";

    public static final int S_DEFAULT_HEIGHT = 1334;

    public static final int S_DEFAULT_WIDTH = 750;

    public static final String IS_SHOW_INSURANCE_LAYOUT = "IS_SHOW_INSURANCE_LAYOUT";


    public static String sDateFormat = "yyyy年MM月dd日";
    public static Typeface sTypeface;
    public static Typeface sTypefaceTime;
    public static Typeface sTypefaceNum;
    public static Typeface sTypefaceCharacters;
    /**
     * initMetrics reassigns both; the height becomes the display height minus the status bar.
     */
    public static int sRealWidth = S_DEFAULT_WIDTH;
    public static int sRealHeight = S_DEFAULT_HEIGHT;
    public static float sScaleX = 1f;
    public static float sScaleY = 1f;
    public static int sStatusBarHeight;
    public static int sNavBarHeight;
    public static boolean mIsFullScreen;

    /**
     * The multiply and divide are done in float, so the fraction is kept.
     * At width 1080, 10 gives 10800 / 750 = 14.4.
     */
    public static float toPixf(int defaultOrientation) {
        return (float) defaultOrientation * sRealWidth / S_DEFAULT_WIDTH;
    }

    public static int toPix(boolean isWidth, int defaultOrientation) {
        return isWidth ? defaultOrientation * sRealWidth / S_DEFAULT_WIDTH
                : toPixByHeight(defaultOrientation);
    }

    /**
     * Integer math truncates: at width 1080, 10 gives 10800 / 750 = 14, not 14.4. The multiply
     * comes first, so small inputs are not cut to zero.
     */
    public static int toPix(int defaultOrientation) {
        return defaultOrientation * sRealWidth / S_DEFAULT_WIDTH;
    }

    /**
     * Uses the height left after the status bar is removed; with 2260 pixels left, 100 gives
     * 226000 / 1334 = 169.
     */
    public static int toPixByHeight(int defaultOrientation) {
        return defaultOrientation * sRealHeight / S_DEFAULT_HEIGHT;
    }

    /**
     * The division is done in float, so the result keeps its fraction.
     */
    public static float toPixByHeightf(int defaultOrientation) {
        return (float) defaultOrientation * sRealHeight / S_DEFAULT_HEIGHT;
    }

    /**
     * Order matters: getNavBarHeight compares the real size with the full heightPixels, so the
     * status bar is taken off only after it runs, or the navigation height would include it.
     */
    public static void initMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sRealWidth = dm.widthPixels;
        sRealHeight = dm.heightPixels;

        getStatusBarHeight(context);
        getNavBarHeight(context);

        sRealHeight -= sStatusBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        // Only a positive value is cached, so a failed lookup is tried again on the next call.
        if (sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }

        // Reads the status bar dimension's resource id from the internal R class by reflection and
        // converts it to pixels. On any exception the trace is printed and the old value, zero at
        // first, is returned.
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String height = clazz.getField("status_bar_height").get(object).toString();
            int id = Integer.parseInt(height);
            sStatusBarHeight = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sStatusBarHeight;
    }

    public static int getNavBarHeight(Context context) {
        // Once positive, the value is kept even if initMetrics runs again after the screen size
        // changes.
        if (sNavBarHeight > 0) {
            return sNavBarHeight;
        }

        if (context == null) {
            return sNavBarHeight;
        }

        //通过WindowManager获取
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        try {
            Class<?> clazz = Class.forName("android.view.Display");
            Point realSize = new Point();
            Method method = clazz.getMethod("getRealSize", Point.class);
            method.invoke(display, realSize);

            // The real display height minus heightPixels is taken as the navigation bar height;
            // any reflection failure gives 0.
            sNavBarHeight = realSize.y - sRealHeight;
        } catch (Exception e) {
            sNavBarHeight = 0;
        }

        return sNavBarHeight;
    }

    public static final int getScreenHeight() {
        // In full-screen mode, the status bar height that initMetrics removed is added back.
        return sRealHeight + Constant.getTopMargin();
    }

    public static int getTopMargin() {
        return mIsFullScreen ? sStatusBarHeight : 0;
    }
}
