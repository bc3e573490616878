// Stand-in for the vendor IoT cloud SDK's entry class MSmartSDK (com.branoro.iot.sdk, not
// served): hands out the user, device and request managers, which work on the in-process cloud
// stand-in (Cloud), and delivers the cloud's events to the registered listeners.
package com.branoro.iot.sdk.openapi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

public class MSmartSDK {
    private static final MSmartSDK INSTANCE = new MSmartSDK();

    final Cloud cloud = new Cloud();
    private final MSmartUserManager userManager = new MSmartUserManager(cloud);
    private final MSmartUserDeviceManager deviceManager = new MSmartUserDeviceManager(cloud);
    private final MSmartRequestManager requestManager = new MSmartRequestManager(cloud);

    private MSmartSDK() {
    }

    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The cloud stand-in needs no app id or key; they are only logged.
     */
    public void initSDKWithAppID(Context context, String appId, String appKey, String src) {
        Log.i(Cloud.TAG, "initSDKWithAppID appId=" + appId + " src=" + src);
    }

    /**
     * Switches the trace of every frame sent to an appliance and of its answer.
     */
    public void enableLog(boolean enable) {
        synchronized (cloud) {
            cloud.logEnabled = enable;
        }
    }

    /**
     * Accounts of this cloud are active as soon as they are registered, so there is no e-mail
     * activation to ask for.
     */
    public void setNeedActiveEmail(boolean needActiveEmail) {
    }

    /**
     * The Wi-Fi names of appliances in set-up mode; the stand-in scans no Wi-Fi.
     */
    public void setSSIDPrefix(String prefix) {
    }

    /**
     * "userManager", "deviceManager" or "requestManager"; null for any other name.
     */
    public Object getSDKManager(String name) {
        if ("userManager".equals(name)) {
            return userManager;
        } else if ("deviceManager".equals(name)) {
            return deviceManager;
        } else if ("requestManager".equals(name)) {
            return requestManager;
        }
        return null;
    }

    public void registerSDKEventListener(MSmartEventListener listener) {
        if (listener != null && !cloud.listeners.contains(listener)) {
            cloud.listeners.add(listener);
        }
    }

    public void unregisterSDKEventListener(MSmartEventListener listener) {
        cloud.listeners.remove(listener);
    }

    /**
     * A push message as JSON, {"message": "..."}: delivered to the listeners as event 0x1007 with
     * the JSON as its message and as the "pushContent" extra.
     */
    public void handlePushMessage(String json) {
        Bundle extras = new Bundle();
        extras.putString("pushContent", json);
        synchronized (cloud) {
            cloud.notifyListeners(Cloud.EVENT_PUSH_MESSAGE, json, extras);
        }
    }

    /**
     * The host of the cloud's app server.
     */
    public String getServerHost() {
        return "prod.appserver.example";
    }

    /**
     * The app server's API version, the first part of its paths.
     */
    public String getServerVersion() {
        return "v1";
    }
}
