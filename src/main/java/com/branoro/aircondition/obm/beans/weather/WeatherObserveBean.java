/*
 * Holds the current observed conditions for WeatherDataBean.observe. Unlike WeatherHoulysBean it
 * carries pressure but no rain amount or rain probability. Every value is a String.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

public class WeatherObserveBean extends BaseBean {

    /**
     * 公布时间(月-日 小时:分钟)
     */
    public String publicTime;
    /**
     * 温度(°C)
     */
    public String temperature;
    /**
     * 天气状态图标
     */
    public String weatherStatusIcon;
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
    /**
     * 气压
     */
    public String pressure;
    /**
     * 天气文字
     */
    public String weatherText;
}
