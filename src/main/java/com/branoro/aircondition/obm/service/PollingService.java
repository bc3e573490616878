package com.branoro.aircondition.obm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.branoro.fcm.PushMessageHandleHelper;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.branoro.util.L;

/**
 * The session that keeps the app up to date with the cloud while it is in front (HomeActivity
 * starts it through PollingUtils): while it runs, every event the cloud pushes (a device's status
 * or online state, a changed device id, a share request or answer, a second login) is handed to
 * PushMessageHandleHelper, which turns it into the local broadcasts below for the screens.
 * Command START_UPDATE_USER_SESSION (2110) starts the session, STOP_UPDATE_USER_SESSION (2111)
 * ends it and the service; the polling alarm's ACTION keeps it going.
 */
public class PollingService extends Service {

    private static final String TAG = "PollingService";

    /** Action of the polling alarm (PollingUtils.startPolling / stopPolling). */
    public static final String ACTION = PushMessageHandleHelper.ACTION;
    /** A device's status, online state or id changed: extras "code" and "applianceInfo". */
    public static final String SDK_UPDATE = PushMessageHandleHelper.SDK_UPDATE;
    /** Someone asks to share one of the user's devices: extra "ShareApplyData". */
    public static final String SDK_DEVICE_SHARE_APPLICATION = PushMessageHandleHelper.SDK_DEVICE_SHARE_APPLICATION;
    /** The owner answered the user's share request: extra "ShareApplyResponse". */
    public static final String SDK_DEVICE_SHARE_APPLICATION_RESPONSE = PushMessageHandleHelper.SDK_DEVICE_SHARE_APPLICATION_RESPONSE;

    /**
     * Whether events are handed on. The SDK keeps its listeners for the life of the process, so
     * the one listener is registered once and this flag starts and ends the session.
     */
    private static volatile boolean sSessionRunning;
    private static MSmartEventListener sListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int command = intent == null ? 0 : intent.getIntExtra(PushMessageHandleHelper.COMMAND_KEY, 0);
        String action = intent == null ? null : intent.getAction();
        L.i(TAG, "command=" + command + " action=" + action);
        if (command == PushMessageHandleHelper.STOP_UPDATE_USER_SESSION) {
            sSessionRunning = false;
            stopSelf();
            return START_NOT_STICKY;
        }
        if (command == PushMessageHandleHelper.START_UPDATE_USER_SESSION || ACTION.equals(action)) {
            startSession();
        }
        return START_NOT_STICKY;
    }

    private static synchronized void startSession() {
        if (sListener == null) {
            sListener = event -> {
                if (sSessionRunning && event != null) {
                    PushMessageHandleHelper.handleMessage(event);
                }
            };
            MSmartSDK.getInstance().registerSDKEventListener(sListener);
        }
        sSessionRunning = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
