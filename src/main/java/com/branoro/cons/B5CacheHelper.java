package com.branoro.cons;

import com.branoro.bean.base.DeviceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The capability (B5) answers already received, per kind ("ac", "dehumi") and device id, for as
 * long as the process lives, so each appliance is asked once. Safe to use from any thread.
 */
public class B5CacheHelper {
    private static final Map<String, DeviceBean> sRecords = new ConcurrentHashMap<>();

    private static String key(String kind, String deviceId) {
        return kind + "/" + deviceId;
    }

    /** The cached answer, or null. */
    public static DeviceBean getRecord(String kind, String deviceId) {
        return sRecords.get(key(kind, deviceId));
    }

    public static void putRecord(String kind, String deviceId, DeviceBean bean) {
        if (bean != null) {
            sRecords.put(key(kind, deviceId), bean);
        }
    }

    public static void removeRecord(String kind, String deviceId) {
        sRecords.remove(key(kind, deviceId));
    }
}
