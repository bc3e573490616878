package com.branoro.api.shareperference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per appliance, the unit type (function type) the user picked for an air conditioner that does
 * not report its capabilities (see BusinessApi.setFunctions), kept across launches.
 */
public class MideaSharePerference {
    private static final String NAME = "midea_share_perference";
    private final SharedPreferences preferences;

    private MideaSharePerference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the store; every view of one application reads and writes the same entries.
     */
    public static MideaSharePerference getInstance(Context context) {
        return new MideaSharePerference(context);
    }

    public void putFunctionType(String applianceId, int type) {
        preferences.edit().putInt(applianceId, type).apply();
    }

    /** The saved type, or -1 when none was picked for this appliance. */
    public int getFunctionType(String applianceId) {
        return preferences.getInt(applianceId, -1);
    }

    /** Forgets the appliance's type, so its capabilities are asked again. */
    public void delete(String applianceId) {
        preferences.edit().remove(applianceId).apply();
    }
}
