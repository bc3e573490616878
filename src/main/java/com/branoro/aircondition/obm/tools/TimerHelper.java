package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Times of day as the phone's clock setting shows them.
 */
public class TimerHelper {

    /**
     * "HH:mm" as it is when the phone uses the 24-hour clock, else as "hh:mm AM"/"hh:mm PM".
     */
    public static String formatTimeByTimeType(Context context, String time) {
        return TimerUtil.getTimeStr(DateFormat.is24HourFormat(context), time);
    }
}
