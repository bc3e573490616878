// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its DateUtils, with the
// one call the app makes (report.LogReportHelper stamps each log report with it).
package com.branoro.ac.meisdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The current local time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
