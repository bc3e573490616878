/*
 * Holds one air-quality reading for WeatherDataBean.airQual: a publication time, several pollutant
 * values and an AQI value. All are public Strings with no numeric conversion.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

public class WeatherAirQualBean extends BaseBean {

    /**
     * 公布时间
     */
    public String publicTime;
    /**
     * PM10
     */
    public String pm10;
    /**
     * PM25
     */
    public String pm25;
    /**
     * 二氧化氮
     */
    public String no2;
    /**
     * 二氧化硫
     */
    public String so2;
    /**
     * 一氧化碳
     */
    public String co;
    /**
     * AQI指数<br/>
     */
    public String aqiValue;

}
