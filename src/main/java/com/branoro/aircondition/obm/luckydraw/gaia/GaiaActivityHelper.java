/*
 * Requests a per-user token for an activity and then opens the activity's web page.
 * getGaiaActivityToken sends the activity UUID, app id and current user id to /activity/getToken.
 * It posts a GaiaActivityEvent on the default EventBus only when a non-empty token arrives.
 * gotoActivityH5 receives those same three values, adds them and the device language as query
 * parameters, and launches WebActivity. The two methods share no state.
 */
package com.branoro.aircondition.obm.luckydraw.gaia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.luckydraw.ActivityTokenBean;
import com.branoro.aircondition.obm.luckydraw.event.GaiaActivityEvent;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GaiaActivityHelper {

    /**
     * 获取 token
     *
     * @param activityUUID
     * @param activityUrl
     */
    public static void getGaiaActivityToken(String activityUUID, String activityUrl) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("activityUUID", activityUUID);
            requestMap.put("AppId", Constant.APPID);
            requestMap.put("userId", Content.userInfo.getId());

            RequestUtils.request("/activity/getToken", JSON.toJSONString(requestMap), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    // Conversion failure (null) and a blank token are both dropped without notice,
                    // so every posted event holds a real token.
                    ActivityTokenBean tokenBean = HttpResponseConvertUtil.convert(ActivityTokenBean.class, bundle);
                    if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
                        EventBus.getDefault().post(new GaiaActivityEvent(activityUUID, activityUrl, tokenBean.getToken()));
                    }
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    // On failure only a log line is written and nothing is posted.
                    L.e("GaiaActivityHelper HttpResponse", errorMessage.getErrorMessage());
                }
            });
        } catch (Exception e) {
            // Any exception during request setup, such as a null Content.userInfo, is printed here
            // and never reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * 打开外链
     *
     * @param activityUUID
     * @param activityUrl
     * @param token
     */
    public static void gotoActivityH5(String activityUUID, String activityUrl, String token) {
        // activityUrl must not be null. Example: url P, UUID g7 and token k with a French locale
        // produce P?activityUUID=g7&token=k&language=fr.
        StringBuilder activity = new StringBuilder(activityUrl);
        activity.append("?activityUUID=").append(activityUUID).append("&token=").append(token).append("&language=").append(Locale.getDefault().getLanguage());

        Intent intent = new Intent(ContextUtil.getApplicationContext(), WebActivity.class);
        // The application context is not an Activity, so Android only allows this start with
        // FLAG_ACTIVITY_NEW_TASK set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", activity.toString());
        ContextUtil.getApplicationContext().startActivity(intent);

        L.i("GaiaActivityHelper gotoActivityH5 :", activity.toString());
    }
}
