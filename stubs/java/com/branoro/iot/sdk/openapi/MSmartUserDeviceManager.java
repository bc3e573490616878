// Stand-in for the vendor IoT cloud SDK's MSmartUserDeviceManager (com.branoro.iot.sdk, not
// served): the user's device list, renaming, deleting, sharing and binding, the frames sent to
// the appliances (answered by the appliance stand-ins) and the app-server requests the cloud
// passes on. Works on the in-process cloud stand-in (Cloud).
package com.branoro.iot.sdk.openapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.util.ServerUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MSmartUserDeviceManager {
    private final Cloud cloud;

    MSmartUserDeviceManager(Cloud cloud) {
        this.cloud = cloud;
    }

    /**
     * The logged-in user's devices, its own and those shared with it, as Bundles: deviceID,
     * deviceName, deviceType, deviceSubType, deviceSN, deviceDes, isOnline, isActivated,
     * isDeviceOwner.
     */
    public void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback) {
        List<Bundle> list = new ArrayList<>();
        synchronized (cloud) {
            if (cloud.current == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            for (Appliance appliance : cloud.devicesOf(cloud.current)) {
                list.add(cloud.deviceBundle(appliance, cloud.current));
            }
        }
        Cloud.complete(callback, list);
    }

    /**
     * The same list; the stand-in's list is always fresh, so refresh changes nothing.
     */
    public void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback, boolean refresh) {
        getAllDeviceList(callback);
    }

    /**
     * Renames a device of the user's list; a non-empty description is kept too.
     */
    public void modifyDeviceInfo(String deviceId, String name, String description,
                                 MSmartCallback callback) {
        synchronized (cloud) {
            Appliance appliance = userDevice(deviceId, callback);
            if (appliance == null) {
                return;
            }
            appliance.name = name;
            if (!TextUtils.isEmpty(description)) {
                appliance.description = description;
            }
        }
        Cloud.complete(callback);
    }

    /**
     * The owner unbinds the device, which leaves every list; a user it was shared with only
     * takes it off its own list.
     */
    public void deleteDevice(String deviceId, MSmartCallback callback) {
        synchronized (cloud) {
            Appliance appliance = userDevice(deviceId, callback);
            if (appliance == null) {
                return;
            }
            if (appliance.owner == cloud.current) {
                cloud.appliances.remove(appliance.id);
            } else {
                appliance.users.remove(cloud.current);
            }
        }
        Cloud.complete(callback);
    }

    /**
     * The logged-in user asks the owner (userId) to share a device; the owner hears of it through
     * event 0x3003 (userAccount, userID, tips and the device).
     */
    public void applyDevice(String deviceId, String userId, MSmartCallback callback) {
        synchronized (cloud) {
            if (cloud.current == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            Appliance appliance = cloud.appliances.get(deviceId);
            if (appliance == null || !appliance.owner.id.equals(userId)) {
                Cloud.fail(callback, Cloud.NO_DEVICE);
                return;
            }
            cloud.shareApplications.add(deviceId + "/" + cloud.current.id);
            Bundle extras = cloud.deviceBundle(appliance, appliance.owner);
            extras.putString("userAccount", cloud.current.email);
            extras.putString("userID", cloud.current.id);
            extras.putString("tips", cloud.current.email + " asks to share " + appliance.name);
            cloud.notifyListeners(Cloud.EVENT_SHARE_APPLICATION, "", extras);
        }
        Cloud.complete(callback);
    }

    /**
     * The owner answers a share application of the user userId; accepted, the device joins that
     * user's list. The applicant hears of it through event 0x3004 (ownerAccount, ownerID, tips,
     * accept and the device).
     */
    public void confirmDeviceApply(String deviceId, String userId, boolean accept,
                                   MSmartCallback callback) {
        synchronized (cloud) {
            Appliance appliance = userDevice(deviceId, callback);
            if (appliance == null) {
                return;
            }
            if (appliance.owner != cloud.current) {
                Cloud.fail(callback, Cloud.NOT_OWNER);
                return;
            }
            Cloud.Account applicant = cloud.accountById(userId);
            if (applicant == null || !cloud.shareApplications.remove(deviceId + "/" + userId)) {
                Cloud.fail(callback, Cloud.NO_APPLICATION);
                return;
            }
            if (accept) {
                appliance.users.add(applicant);
            }
            Bundle extras = cloud.deviceBundle(appliance, applicant);
            extras.putString("ownerAccount", cloud.current.email);
            extras.putString("ownerID", cloud.current.id);
            extras.putString("tips", appliance.name + (accept ? " is shared with you"
                    : " is not shared with you"));
            extras.putBoolean("accept", accept);
            cloud.notifyListeners(Cloud.EVENT_SHARE_ANSWER, "", extras);
        }
        Cloud.complete(callback);
    }

    /**
     * Binds an appliance that network set-up found ("0xAC" air conditioner, "0xA1" dehumidifier)
     * to the logged-in user; answers its device-list Bundle.
     */
    public void bindDevice(String deviceType, String deviceName,
                           MSmartDataCallback<Bundle> callback) {
        Bundle device;
        synchronized (cloud) {
            if (cloud.current == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            Appliance appliance = cloud.bindAppliance(deviceType, deviceName, cloud.current);
            device = cloud.deviceBundle(appliance, cloud.current);
        }
        Cloud.complete(callback, device);
    }

    /**
     * Sends a command frame to a device of the user's list; the appliance applies it and its
     * answer frame comes back. A frame that changed the appliance is reported to the listeners as
     * event 0x1004 (deviceID, deviceName, deviceType, isOnline).
     */
    public void sendDeviceData(String deviceId, byte[] data, MSmartDataCallback<byte[]> callback) {
        byte[] answer;
        synchronized (cloud) {
            if (cloud.current == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            Appliance appliance = cloud.deviceOf(cloud.current, deviceId);
            if (appliance == null) {
                Cloud.fail(callback, Cloud.NO_DEVICE);
                return;
            }
            answer = appliance.answer(data);
            if (cloud.logEnabled) {
                Log.d(Cloud.TAG, appliance.type + " " + deviceId + " got "
                        + (data != null ? FactoryDataBody.printHexString(data) : null)
                        + ", answered " + (answer != null ? FactoryDataBody.printHexString(answer)
                        : "nothing"));
            }
            if (appliance.takeChanged()) {
                cloud.notifyListeners(Cloud.EVENT_STATUS_REPORT, "",
                        cloud.deviceBundle(appliance, cloud.current));
            }
        }
        if (answer == null) {
            Cloud.fail(callback, Cloud.NO_ANSWER);
        } else {
            Cloud.complete(callback, answer);
        }
    }

    /**
     * Passes an app-server request on: posts json to the path uri of the server that the app's
     * setting (the system property util.ServerUrl.PROPERTY, a base such as http://host:port)
     * names, and answers the response body as the Bundle's "data". Unset, the request fails at
     * once with 3501.
     */
    public void sendDataToBaseServer(String serviceType, final String uri, final String json,
                                     final MSmartDataCallback<Bundle> callback) {
        final String server = System.getProperty(ServerUrl.PROPERTY);
        if (TextUtils.isEmpty(server)) {
            Cloud.fail(callback, Cloud.NO_SERVER);
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(server + uri).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((json != null ? json : "").getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() / 100 != 2) {
                    connection.disconnect();
                    Cloud.fail(callback, Cloud.NO_SERVER);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                Bundle result = new Bundle();
                result.putString("data", body.toString("UTF-8"));
                Cloud.complete(callback, result);
            } catch (Exception e) {
                Log.w(Cloud.TAG, "base server " + uri + ": " + e);
                Cloud.fail(callback, Cloud.NO_SERVER);
            }
        }).start();
    }

    /** The device in the logged-in user's list, or null after reporting the error. */
    private Appliance userDevice(String deviceId, MSmartCallback callback) {
        if (cloud.current == null) {
            Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
            return null;
        }
        Appliance appliance = cloud.deviceOf(cloud.current, deviceId);
        if (appliance == null) {
            Cloud.fail(callback, Cloud.NO_DEVICE);
        }
        return appliance;
    }
}
