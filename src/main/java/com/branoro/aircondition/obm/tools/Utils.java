package com.branoro.aircondition.obm.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.branoro.aircondition.obm.R;
import com.branoro.api.model.CurveSleep;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Helpers of the control and scene screens: display of modes and temperatures, small dialogs,
 * and the sleep curve kept on the phone.
 *
 * Air-conditioner modes: 1 auto, 2 cool, 3 dry, 4 heat, 5 fan. Dehumidifier modes: 1 set
 * humidity, 2 continuous, 3 smart, 4 dry clothes.
 */
public class Utils {

    private static final String KEY_SLEEP_CURVE = "LOCAL_SLEEP_CURVE";
    private static final String KEY_SLEEP_STATUS = "LOCAL_SLEEP_STATUS";

    private final Activity mActivity;

    public Utils(Activity activity) {
        mActivity = activity;
    }

    /**
     * The screen's size and density.
     */
    public DisplayMetrics getMetric() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Keeps the sleep curve the server last gave, to start it again later.
     */
    public void setLocalSleepCurve(CurveSleep curve) {
        SharedPreferencesTool.put(mActivity, KEY_SLEEP_CURVE, curve == null ? "" : JSON.toJSONString(curve));
    }

    /**
     * The kept sleep curve, null when none is kept.
     */
    public CurveSleep getLocalSleepCurve() {
        String json = SharedPreferencesTool.get(mActivity, KEY_SLEEP_CURVE);
        return json.isEmpty() ? null : JSON.parseObject(json, CurveSleep.class);
    }

    public void saveSleepStatus(boolean on) {
        SharedPreferencesTool.putObj(mActivity, KEY_SLEEP_STATUS, on);
    }

    /**
     * Whether the sleep curve was last known running; false when never saved.
     */
    public boolean getSleepStatus() {
        return (Boolean) SharedPreferencesTool.getObj(mActivity, KEY_SLEEP_STATUS, false);
    }

    /**
     * The value with the given number of decimals, rounded half up, e.g. (23.46f, 1) gives "23.5"
     * and (72.5f, 0) gives "73".
     */
    public static String format(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The id of the resource named name in an R class (e.g. R.drawable.class), -1 when it has
     * none.
     */
    public static int getResId(String name, Class<?> rClass) {
        try {
            Field field = rClass.getField(name);
            return field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }

    /** A set temperature in Celsius for display, e.g. 26 gives "26℃". */
    public static String intTemperatureToStrTemperature(int temperature) {
        return temperature + "℃";
    }

    /** The air-conditioner mode's name; auto for an unknown mode. */
    public static String intAICModeToStrMode(Context context, int mode) {
        switch (mode) {
            case 2:
                return context.getString(R.string.COOL);
            case 3:
                return context.getString(R.string.DRY);
            case 4:
                return context.getString(R.string.HEAT);
            case 5:
                return context.getString(R.string.FAN);
            default:
                return context.getString(R.string.AUTO);
        }
    }

    /** The air-conditioner mode's icon, as the scene list draws it; cool for an unknown mode. */
    public static Drawable intAICModeToImgMode(Context context, int mode) {
        int res;
        switch (mode) {
            case 1:
                res = R.drawable.main_ac_mode_a;
                break;
            case 3:
                res = R.drawable.main_ac_mode_hu;
                break;
            case 4:
                res = R.drawable.main_ac_mode_he;
                break;
            case 5:
                res = R.drawable.main_ac_mode_f;
                break;
            default:
                res = R.drawable.main_ac_mode_c;
                break;
        }
        return ContextCompat.getDrawable(context, res);
    }

    /** The dehumidifier mode's name; "Running" for an unknown mode. */
    public static String intDEHUModeToStrMode(Context context, int mode) {
        switch (mode) {
            case 1:
                return context.getString(R.string.schedule_dh_dehumidify);
            case 2:
                return context.getString(R.string.Continuous_Mode);
            case 3:
                return context.getString(R.string.Smart_Mode);
            case 4:
                return context.getString(R.string.dry_clothes_Mode);
            default:
                return context.getString(R.string.Running);
        }
    }

    /** The dehumidifier mode's icon, as the scene list draws it; continuous for an unknown mode. */
    public static Drawable intDEHUModeToImgMode(Context context, int mode) {
        int res;
        switch (mode) {
            case 1:
                res = R.drawable.main_dehu_mode_a;
                break;
            case 3:
                res = R.drawable.main_dehu_mode_ai;
                break;
            case 4:
                res = R.drawable.main_dehu_mode_dc;
                break;
            default:
                res = R.drawable.main_dehu_mode_c;
                break;
        }
        return ContextCompat.getDrawable(context, res);
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Dark status-bar icons (dark true) for a light screen, light icons otherwise (API 23 on).
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * A milliseconds position as "mm:ss", e.g. 95500 gives "01:35".
     */
    public static String timeConversion(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void showErrorDialog(Context context, String message, View.OnClickListener listener) {
        showResultDialog(context, R.string.fail, message, listener);
    }

    public static void showSuccessDialog(Context context, String message, View.OnClickListener listener) {
        showResultDialog(context, R.string.success, message, listener);
    }

    /**
     * A message with one OK button; the button closes it and then hands its click to listener.
     */
    private static void showResultDialog(Context context, int titleId, String message, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }));
        dialog.show();
    }
}
