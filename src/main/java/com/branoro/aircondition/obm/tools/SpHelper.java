/*
 * Wraps one private preferences file for string and boolean values; each init call builds a new
 * wrapper over the same file, so all wrappers see the same values.
 */
package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across restarts in one SharedPreferences file, FILE_NAME. Writes are committed at
 * once.
 */
public class SpHelper {

    private static final String FILE_NAME = "sp_helper";

    private final SharedPreferences mSp;

    private SpHelper(Context context) {
        // The application context keeps the wrapper from holding on to an Activity passed in.
        mSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SpHelper init(Context context) {
        return new SpHelper(context);
    }

    public String getStringValue(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        // commit writes before returning, so a read right after sees the value.
        mSp.edit().putString(key, value).commit();
    }

    public void setBooleanValue(String key, boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }
}
