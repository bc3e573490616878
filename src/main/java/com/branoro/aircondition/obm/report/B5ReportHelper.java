/*
 * Sends a device's raw B5 group 1 data to the server's device-functions endpoint, tagged with the
 * app id, appliance id and appliance type. The call is fire-and-forget: success and error are only
 * logged, and nothing is returned to the caller.
 */
package com.branoro.aircondition.obm.report;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

public class B5ReportHelper {

    /**
     * Appliance type codes a caller can pass as applianceType to reportB5; they are not final, so
     * they can be reassigned at runtime.
     */
    public static String B5DeviceTypeForAirCondition = "AC";
    public static String B5DeviceTypeForDeHumi = "A1";

    public static void reportB5(String applianceId, String applianceType, String rawB5Group1){

        Map<String, String> maps = new HashMap<>();
        maps.put("appId", Constant.APPID);
        maps.put("applianceId", applianceId);
        maps.put("applianceType", applianceType);
        maps.put("rawB5Group1", rawB5Group1);

        String url = "/deviceinfo/functions/set";

        // RequestUtils gets a relative path here, while the other helpers pass full URLs to
        // BaseRequestUtils.
        RequestUtils.request(url, JSON.toJSONString(maps), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle mSmartBundle) {
                L.i("B5ReportHelper onComplete", HttpResponseConvertUtil.convert(mSmartBundle).toString());
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                L.e("B5ReportHelper HttpResponse", mSmartErrorMessage.getErrorMessage());
            }
        });
    }
}
