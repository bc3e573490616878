/*
 * Caches the signed-in user's region in Content.mRegion and answers region checks against it.
 * fetchUserRegion posts the app id and user email with a signature header, and on a usable reply
 * stores the region and updates the per-user red point flag. removeUserRegion clears the cache at
 * once and tells the server to drop the region. The check methods compare the cached region code
 * with fixed codes, so they return false until a fetch has succeeded and again after a removal.
 * Each public method first consults isEnableRegionFunc.
 */
package com.branoro.aircondition.obm.region;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.EncryptUtil;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegionHelper {

    /**
     * Always returns true as written, so the guards at the top of the other methods never stop
     * them.
     */
    public static boolean isEnableRegionFunc(){
        return true;
    }

    public static boolean ifUserIsMalaysiaRegion() {
        if (!isEnableRegionFunc()) {
            return false;
        }
        // 判断当前用户是否为马来西亚用户
        return Content.mRegion != null && "45800000".equals(Content.mRegion.getRegionCode());
    }

    // 判断地区是埃及或者中东
    public static boolean ifUserIsEgyptOrUAERegion() {
        if (!isEnableRegionFunc()) {
            return false;
        }
        return Content.mRegion != null && ("81800000".equals(Content.mRegion.getRegionCode())
                || "78400000".equals(Content.mRegion.getRegionCode()));
    }


    // 判定用户是否是美国用户
    public static boolean ifUserIsUniteStateRegion() {
        if (!isEnableRegionFunc()) {
            return false;
        }
        // A null cached region yields false here and in the other cached checks, so callers need
        // no null check of their own.
        return Content.mRegion != null && "84000000".equals(Content.mRegion.getRegionCode());
    }

    // 判定用户是否是美国用户
    public static boolean ifUserIsUniteStateRegion(String region) {
        if (!isEnableRegionFunc()) {
            return false;
        }
        // Checks a code given by the caller instead of the cache, and a null argument gives false.
        if ("84000000".equals(region)) {
            return true;
        } else {
            return false;
        }
    }

    // 获取用户地区
    public static void fetchUserRegion() {
        if (!isEnableRegionFunc()) {
            return;
        }

        Map data = new HashMap();
        data.put("appId", Constant.APPID);
        data.put("userEmail", Content.userInfo.getEmail());
        // Map keys are sorted before serializing so the same data always yields the same body
        // text, and the signature header is computed over exactly that text.
        String content = JSON.toJSONString(data, SerializerFeature.MapSortField);

        BasicHeader[] headers = {
                new BasicHeader("signature", EncryptUtil.sha(content))
        };

        BaseRequestUtils.request(
                ContextUtil.getApplicationContext(),
                "https://api.appliance.example/deviceinfo/oversea/app/region/get", headers, content,
                new ResponseIncludeErrorHandler() {
                    @Override
                    public void DataReceive(String response) {
                        ResultModel model = JSON.parseObject(response, ResultModel.class);
                        RegionBean result = HttpResponseConvertUtil.convertObject(RegionBean.class, model);
                        // A null result leaves any earlier cached region in place.
                        if (result != null) {
                            // 把当前的Region信息存入缓存
                            Content.mRegion = result;

                            // 红点判定
                            try {
                                // The red point flag is true when the region name is null or empty
                                // and false otherwise, and it is stored under a key ending in the
                                // user id. The refresh event then lets listening screens redraw
                                // the point.
                                if (TextUtils.isEmpty(Content.mRegion.getName())) {
                                    SharedPreferencesTool.putObj(App.getInstance(), "IS_SHOW_ME_REGION_RED_POINT_V2" + Content.userInfo.getId(), true);
                                } else {
                                    SharedPreferencesTool.putObj(App.getInstance(), "IS_SHOW_ME_REGION_RED_POINT_V2" + Content.userInfo.getId(), false);
                                }
                                EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_REFRESH_RED_POINT));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Errors are only logged, and the cached region is left unchanged.
                        L.e("RegionHelper HttpResponse", errorMsg);
                    }
                });
    }

    // 清理用户地区
    public static void removeUserRegion() {
        if (!isEnableRegionFunc()) {
            return;
        }
        // The cache is cleared before the request, so region checks return false at once whatever
        // the server answers.
        Content.mRegion = null;
        Map data = new HashMap();
        data.put("appId", Constant.APPID);
        // The current time in milliseconds is part of the signed body, so the body and its
        // signature change from one removal request to the next.
        data.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        data.put("userEmail", Content.userInfo.getEmail());
        String content = JSON.toJSONString(data, SerializerFeature.MapSortField);

        BasicHeader[] headers = {
                new BasicHeader("signature", EncryptUtil.sha(content))
        };

        BaseRequestUtils.request(
                App.getInstance().getApplicationContext(),
                "https://api.appliance.example/deviceinfo/oversea/app/region/remove", headers, content,
                new ResponseIncludeErrorHandler() {

                    @Override
                    public void onError(String errorMsg) {
                        L.e("RegionHelper HttpResponse", errorMsg);
                    }

                    @Override
                    public void DataReceive(String response) {
                        L.i("RegionHelper HttpResponse removeUserRegion", response);
                    }
                });
    }
}
