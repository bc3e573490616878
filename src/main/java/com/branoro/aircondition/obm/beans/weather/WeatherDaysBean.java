/*
 * Holds one day of forecast for WeatherDataBean.days. Daytime and night-time each have their own
 * text, icon, wind direction and wind force, alongside the high and low temperatures, rain
 * probability, sunrise and sunset. Every value, temperatures and times included, is a String, so
 * any numeric use needs parsing by the caller.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

public class WeatherDaysBean extends BaseBean {

    /**
     * 公布时间（月-日）
     */
    public String publicTime;
    /**
     * 白天最高温度(°C)
     */
    public String dayHighTemperature;
    /**
     * 夜间最低温度(°C)
     */
    public String nightLowTemperature;
    /**
     * 白天天气文字
     */
    public String dayWeatherText;
    /**
     * 白天天气状态图标
     */
    public String dayWeatherStatusIcon;
    /**
     * 白天风向
     */
    public String dayWindDirection;
    /**
     * 白天风力
     */
    public String dayWindForce;
    /**
     * 夜间天气文字
     */
    public String nightWeatherText;
    /**
     * 夜间天气状态图标
     */
    public String nightWeatherStatusIcon;
    /**
     * 夜间风向
     */
    public String nightWindDirection;
    /**
     * 夜间风力
     */
    public String nightWindForce;
    /**
     * 降雨几率
     */
    public String rainProbability;
    /**
     * 日出时间(小时:分钟)
     */
    public String sunrise;
    /**
     * 日落时间(小时:分钟)
     */
    public String sunset;

}
