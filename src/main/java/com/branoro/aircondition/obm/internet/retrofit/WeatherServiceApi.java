/*
 * Declares the weather query: a GET carrying caller-supplied headers plus request id, location,
 * language and type as query parameters, with the response parsed into HttpResult wrapping
 * WeatherDataBean.
 */
package com.branoro.aircondition.obm.internet.retrofit;

import com.branoro.aircondition.obm.beans.HttpResult;
import com.branoro.aircondition.obm.beans.weather.WeatherDataBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface WeatherServiceApi {

    @GET("/weather/v1/weather")
    Call<HttpResult<WeatherDataBean>> getWeather(@HeaderMap Map<String, String> headers, @Query("reqId") String reqId, @Query("location") String location, @Query("lang") String language,
                     @Query("type") String type);

}
