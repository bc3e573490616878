// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its log helper L, with
// the one call the app makes (newversion.activity.AirConditionActivity).
package com.branoro.ac.meisdk.utils;

import android.util.Log;

public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
