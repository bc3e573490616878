/*
 * Turns SDK events into in-process broadcasts or UI actions, after dropping a repeat of the same
 * key within 1000 ms. Status and online codes build an ApplianceInfo and broadcast SDK_UPDATE with
 * the code. The id-change code broadcasts the old and new ids. The multiple-login code shows a
 * toast, opens sign-in and stops MusicService. The two share codes broadcast their beans under
 * their own actions. Codes that match no branch are ignored. The action strings are built from the
 * package name when the class first loads, so ContextUtil must already have the application
 * context by then.
 */
package com.branoro.fcm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Message;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.beans.ShareApplyData;
import com.branoro.aircondition.obm.beans.ShareApplyResponse;
import com.branoro.aircondition.obm.music.MusicService;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

public class PushMessageHandleHelper {
    public static final String TAG = PushMessageHandleHelper.class.getSimpleName();
    /**
     * static synchronized runs one call at a time across all threads, so the repeat check and the
     * dispatch cannot interleave with another event.
     */
    public static synchronized void handleMessage(MSmartEvent msmartEvent) {
        int code = msmartEvent.getEventCode();
        String EventMessage = msmartEvent.getEventMessage();
        L.i(TAG, "PollingService code = " + code + " EventMessage = " + EventMessage);
        Bundle extraData = msmartEvent.getExtraData();
        L.i(TAG, "PollingService code = " + code + " extraData = " + extraData);
        // The repeat check receives the code, combined with the device ID when one is present, and
        // a 1000 ms window. A second event with the same key inside that window is dropped.
        String repeatDeviceId = extraData != null ? extraData.getString("deviceID") : null;
        // Example: code 0x1004 with deviceID "A" is keyed on "4100:A".hashCode(). Without a device
        // ID the raw code is the key, so repeats for different devices with the same code are not
        // treated as one another.
        int repeatKey = repeatDeviceId == null ? code : (code + ":" + repeatDeviceId).hashCode();
        boolean fastClick = ClickUtil.isFastDoubleClick(repeatKey, 1000);
        if (fastClick) {
            L.i(TAG, "PollingService return repeat in 1000ms, code = " + code);
            return;
        }
        // The 0x1004 and 0x1005 branches do the same work apart from the log line. Receivers tell
        // them apart only by the "code" extra.
        if (code == 0x1004) {
            L.i(TAG, "PollingService RUNNING_STATUS_REPORT------");
            String applianceId = extraData.getString("deviceID");
            String applianceName = extraData.getString("deviceName");
            String applianceType = extraData.getString("deviceType");
            // Bundle.getBoolean returns false when "isOnline" is missing, so a missing flag is
            // broadcast as offline.
            boolean online = extraData.getBoolean("isOnline");
            ApplianceInfo applianceInfo = new ApplianceInfo();
            applianceInfo.setApplianceId(applianceId);
            applianceInfo.setName(applianceName);
            applianceInfo.setApplianceType(applianceType);
            applianceInfo.setOnlineStatus(online);
            applianceInfo.setOldApplianceId("");
            // LocalBroadcastManager delivers only to receivers in this process that are registered
            // for SDK_UPDATE.
            Intent intent = new Intent(SDK_UPDATE);
            intent.putExtra("code", code);
            intent.putExtra(APPLIANCE_INFO_KEY, applianceInfo);
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        } else if (code == 0x1005) {
            L.i(TAG, "PollingService online ----  offline ------");
            String applianceId = extraData.getString("deviceID");
            String applianceName = extraData.getString("deviceName");
            String applianceType = extraData.getString("deviceType");
            boolean online = extraData.getBoolean("isOnline");
            ApplianceInfo applianceInfo = new ApplianceInfo();
            applianceInfo.setApplianceId(applianceId);
            applianceInfo.setName(applianceName);
            applianceInfo.setApplianceType(applianceType);
            applianceInfo.setOnlineStatus(online);
            applianceInfo.setOldApplianceId("");
            Intent intent = new Intent(SDK_UPDATE);
            intent.putExtra("code", code);
            intent.putExtra(APPLIANCE_INFO_KEY, applianceInfo);
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        } else if (code == 0x1008) {
            L.i(TAG, "PollingService update id ----   ------");
            // Only the two ids are filled in. Name, type and online status keep ApplianceInfo's
            // defaults.
            String oldId = extraData.getString("preDeviceId");
            String newId = extraData.getString("curDeviceId");
            ApplianceInfo applianceInfo = new ApplianceInfo();
            applianceInfo.setOldApplianceId(oldId);
            applianceInfo.setApplianceId(newId);
            Intent intent = new Intent(SDK_UPDATE);
            intent.putExtra("code", code);
            intent.putExtra(APPLIANCE_INFO_KEY, applianceInfo);
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        }
        else if(code == 0x1003){
            L.i(TAG, "PollingService user_multiple_login ----   ------");
            ToastUtil.show(ContextUtil.getApplicationContext(), StringUtils.errorCodeToString(code));
            // The app context is used to reach sign-in because no activity is available here.
            LoginActivity.toSignInActivityByService(ContextUtil.getApplicationContext());
            try {
                // From Android O onward, starting a service from the background must go through
                // startForegroundService. Any failure is caught, so the toast and sign-in above
                // still take effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextUtil.getApplicationContext().startForegroundService(new Intent(ContextUtil.getApplicationContext(),MusicService.class).setAction("STOP"));
                } else {
                    ContextUtil.getApplicationContext().startService(new Intent(ContextUtil.getApplicationContext(), MusicService.class).setAction("STOP"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == 0x3003) {
            L.i(TAG, "PollingService SHARE_APPLICATION ----   ------");
            // Nine string extras are copied into ShareApplyData. A missing key becomes null in the
            // bean.
            String userAccount = extraData.getString("userAccount");
            String userID = extraData.getString("userID");
            String tips = extraData.getString("tips");
            String deviceDes = extraData.getString("deviceDes");
            String deviceName = extraData.getString("deviceName");
            String deviceType = extraData.getString("deviceType");
            String deviceID = extraData.getString("deviceID");
            String deviceSN = extraData.getString("deviceSN");
            String deviceSubType = extraData.getString("deviceSubType");
            ShareApplyData shareApplyData = new ShareApplyData();
            shareApplyData.setUserAccount(userAccount);
            shareApplyData.setUserID(userID);
            shareApplyData.setTips(tips);
            shareApplyData.setDeviceDes(deviceDes);
            shareApplyData.setDeviceName(deviceName);
            shareApplyData.setDeviceType(deviceType);
            shareApplyData.setDeviceID(deviceID);
            shareApplyData.setDeviceSN(deviceSN);
            shareApplyData.setDeviceSubType(deviceSubType);
            Intent intent = new Intent(SDK_DEVICE_SHARE_APPLICATION);
            intent.putExtra(SHARE_APPLY_KEY, shareApplyData);
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        } else if (code == 0x3004) {
            L.i(TAG, "PollingService SHARE_APPLICATION_RESPONSE ----   ------");
            String ownerAccount = extraData.getString("ownerAccount");
            String ownerID = extraData.getString("ownerID");
            String tips = extraData.getString("tips");
            String deviceDes = extraData.getString("deviceDes");
            String deviceName = extraData.getString("deviceName");
            String deviceType = extraData.getString("deviceType");
            String deviceID = extraData.getString("deviceID");
            String deviceSN = extraData.getString("deviceSN");
            String deviceSubType = extraData.getString("deviceSubType");
            // A missing "accept" extra is read as false, which a receiver sees as a declined
            // request.
            boolean accept = extraData.getBoolean("accept");

            ShareApplyResponse shareApplyResponse = new ShareApplyResponse();
            shareApplyResponse.setOwnerAccount(ownerAccount);
            shareApplyResponse.setOwnerID(ownerID);
            shareApplyResponse.setTips(tips);
            shareApplyResponse.setDeviceDes(deviceDes);
            shareApplyResponse.setDeviceName(deviceName);
            shareApplyResponse.setDeviceType(deviceType);
            shareApplyResponse.setDeviceID(deviceID);
            shareApplyResponse.setDeviceSN(deviceSN);
            shareApplyResponse.setDeviceSubType(deviceSubType);
            shareApplyResponse.setAccept(accept);

            Intent intent = new Intent(SDK_DEVICE_SHARE_APPLICATION_RESPONSE);
            intent.putExtra(SHARE_APPLY_RESPONSE_KEY, shareApplyResponse);
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        }  else if (code == 0x1007) {
            // As in the service listener, an empty event message falls back to the "pushContent"
            // extra.
            if (StringUtils.isNullOrEmpty(EventMessage)) {
                EventMessage = extraData.getString("pushContent");
            }
            if (StringUtils.isNotEmpty(EventMessage)) {
                L.i(TAG, "MSG = " + EventMessage);
                try {
                    Message message = JSON.parseObject(EventMessage, Message.class);
                    String[] strs = message.getMessage().split(";");
                    message.setContent(JSON.parseObject(strs[2], Message.Content.class));
                    String tips = message.getContent().getTips();
                    L.i(TAG, "tips = " + tips);
                    if (StringUtils.isNotEmpty(tips)) {
                        if (tips.contains("[")) {
                            tips = tips.replace("[","");
                        }
                        if (tips.contains("]")) {
                            tips = tips.replace("]","");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static final int START_UPDATE_USER_SESSION = 2110;
    public static final int STOP_UPDATE_USER_SESSION = 2111;
    public static final int UPDATE_USER_SESSION = 1112;
    public static final String ACTION = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".service.pollingservice";
    /**
     * Matches the literal "code" extra that handleMessage puts on SDK_UPDATE broadcasts.
     */
    public static final String CODE_KEY = "code";
    public static final String COMMAND_KEY = "Command";
    /**
     * Prefixing the package name keeps these actions unique to this app.
     */
    public static final String SDK_UPDATE = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".sdkupdate";
    public static final String APPLIANCE_INFO_KEY = "applianceInfo";
    public static final String SDK_DEVICE_SHARE_APPLICATION = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".apply_device";
    public static final String SDK_DEVICE_SHARE_APPLICATION_RESPONSE = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".apply_device_response";
    public static final String SHARE_APPLY_KEY = "ShareApplyData";
    public static final String SHARE_APPLY_RESPONSE_KEY = "ShareApplyResponse";
}
