/*
 * Looks up the IoT SDK's user and device managers by key from its singleton and casts each to its
 * manager type.
 */
package com.branoro.api;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

/**
 * The IoT SDK's managers, as the screens use them.
 */
public class MSmartSDKHelper {

    public static MSmartUserManager getUserManager() {
        // A null lookup result passes through the cast as null; an object of another type throws
        // ClassCastException.
        return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
    }

    public static MSmartUserDeviceManager getUserDeviceManager() {
        return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
    }
}
