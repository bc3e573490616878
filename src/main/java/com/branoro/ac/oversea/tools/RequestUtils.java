package com.branoro.ac.oversea.tools;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

/**
 * The app-server requests the screens make, passed on by the IoT SDK (the path is one of
 * message.ServerPath's), and the frames they send to an appliance. An app-server answer is a
 * Bundle whose "data" is the server's ResultModel JSON.
 */
public class RequestUtils extends BaseRequestUtils {

    /** Posts the JSON text json to the app server's path url. */
    public static void request(String url, String json, MSmartDataCallback<Bundle> callback) {
        BaseRequestUtils.request(url, json, callback);
    }

    /** Posts a bean (or a Map) as JSON to the app server's path url. */
    public static void request(String url, Object params, MSmartDataCallback<Bundle> callback) {
        request(url, JSON.toJSONString(params), callback);
    }

    /** Sends the frame a body builds to the appliance; the answer is its answer frame. */
    public static void send(String deviceId, FactoryDataBody body, MSmartDataCallback<byte[]> callback) {
        send(deviceId, body.toBytes(), callback);
    }
}
