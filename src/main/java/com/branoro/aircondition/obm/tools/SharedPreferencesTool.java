package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across restarts, in the app's SharedPreferences. Writes are committed at once.
 *
 * Two stores:
 * - put/get and putObj/getObj: one common file, FILE_NAME, one key per value.
 * - the *BySharedPreferences methods: one file per value, named by the caller (e.g. "userLogin",
 *   "<login>_tempvoice"), the value under the key "0". Screens read some of these files directly
 *   (getSharedPreferences(name).getBoolean("0", ...)).
 */
public class SharedPreferencesTool {

    private static final String FILE_NAME = "share_data";

    /** The key of the value in a one-value file. */
    private static final String VALUE_KEY = "0";

    private static SharedPreferences common(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        common(context).edit().putString(key, value).commit();
    }

    /**
     * The string under key, "" when there is none.
     */
    public static String get(Context context, String key) {
        return common(context).getString(key, "");
    }

    /**
     * Keeps a Boolean, Integer, Long, Float or String; any other value is kept as its toString().
     */
    public static void putObj(Context context, String key, Object value) {
        SharedPreferences.Editor editor = common(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * The value under key, read as the type of defaultValue (Boolean, Integer, Long, Float, else
     * String); defaultValue when there is none.
     */
    public static Object getObj(Context context, String key, Object defaultValue) {
        SharedPreferences sp = common(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void saveStringBySharedPreferences(Context context, String name, String value) {
        file(context, name).edit().putString(VALUE_KEY, value).commit();
    }

    /**
     * The string kept in file name under key (the callers pass "0", the key the save methods
     * use); "" when there is none.
     */
    public static String getStringBySharedPreferences(Context context, String name, String key) {
        return file(context, name).getString(key, "");
    }

    public static void saveBooleanBySharedPreferences(Context context, String name, boolean value) {
        file(context, name).edit().putBoolean(VALUE_KEY, value).commit();
    }

    /**
     * The flag kept in file name under key (the callers pass "0", the key the save methods
     * use); false when there is none.
     */
    public static boolean getBooleanBySharedPreferences(Context context, String name, String key) {
        return file(context, name).getBoolean(key, false);
    }
}
