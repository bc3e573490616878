package com.branoro.aircondition.obm.tools;

import com.branoro.util.TemperatureUtil;

/**
 * Whole-degree temperature conversion for schedules. Within the appliance's range the answer is
 * the appliance's own table (TemperatureUtil), so a schedule shows the same figure as the control
 * screen; outside it, the formula. Values are decimal strings ("26", "26.0").
 */
public class ScheduleUtil {

    /**
     * Celsius to whole Fahrenheit, e.g. "26" gives "79", "8" gives "44" (the table), "40" gives
     * "104" (the formula).
     */
    public static String c2f(String centigrade) {
        float c = Float.parseFloat(centigrade);
        String key = String.valueOf(c);
        String f = TemperatureUtil.centigrade2Fahrenheit(key);
        if (key.equals(f)) {
            return String.valueOf(Math.round(c * 9 / 5 + 32));
        }
        return f;
    }

    /**
     * Fahrenheit to whole Celsius, half degrees rounded up, e.g. "79" gives "26", "74" (23.5 in
     * the table) gives "24", "110" gives "43" (the formula).
     */
    public static String f2c(String fahrenheit) {
        float f = Float.parseFloat(fahrenheit);
        String key = String.valueOf(f);
        String c = TemperatureUtil.fahrenheit2Centigrade(key);
        float value = key.equals(c) ? (f - 32) * 5 / 9 : Float.parseFloat(c);
        return String.valueOf(Math.round(value));
    }
}
