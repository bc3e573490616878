/*
 * Gets a per-user activity token and opens the activity page with it. getElebActivityToken posts
 * the activity UUID, app id and user id to /activity/getToken. When a non-empty token comes back,
 * it posts an ElebActivityEvent on the default EventBus and returns nothing to the caller.
 * gotoElebH5 takes the event's three values, appends them and the device language to the URL, and
 * starts WebActivity.
 */
package com.branoro.aircondition.obm.luckydraw.eleb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.luckydraw.ActivityTokenBean;
import com.branoro.aircondition.obm.luckydraw.event.ElebActivityEvent;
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

public class ElebHelper {

    /**
     * 获取 token
     *
     * @param activityUUID
     * @param activityUrl
     */
    public static void getElebActivityToken(String activityUUID, String activityUrl) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("activityUUID", activityUUID);
            requestMap.put("AppId", Constant.APPID);
            requestMap.put("userId", Content.userInfo.getId());

            RequestUtils.request("/activity/getToken", JSON.toJSONString(requestMap), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    // A null bean or an empty token ends here without a word, so subscribers only
                    // ever receive events that carry a usable token.
                    ActivityTokenBean tokenBean = HttpResponseConvertUtil.convert(ActivityTokenBean.class, bundle);
                    if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
                        EventBus.getDefault().post(new ElebActivityEvent(activityUUID, activityUrl, tokenBean.getToken()));
                    }
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    // Errors are only logged and no event is posted, so nothing downstream runs.
                    L.e("ElebHelper HttpResponse", errorMessage.getErrorMessage());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request, including a missing
            // Content.userInfo, are printed and swallowed.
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
    public static void gotoElebH5(String activityUUID, String activityUrl, String token) {
        // activityUrl must be non-null. Example: url P, UUID u1 and token t on an English device
        // give P?activityUUID=u1&token=t&language=en.
        StringBuilder activity = new StringBuilder(activityUrl);
        activity.append("?activityUUID=").append(activityUUID)
                .append("&token=").append(token)
                .append("&language=").append(Locale.getDefault().getLanguage());

        Intent intent = new Intent(ContextUtil.getApplicationContext(), WebActivity.class);
        // Needed because the start comes from the application context, and Android refuses to
        // start an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", activity.toString());
        ContextUtil.getApplicationContext().startActivity(intent);

        L.i("ElebHelper gotoElebH5 :", activity.toString());
    }
}
