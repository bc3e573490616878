package com.branoro.aircondition.obm.tools;

import android.content.Context;

import com.branoro.aircondition.obm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times and weekdays of schedules. The server keeps a schedule's time of day in UTC as "HH:mm";
 * the screens show and edit it in the phone's time zone. Weekdays are 1 (Monday) to 7 (Sunday).
 * Conversions use today's date, so they follow the zone's current daylight-saving offset.
 */
public class TimerUtil {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** Local "HH:mm" to UTC "HH:mm", e.g. "09:30" in UTC+8 gives "01:30". */
    public static String toUTCTime(String localTime) {
        Calendar local = today(TimeZone.getDefault(), localTime);
        Calendar utc = Calendar.getInstance(UTC);
        utc.setTimeInMillis(local.getTimeInMillis());
        return format(utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE));
    }

    /** UTC "HH:mm" to local "HH:mm", e.g. "01:30" in UTC+8 gives "09:30". */
    public static String toLOCALTime(String utcTime) {
        Calendar utc = today(UTC, utcTime);
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(utc.getTimeInMillis());
        return format(local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE));
    }

    /**
     * The weekday in UTC of today's local "HH:mm", e.g. Monday 07:00 in UTC+8 is Sunday (7) in UTC.
     */
    public static int getUTCWeek(String localTime) {
        Calendar local = today(TimeZone.getDefault(), localTime);
        Calendar utc = Calendar.getInstance(UTC);
        utc.setTimeInMillis(local.getTimeInMillis());
        // Calendar counts Sunday 1 to Saturday 7.
        return (utc.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** The phone's current offset from UTC, e.g. "GMT+08:00" or "GMT-04:00". */
    public static String getCurrentTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    /** The phone's time zone id, e.g. "Europe/Berlin". */
    public static String getCurrentTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The hour wheel's position for an hour of the day (0-23): the hour itself on the 24-hour
     * wheel, hour % 12 on the 12-hour wheel (0 stands for 12).
     */
    public static int getHourIndex(int hour24, boolean is24Hours) {
        return is24Hours ? hour24 : hour24 % 12;
    }

    /** The AM/PM wheel's position: 0 (AM) before noon, 1 (PM) from noon. */
    public static int get12HourAMPMIndex(int hour24) {
        return hour24 < 12 ? 0 : 1;
    }

    /** Back from the wheels' positions to the hour of the day (0-23). */
    public static int get24Hour(int hourIndex, boolean is24Hours, int ampmIndex) {
        if (is24Hours) {
            return hourIndex;
        }
        return hourIndex % 12 + (ampmIndex == 1 ? 12 : 0);
    }

    /**
     * "HH:mm" for display: as it is on the 24-hour clock, else "hh:mm AM"/"hh:mm PM" with 12 for
     * the zero hour, e.g. "13:05" gives "01:05 PM" and "00:10" gives "12:10 AM".
     */
    public static String getTimeStr(boolean is24Hours, String time) {
        if (is24Hours) {
            return time;
        }
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%02d:%s %s", hour12, parts[1], hour < 12 ? "AM" : "PM");
    }

    /**
     * The days, Monday first, by their short names, e.g. "Mon Wed Sun"; all seven give the
     * "Everyday" text.
     */
    public static String getWeekStr(Context context, List<Integer> weeks) {
        List<Integer> days = new ArrayList<>();
        if (weeks != null) {
            for (Integer day : weeks) {
                if (day != null && day >= 1 && day <= 7 && !days.contains(day)) {
                    days.add(day);
                }
            }
        }
        if (days.size() == 7) {
            return context.getString(R.string.Everyday);
        }
        Collections.sort(days);
        int[] names = {R.string.Mon, R.string.Tues, R.string.Wed, R.string.Thur, R.string.Fri, R.string.Sat, R.string.Sun};
        // The names carry their own trailing space ("Mon "), as the timer screen joins them too.
        StringBuilder sb = new StringBuilder();
        for (int day : days) {
            sb.append(context.getString(names[day - 1]));
        }
        return sb.toString().trim();
    }

    /** Today in zone, at the "HH:mm" given. */
    private static Calendar today(TimeZone zone, String time) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance(zone);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String format(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
