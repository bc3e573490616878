/*
 * Fetches the user's promotional activities from the server and announces them over EventBus.
 * fetchActivityList posts the app and user ids to /activity/list and hands each recognised
 * activity to its helper. It posts empty Eleb, Gaia or Christmas events for activities that are
 * absent. getChristmasActivityToken posts a filled Christmas event once a token arrives, and
 * gotoChristmasLuckyDraw opens the lucky-draw page in WebActivity from the uuid, url and token it
 * is given.
 */
package com.branoro.aircondition.obm.luckydraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.event.ChristmasActivityEvent;
import com.branoro.aircondition.obm.luckydraw.eleb.ElebHelper;
import com.branoro.aircondition.obm.luckydraw.event.ElebActivityEvent;
import com.branoro.aircondition.obm.luckydraw.event.GaiaActivityEvent;
import com.branoro.aircondition.obm.luckydraw.gaia.GaiaActivityHelper;
import com.branoro.aircondition.obm.luckydraw.insurance.InsuranceActivityHelper;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LuckyDrawActivityHelper {
    /**
     * These names are compared with ActivityBean.getName() to pick how each listed activity is
     * handled.
     */
    public static final String ACTIVITY_NAME = "xmas21";
    public static final String ACTIVITY2_NAME = "drawNbonusSGP22";
    public static final String ACTIVITY3_NAME = "USNWarr22";
    public static final String ACTIVITY4_NAME = "ELEB22";
    public static final String ACTIVITY5_NAME = "HUNGAIA22";
    public static final String ACTIVITY6_NAME = "ELEB22GR";

    public static void fetchActivityList() {
        // Any exception while building or sending the request, such as a null Content.userInfo, is
        // caught and only printed, so no event is posted.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("appId", Constant.APPID);
            map.put("userId", Content.userInfo.getId());
            RequestUtils.request("/activity/list", JSON.toJSONString(map),
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle data) {
                            try {
                                ResultModel bean = HttpResponseConvertUtil.convert(data);
                                // The response's result string is parsed as a JSON array of
                                // ActivityBean.
                                List<ActivityBean> activityBeans = new Gson().fromJson(bean.getResult(),
                                        new TypeToken<List<ActivityBean>>() {
                                        }.getType());
                                // An empty or missing list posts only an empty Christmas event; no
                                // empty Eleb or Gaia events are sent on this path.
                                if (activityBeans == null || activityBeans.isEmpty()) {
                                    EventBus.getDefault()
                                            .post(new ChristmasActivityEvent(null, null, null));
                                    return;
                                }
                                // These flags track whether any Eleb or Gaia activity was seen, so
                                // that an empty event is posted for each kind that is missing.
                                boolean hasEleb = false;
                                boolean hasGaia = false;
                                // Every matching entry is handled, so an ELEB22 entry and an
                                // ELEB22GR entry together start two Eleb token requests.
                                for (ActivityBean a : activityBeans) {
                                    // 刷新US活动的设备状态
                                    if (ACTIVITY3_NAME.equals(a.getName())) {
                                        // The US insurance activity gets a device status refresh
                                        // rather than a token request.
                                        InsuranceActivityHelper.refreshDeviceStatus(a.getRemark(), a.getUrl(),
                                                a.getUuid());
                                    }

                                    if (ACTIVITY4_NAME.equals(a.getName()) || ACTIVITY6_NAME.equals(a.getName())) {
                                        ElebHelper.getElebActivityToken(a.getUuid(), a.getUrl());
                                        hasEleb = true;
                                    }

                                    if (ACTIVITY5_NAME.equals(a.getName())) {
                                        GaiaActivityHelper.getGaiaActivityToken(a.getUuid(), a.getUrl());
                                        hasGaia = true;
                                    }
                                }

                                // 没有对应活动时发送空事件
                                if (!hasEleb) {
                                    EventBus.getDefault()
                                            .post(new ElebActivityEvent(null, null, null));
                                }

                                if (!hasGaia) {
                                    EventBus.getDefault()
                                            .post(new GaiaActivityEvent(null, null, null));
                                }

                                // 取圣诞活动信息,没有就发送空活动
                                for (ActivityBean a : activityBeans) {
                                    // Only the first drawNbonusSGP22 entry is used. Its token
                                    // request posts the Christmas event later, so the return skips
                                    // the empty event below.
                                    if (ACTIVITY2_NAME.equals(a.getName())) {
                                        getChristmasActivityToken(a.getUuid(), a.getUrl());
                                        return;
                                    }

                                }
                                // Reached when no drawNbonusSGP22 entry exists.
                                EventBus.getDefault()
                                        .post(new ChristmasActivityEvent(null, null, null));
                            } catch (Exception e) {
                                // A parse failure also posts an empty Christmas event. If the
                                // failure happens before the hasEleb and hasGaia checks, the empty
                                // Eleb and Gaia events are skipped.
                                L.e("LuckyDrawActivityHelper onComplete Exception", e.toString());
                                e.printStackTrace();
                                // 异常时发送空的活动
                                EventBus.getDefault()
                                        .post(new ChristmasActivityEvent(null, null, null));
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage data) {
                            // A failed request is only logged; no event is posted, so listeners
                            // receive nothing for this round.
                            L.e("LuckyDrawActivityHelper HttpResponse", data.getErrorMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a token for one activity and, on success, posts a ChristmasActivityEvent carrying
     * the uuid and url passed in plus that token.
     */
    public static void getChristmasActivityToken(String activityUUID, String activityUrl) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("activityUUID", activityUUID);
            map.put("AppId", Constant.APPID);
            map.put("userId", Content.userInfo.getId());
            RequestUtils.request("/activity/getToken", JSON.toJSONString(map),
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle data) {
                            ActivityTokenBean bean = HttpResponseConvertUtil.convert(ActivityTokenBean.class, data);
                            // A null bean or an empty token posts nothing, unlike
                            // fetchActivityList, which posts an empty event when the activity is
                            // missing.
                            if (bean != null && !TextUtils.isEmpty(bean.getToken())) {
                                EventBus.getDefault()
                                        .post(new ChristmasActivityEvent(activityUUID, activityUrl, bean.getToken()));
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage data) {
                            L.e("LuckyDrawActivityHelper HttpResponse", data.getErrorMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the page address by appending query parameters to url. With activityUUID "u1", token
     * "t" and an English default locale, url gains "?activityUUID=u1&token=t&language=en".
     */
    public static void gotoChristmasLuckyDraw(String activityUUID, String url, String token) {
        StringBuilder urlSb = new StringBuilder(url);
        urlSb.append("?").append("activityUUID").append("=").append(activityUUID);
        urlSb.append("&").append("token").append("=").append(token);
        urlSb.append("&").append("language").append("=").append(Locale.getDefault().getLanguage());

        Intent intent = new Intent(ContextUtil.getApplicationContext(),
                WebActivity.class);
        // This flag is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", urlSb.toString());
        ContextUtil.getApplicationContext().startActivity(intent);
    }
}
