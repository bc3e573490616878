/*
 * Keeps warranty-extension state per device in static fields and builds the activity link.
 * refreshDeviceStatus stores the URL and fills a status map from JSON. It then starts an
 * asynchronous token request and posts InsuranceActivityRefreshEvent. isNeedShowInsuranceEnter
 * reads the map plus the entries the user closed. getActivityUrl needs an earlier refresh for its
 * URL, and it needs the token response for its token.
 */
package com.branoro.aircondition.obm.luckydraw.insurance;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.luckydraw.ActivityTokenBean;
import com.branoro.aircondition.obm.luckydraw.event.InsuranceActivityRefreshEvent;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 延保活动帮助类
 */
public class InsuranceActivityHelper {

    private static String sActivityUrl;
    private static String sActivityToken;

    /**
     * Null means no status data, so every entry stays hidden; the map is created on the first
     * non-empty refresh.
     */
    private static HashMap<String, String> sDeviceInsuranceStatus;

    /**
     * Used as a set of appliance ids whose entry was closed; nothing in this class removes an id
     * from it.
     */
    private static HashMap<String, String> sDeviceHadCloseEnter = new HashMap<>();

    public static void refreshDeviceStatus(String status, String activityUrl, String activityUUID) {
        sActivityUrl = activityUrl;

        // An empty status clears all statuses and skips both the token request and the refresh
        // event.
        if (TextUtils.isEmpty(status)) {
            sDeviceInsuranceStatus = null;
        } else {
            if (sDeviceInsuranceStatus == null) {
                sDeviceInsuranceStatus = new HashMap<>();
            }

            // Old entries are kept, and matching ids are overwritten. Example:
            // [{"applianceId":"a1","warrantyStatus":"NOT_EXTENDED"}] stores a1 mapped to
            // NOT_EXTENDED.
            List<ActivityInsuranceBean> bean = new Gson().fromJson(status, new TypeToken<List<ActivityInsuranceBean>>() {
            }.getType());
            if (bean != null && bean.size() > 0) {
                for (ActivityInsuranceBean insuranceBean : bean) {
                    sDeviceInsuranceStatus.put(insuranceBean.getApplianceId(), insuranceBean.getWarrantyStatus());
                }
            }

            getActivityToken(activityUUID);

            EventBus.getDefault().post(new InsuranceActivityRefreshEvent(true));
        }
    }

    /**
     * True only when data exists, the id was not closed and its status is exactly NOT_EXTENDED; an
     * unknown id reads null and gives false.
     */
    public static boolean isNeedShowInsuranceEnter(String applianceId) {
        if (sDeviceInsuranceStatus == null) {
            return false;
        } else {
            if (sDeviceHadCloseEnter.containsKey(applianceId)) {
                return false;
            }

            String status = sDeviceInsuranceStatus.get(applianceId);
            if (ActivityInsuranceBean.STATUS_NOT_EXTENDED.equals(status)) {
                return true;
            }
        }
        return false;
    }

    public static void hadHadCloseEnter(String applianceId) {
        sDeviceHadCloseEnter.put(applianceId, applianceId);
    }

    public static String getActivityUrl(String applianceId) {
        StringBuilder builder = new StringBuilder(sActivityUrl);
        // Example: URL P, token t and appliance a1 give P?token=t&appId= followed by
        // Constant.APPID and then &applianceId=a1. Before the token arrives, StringBuilder appends
        // the text null.
        builder.append("?token=").append(sActivityToken);
        builder.append("&appId=").append(Constant.APPID);
        builder.append("&applianceId=").append(applianceId);
        L.d("InsuranceActivityHelper", "getActivityUrl : " + builder.toString());
        return builder.toString();
    }

    /**
     * 获取 token
     *
     * @param activityUUID
     */
    public static void getActivityToken(String activityUUID) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("activityUUID", activityUUID);
            requestMap.put("AppId", Constant.APPID);
            requestMap.put("userId", Content.userInfo.getId());

            RequestUtils.request("/activity/getToken", JSON.toJSONString(requestMap), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    ActivityTokenBean tokenBean = HttpResponseConvertUtil.convert(ActivityTokenBean.class, bundle);
                    if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
                        // Stored for later getActivityUrl calls; a failed or empty response leaves
                        // the previous token in place.
                        sActivityToken = tokenBean.getToken();
                        L.d("InsuranceActivityHelper HttpResponse", "sActivityToken : " + sActivityToken);
                    }
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    L.e("InsuranceActivityHelper HttpResponse", errorMessage.getErrorMessage());
                }
            });
        } catch (Exception e) {
            // Exceptions, including a missing Content.userInfo, are printed and swallowed.
            e.printStackTrace();
        }
    }
}
