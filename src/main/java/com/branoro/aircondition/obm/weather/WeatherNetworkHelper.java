/*
 * Static weather helpers that read the shared Content fields for token, language, coordinates,
 * user and temperature unit. getWeatherDetailsUrl turns a fetched WeatherDataBean and those fields
 * into the detail page address. getWeatherInfo fetches the weather with Retrofit and reports
 * through OnWeatherInfoResult. The two temperature unit methods read and write the user's unit
 * preference through RequestUtils and keep Content.temperatureUnitEnum in step, and later detail
 * URLs carry that field.
 */
package com.branoro.aircondition.obm.weather;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.beans.HttpResult;
import com.branoro.aircondition.obm.beans.weather.PreferencesModel;
import com.branoro.aircondition.obm.beans.weather.TemperatureUnitModel;
import com.branoro.aircondition.obm.beans.weather.WeatherDataBean;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.internet.retrofit.HttpChannel;
import com.branoro.aircondition.obm.internet.retrofit.WeatherServiceApi;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.util.ServerUrl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherNetworkHelper {
    /**
     * 测试环境
     */
    public static final String UAT_BASE_URL = "https://weather-host.example/static/app/weather-uat/index.html#/";

    public static final String SIT_BASE_URL = "https://weather-host.example/static/app/weather-sit/index.html#/";

    /**
     * Checked with String.contains against the whole pipe-joined text, so codes are tested as
     * substrings: "de" passes, but a tag such as "pt-br" does not and ends up as "en".
     */
    public static final String SUPPORT_LANGUAGE = "tr|el|ru|hu|it|ar|es|ja|fr|pt|ko|de|pl|sv|nl|ro|hr|zh";

    /**
     * 获取当天温度详细天气H5页面的URL地址
     *
     * @param weatherDataBean
     * @return 获取当天温度详细天气H5页面的URL地址
     */
    public static String getWeatherDetailsUrl(WeatherDataBean weatherDataBean) {
        // Callers get an empty string, not null, when there is no bean or no location.
        if (weatherDataBean == null || weatherDataBean.location == null) {
            return "";
        }
        // The query comes after the '#/' fragment, so it is read by the page's router. Location
        // names are percent-encoded, other values are concatenated as they are; the unit is the
        // enum name, for example temperatureUnit=CELSIUS.
        return getBaseUrl()
                + "?accessToken=" + Content.AccessToken
                + "&location=" + Content.longitudeAndLatitude
                + "&country=" + Uri.encode(weatherDataBean.location.countryEn)
                + "&province=" + Uri.encode(weatherDataBean.location.provinceEn)
                + "&city=" + Uri.encode(weatherDataBean.location.cityEn)
                + "&lang=" + Content.language
                + "&temperatureUnit=" + Content.temperatureUnitEnum;
    }


    /**
     * 获取天气信息
     */
    public static void getWeatherInfo(final OnWeatherInfoResult onWeatherInfoResult) {
        // With no callback there is nowhere to report, so no request is sent.
        if (onWeatherInfoResult == null) {
            return;
        }
        try {
            Map header = new HashMap();
            // The token comes from Content; an expired token shows up as HTTP 401 in onResponse.
            header.put("Authorization", "Bearer " + Content.AccessToken);

            // A null language throws here. The outer catch prints it and reports it through
            // getWeatherInfoError.
            String language = Content.language;
            //不支持的语言，默认设置英文
            if (!SUPPORT_LANGUAGE.contains(language.toLowerCase())) {
                language = "en";
            }
            //日语格式
            if ("ja".equals(language)) {
                language = "ja-jp";
            }
            // Checked last, so it wins: a device locale of zh_TW sends "zh-hant" even when
            // Content.language is "fr".
            if (AppUtil.getLocalLanguage().contains("zh_HK") || AppUtil.getLocalLanguage().contains("zh_TW")) {
                //港澳台
                language = "zh-hant";
            }
            // The arguments are the user id, the stored coordinates as the location, the adjusted
            // language and the literal "all"; enqueue makes the call asynchronous, so results only
            // arrive through the Callback.
            Call<HttpResult<WeatherDataBean>> call = HttpChannel.getInstance().getRetrofit().create(WeatherServiceApi.class).getWeather(header,
                    Content.userInfo.getId(),
                    Content.longitudeAndLatitude, //就近城市  目前用我们定位的经度纬度
                    language,
                    "all"
            );
            call.enqueue(new Callback<HttpResult<WeatherDataBean>>() {
                @Override
                public void onResponse(Call<HttpResult<WeatherDataBean>> call, Response<HttpResult<WeatherDataBean>> response) {
                    if (onWeatherInfoResult == null) {
                        return;
                    }
                    // A 401 is handled before the body is read, and the caller is asked to fetch a
                    // new token instead of getting a result.
                    if (response.code() == 401) {
                        //token过期,需要去重新获取
                        onWeatherInfoResult.getTokenAgain();
                    } else {
                        // Every other status lands here, including non-2xx ones, for which
                        // Retrofit's body() is null, so the callback can receive null.
                        onWeatherInfoResult.getWeatherInfoResult(response.body());
                    }

                }

                @Override
                public void onFailure(Call<HttpResult<WeatherDataBean>> call, Throwable t) {
                    if (onWeatherInfoResult == null) {
                        return;
                    }
                    // Transport failures, such as no connection or a body that cannot be
                    // converted, arrive here.
                    onWeatherInfoResult.getWeatherInfoError(t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions while building the request, such as a null Content.userInfo, reach the
            // caller through the same error callback as network failures.
            onWeatherInfoResult.getWeatherInfoError(e);
        }
    }

    /**
     * 获取摄氏度还是华摄氏度
     */
    public static void getTemperatureUnit() {
        // There is no callback; the result only lands in Content, the WEATHER_UNIT preference and
        // an ON_TEMPERATURE_UNIT_CHANGE event.
        try {
            Map map = new HashMap();
            // A null Content.currUser throws here, and the outer catch only logs it.
            map.put("userId", Content.currUser.getUserId());
            RequestUtils.request("/settings/userPreferences/get", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {

                @Override
                public void onComplete(Bundle bundle) {
                    try {
                        // The reply nests JSON text three levels deep: the data string parses to
                        // ResultModel, its result string to TemperatureUnitModel, and its
                        // preferences string to PreferencesModel. A missing level at any depth
                        // leaves Content and the preference unchanged.
                        if (bundle.containsKey("data")) {
                            ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                            if (resultModel != null && resultModel.getResult() != null) {
                                TemperatureUnitModel temperatureUnitModel = JSON.parseObject(resultModel.getResult(), TemperatureUnitModel.class);
                                if (temperatureUnitModel != null && temperatureUnitModel.getPreferences() != null) {
                                    PreferencesModel preferencesModel = JSON.parseObject(temperatureUnitModel.getPreferences(), PreferencesModel.class);
                                    if (preferencesModel != null && preferencesModel.getTemperatureUnit() != null) {
                                        // The comparison ignores case against the enum name:
                                        // "fahrenheit" selects FAHRENHEIT, and any other non-null
                                        // value, such as "celsius", selects CELSIUS.
                                        if (preferencesModel.getTemperatureUnit().toUpperCase(Locale.ROOT).equals(TemperatureUnitEnum.FAHRENHEIT.toString())) {
                                            Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;

                                        } else {
                                            Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;

                                        }
                                        // The unit is saved by enum name, then the event is posted
                                        // so listening screens can refresh.
                                        SharedPreferencesTool.put(App.getInstance(), "WEATHER_UNIT", Content.temperatureUnitEnum.toString());
                                        //刷新一下
                                        EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse exception is only logged; if it happens before the assignment,
                        // Content keeps its previous unit.
                        Log.e("weather", "getTemperatureUnit error:" + e.toString());
                    }

                    Log.e("weather", "getTemperatureUnit success");
                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    // On error, Content and the stored preference stay as they were.
                    Log.e("weather", "getTemperatureUnit error:" + error.errorMessage);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("getTemperatureUnit catch:", e.getMessage());
        }

    }

    /**
     * 给服务器配置摄氏度还是华摄氏度
     */
    public static void setTemperatureUnit(String temperatureUnitStr, final OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit) {
        if (onSetWeatherTemperatureUnit == null) {
            return;
        }
        try {
            // onStart fires before the request is built, so if building or sending throws, the
            // caller gets onFail from the catch below.
            onSetWeatherTemperatureUnit.onStart();
            Map map = new HashMap();
            map.put("userId", Content.currUser.getUserId());
            // temperatureUnitStr is sent exactly as given and is not checked against
            // TemperatureUnitEnum here.
            map.put("temperatureUnit", temperatureUnitStr);
            RequestUtils.request("/settings/userPreferences/set", JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    if (onSetWeatherTemperatureUnit == null) {
                        return;
                    }
                    onSetWeatherTemperatureUnit.onSuccess();
                    // The preference is written from Content.temperatureUnitEnum rather than from
                    // temperatureUnitStr, and onSuccess has already run at this point.
                    SharedPreferencesTool.put(App.getInstance(), "WEATHER_UNIT", Content.temperatureUnitEnum.toString());
                    Log.e("weather", "setTemperatureUnit success");


                }

                @Override
                public void onError(MSmartErrorMessage error) {
                    if (onSetWeatherTemperatureUnit == null) {
                        return;
                    }
                    // Server errors leave Content and the stored preference untouched.
                    onSetWeatherTemperatureUnit.onFail();
                    Log.e("weather", "setTemperatureUnit error:" + error.errorMessage);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("getTemperatureUnit catch:", e.getMessage());
            if (onSetWeatherTemperatureUnit == null) {
                return;
            }
            onSetWeatherTemperatureUnit.onFail();
        }
    }


    /**
     * 天气界面 获取天气信息回调结果
     */
    public interface OnWeatherInfoResult {

        //获取天气信息结果回调
        void getWeatherInfoResult(HttpResult<WeatherDataBean> callback);

        //获取天气信息出现异常
        void getWeatherInfoError(Throwable t);

        //重新去获取token
        void getTokenAgain();

    }

    /**
     * 设置天气温度单位回调
     */
    public interface OnSetWeatherTemperatureUnit {
        /**
         * Called synchronously from setTemperatureUnit before the request is sent.
         */
        void onStart();

        void onFail();

        void onSuccess();
    }


    /**
     * @return 天气详情页面的baseUrl
     */
    private static String getBaseUrl() {
        // The detail URL and its query are built on whatever ServerUrl.resolve returns for the UAT
        // address.
        return ServerUrl.resolve(UAT_BASE_URL);
    }
}
