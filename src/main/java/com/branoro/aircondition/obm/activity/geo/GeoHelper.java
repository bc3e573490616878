package com.branoro.aircondition.obm.activity.geo;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.beans.GeoLocation;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads the appliances' geofences (their LBS configuration) from the app server into GeoCache.
 */
public class GeoHelper {

    private static final String TAG = "GeoHelper";

    /** Whether this build offers the geofence function (the function page's geolocation row). */
    private static final boolean ENABLE_GEO_FUNCTION = true;

    public static boolean hasEnableGeoFunction() {
        return ENABLE_GEO_FUNCTION;
    }

    /**
     * Asks the app server for the appliance's geofence and keeps it in GeoCache (an appliance
     * without one is dropped from it), then posts GeoLocationEvent and lets GeofenceManager watch
     * the new set. tag names the caller in the log; with isNeedToast a failed query is also shown
     * to the user.
     */
    public static void queryDeviceLbsConfig(final String tag, final String applianceId, final boolean isNeedToast) {
        if (TextUtils.isEmpty(applianceId)) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("applianceId", applianceId);
        RequestUtils.request(ServerPath.URL_GET_LBS_DEVICE_CONFIG, body.toJSONString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                ResultModel model = data == null ? null : JSON.parseObject(data.getString("data"), ResultModel.class);
                if (model == null || !"0".equals(model.getErrCode())) {
                    fail(model != null ? model.getErrMsg() : null);
                    return;
                }
                GeoLocation location = TextUtils.isEmpty(model.getResult()) ? null
                        : JSON.parseObject(model.getResult(), GeoLocation.class);
                if (location == null) {
                    GeoCache.getInstance().removeGeoLocation(applianceId);
                } else {
                    location.setApplianceId(applianceId);
                    GeoCache.getInstance().putGeoLocation(location);
                }
                L.i(TAG, tag + " lbs config of " + applianceId + ": " + model.getResult());
                EventBus.getDefault().post(new GeoLocationEvent());
                GeofenceManager.init(ContextUtil.getApplicationContext());
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                fail(errorMessage.getErrorMessage());
            }

            private void fail(String message) {
                L.e(TAG, tag + " lbs config of " + applianceId + " failed: " + message);
                if (isNeedToast && !TextUtils.isEmpty(message)) {
                    ToastUtil.show(ContextUtil.getApplicationContext(), message);
                }
            }
        });
    }
}
