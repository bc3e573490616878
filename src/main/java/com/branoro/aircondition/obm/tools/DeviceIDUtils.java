package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * An id of this phone for the cloud login.
 */
public class DeviceIDUtils {

    /**
     * The system's ANDROID_ID: stable for this app on this phone until a factory reset, "" when
     * the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
