/*
 * Uploads one log entry with app, device and user details to the log analysis endpoint. reportLog
 * gathers the values into a map, serializes it to JSON, and encrypts that JSON with AES-CBC under
 * a key derived from the app id and a string resource. Only the ciphertext is sent, in an
 * "encryptData" field, with a SHA-256 signature of the plaintext and the app id in the headers.
 * Failures are caught and printed and responses are only logged, so callers get no result.
 */
package com.branoro.aircondition.obm.report;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.meisdk.utils.DateUtils;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.EncryptUtil;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

public class LogReportHelper {

    /**
     * Action value for login events; reportLog accepts any action string.
     */
    public static final String LOGIN_ACTION = "LOGIN_ACTION";

    public static void reportLog(String logInfo, String action) {
        try {
            Context mContext = ContextUtil.getApplicationContext();
            String appId = Constant.APPID;
            String appName = AppUtil.getAppName(mContext);
            String appPlatform = "android";
            String phoneBrand = Build.BRAND;
            String phoneModel = Build.MODEL;
            String phoneSysVersion = Build.VERSION.RELEASE;
            String appVersion = AppUtil.getVersionName(mContext);
            String userEmail = "";
            // The email lookup has its own try, so a missing user leaves userEmail empty and the
            // log is still sent.
            try {
                userEmail = Content.userInfo.getEmail();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String currentTime = DateUtils.getCurrentTime();

            // The AES key is the upper-cased MD5 of the app id followed by the server_encrypt_key
            // string resource.
            String encryptKey = EncryptUtil.md5(appId + mContext.getResources().getString(R.string.server_encrypt_key)).toUpperCase();

            Map<String, Object> logMaps = new HashMap<>();
            logMaps.put("appId", appId);
            logMaps.put("appName", appName);
            logMaps.put("appPlatform", appPlatform);
            logMaps.put("phoneBrand", phoneBrand);
            logMaps.put("phoneModel", phoneModel);
            logMaps.put("phoneSysVersion", phoneSysVersion);
            logMaps.put("appVersion", appVersion);
            logMaps.put("userEmail", userEmail);
            logMaps.put("logCreateTime", currentTime);
            logMaps.put("logInfo", logInfo);
            logMaps.put("action", action);
            final String logJson = JSON.toJSONString(logMaps);
            String encryptData = EncryptUtil.encryptAESCBC(logJson, encryptKey, "YOUR_AES_IV_HERE");
            // The signature covers the plaintext JSON, not the encrypted body that is actually
            // sent.
            BasicHeader[] headers = {
                    new BasicHeader("signature", EncryptUtil.sha256(logJson)),
                    new BasicHeader("appId", appId)
            };
            Map<String, String> maps = new HashMap<>();
            maps.put("encryptData", encryptData);

            BaseRequestUtils.request(mContext, "https://api.example/log/analize/add",
                    headers,
                    JSON.toJSONString(maps),
                    new ResponseIncludeErrorHandler() {
                        @Override
                        public void DataReceive(String body) {
                            L.i("LogReportHelper DataReceive", body);
                        }

                        @Override
                        public void onError(String error) {
                            L.e("LogReportHelper onError", error);
                        }
                    });

        } catch (Exception e) {
            // Context, resource or encryption failures end up here; nothing is rethrown and no
            // request is made.
            e.printStackTrace();
        }
    }
}
