/*
 * Aggregates one weather response: location, current observation, optional air quality, life
 * indexes, and lists of warnings, hourly forecasts and daily forecasts. Fields are public with no
 * defaults, so any of them, lists included, is null until assigned.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

import java.util.List;

public class WeatherDataBean extends BaseBean {

    /**
     * 位置
     */
    public WeatherLocationBean location;
    /**
     * 预警列表
     */
    public List<WeatherAlarmsBean> alarms;
    /**
     * 实况
     */
    public WeatherObserveBean observe;
    /**
     * 空气质量<br/>
     * 可为空
     */
    public WeatherAirQualBean airQual;
    /**
     * 小时数组
     */
    public List<WeatherHoulysBean> houlys;
    /**
     * 天（日子）数组
     */
    public List<WeatherDaysBean> days;
    /**
     * 生活指数
     */
    public WeatherLifeIndexBean lifeIndex;

}
