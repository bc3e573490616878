/*
 * Keeps static sets of schedule labels for air-conditioner and dehumidifier devices so a new label
 * can be checked for duplicates. Each refresh method replaces its set with the labels from the
 * given list, and the matching check can only report a clash after a refresh has filled that set.
 * The localized unnamed label never counts as a duplicate. enableScheduleV2UI returns true
 * unconditionally.
 */
package com.branoro.aircondition.obm.timer;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.util.ContextUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScheduleHelper {
    //空调设备下的定时列表
    public static Set<String> sACScheduleNameList;
    public static void refreshACScheduleNameList(List<Schedule> acScheduleList){
        // A new set is created on every refresh, so a null or empty list clears earlier labels,
        // and repeated labels collapse into one entry.
        sACScheduleNameList = new HashSet<>();

        if (acScheduleList != null && acScheduleList.size() > 0){
            for (Schedule item : acScheduleList){
                sACScheduleNameList.add(item.getLabel());
            }
        }
    }

    public static boolean isACScheduleContainSameName(String labelNew){
        if (sACScheduleNameList == null || sACScheduleNameList.isEmpty()){
            return false;
        }

        // The localized unnamed label is accepted even if present, so several untitled schedules
        // can coexist.
        if (ContextUtil.getApplicationContext().getString(R.string.unnamed).equals(labelNew)){
            return false;
        }

        return sACScheduleNameList.contains(labelNew);
    }

    //除湿机设备下的定时列表
    public static Set<String> sDHScheduleNameList;
    public static void refreshDHScheduleNameList(List<Schedule> acScheduleList){
        sDHScheduleNameList = new HashSet<>();

        if (acScheduleList != null && acScheduleList.size() > 0){
            for (Schedule item : acScheduleList){
                sDHScheduleNameList.add(item.getLabel());
            }
        }
    }

    public static boolean isDHScheduleContainSameName(String labelNew){
        if (sDHScheduleNameList == null || sDHScheduleNameList.isEmpty()){
            return false;
        }

        if (ContextUtil.getApplicationContext().getString(R.string.unnamed).equals(labelNew)){
            return false;
        }

        return sDHScheduleNameList.contains(labelNew);
    }

    public static boolean enableScheduleV2UI() {
        return true;
    }
}
