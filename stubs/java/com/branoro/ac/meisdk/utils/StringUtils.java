// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its StringUtils, with
// the one call the app makes (newversion.beans.Device).
package com.branoro.ac.meisdk.utils;

public class StringUtils {

    /**
     * True when the string is neither null nor "".
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
