/*
 * Holds one hourly forecast entry for WeatherDataBean.houlys: time, rain amount and probability,
 * temperature, icon, text, wind and humidity. Percentages and measurements stay as Strings and are
 * not checked against their stated ranges.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

public class WeatherHoulysBean extends BaseBean {

    /**
     * 公布时间(月-日 小时:分钟)
     */
    public String publicTime;
    /**
     * 降雨量(mm)
     */
    public String rainAmout;
    /**
     * 降雨几率(0-100)
     */
    public String rainPercentage;
    /**
     * 温度(°C)
     */
    public String temperature;
    /**
     * 天气状态图标
     */
    public String weatherStatusIcon;
    /**
     * 天气文字
     */
    public String weatherText;
    /**
     * 风向
     */
    public String windDirection;
    /**
     * 风力
     */
    public String windForce;
    /**
     * 相对湿度（0-100）
     */
    public String wetness;

}
