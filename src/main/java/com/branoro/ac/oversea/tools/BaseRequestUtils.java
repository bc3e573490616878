/*
 * Static helpers that send requests either over HTTP through NetUtils or through the SDK's device
 * manager. The public request overloads log the target, start a new background thread for each
 * call, and post to the address that ServerUrl.resolve produces. They pass results on to the
 * caller's handler. The protected send and request methods hand bytes or a URI straight to
 * MSmartUserDeviceManager without starting a thread. Only the RequestParams overload checks
 * connectivity first, and it reports an offline device to the handler without touching the
 * network.
 */
package com.branoro.ac.oversea.tools;

import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.branoro.api.handler.ResponseFileHandler;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.util.L;
import com.branoro.util.NetUtils;
import com.branoro.util.ResponseCallback;
import com.branoro.util.ServerUrl;

import cz.msebera.android.httpclient.Header;

public class BaseRequestUtils {

    /**
     * Posts the JSON body on a new thread. Success text goes to mHandler.DataReceive and failure
     * text to mHandler.onError, both called from the ResponseCallback as it is, with no switch
     * back to the main thread in this code.
     */
    public static void request(final Context context, final String url, final String json,
                               final ResponseIncludeErrorHandler mHandler) {
        L.i("HttpRequest", "http request  url=" + url);
        L.i("HttpRequest", "http request json=" + json);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtils.getInstance(context).post(ServerUrl.resolve(url), json, new ResponseCallback() {

                    @Override
                    public void receiveMessage(String message) {
                        mHandler.DataReceive(message);
                    }

                    @Override
                    public void onError(String error) {
                        mHandler.onError(error);
                    }
                });
            }
        }).start();
    }

    /**
     * Same flow as the overload above, except that the given headers are passed along to
     * NetUtils.post.
     */
    public static void request(final Context context, final String url,
                               Header[] headers, final String json, final ResponseIncludeErrorHandler mHandler) {
        L.i("HttpRequest", "http request  url=" + url);
        L.i("HttpRequest", "http request json=" + json);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtils.getInstance(context).post(ServerUrl.resolve(url), headers, json,
                    new ResponseCallback() {

                        @Override
                        public void receiveMessage(String message) {
                            mHandler.DataReceive(message);
                        }

                        @Override
                        public void onError(String error) {
                            mHandler.onError(error);
                        }
                    });
            }
        }).start();
    }

    protected static void send(String deviceId, byte[] data, MSmartDataCallback<byte[]> callback) {
        MSmartSDK mSmartSDK = MSmartSDK.getInstance();
        // The manager is looked up by the fixed key "deviceManager" and cast, and each call
        // repeats the lookup.
        MSmartUserDeviceManager manager = (MSmartUserDeviceManager) mSmartSDK.getSDKManager("deviceManager");

        manager.sendDeviceData(deviceId, data, callback);
    }

    protected static void request(String serviceType, String deviceId, String uri, MSmartDataCallback<Bundle>
        callback) {
        MSmartSDK mSmartSDK = MSmartSDK.getInstance();
        MSmartUserDeviceManager manager = (MSmartUserDeviceManager) mSmartSDK.getSDKManager("deviceManager");
        manager.sendDataToBaseServer(serviceType, deviceId, uri, callback);
    }

    /**
     * Delegates with the fixed service type "0x01", and the json argument is passed on as the uri
     * parameter of the four-argument overload.
     */
    protected static void request ( String deviceId, String json, MSmartDataCallback<Bundle> callback) {
        request("0x01", deviceId, json, callback);
    }

    public static void request(Context context, final String url, final RequestParams requestParams,
                              final ResponseFileHandler mHandler) {
        L.i("JUNE", "request  url=" + url);
        if (requestParams != null)
            L.i("JUNE", "requestParams json=" + requestParams.toString());
        // When offline, onError is called synchronously on the caller's thread and no thread is
        // started. Otherwise the post runs on a new thread and mHandler receives the response
        // directly from NetUtils.
        if (NetUtils.isConnected(context)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetUtils.getInstance(context).post(ServerUrl.resolve(url), requestParams, mHandler);
                }
            }).start();
        }else {
            mHandler.onError("Network exception, please check the network");
        }
    }
}
