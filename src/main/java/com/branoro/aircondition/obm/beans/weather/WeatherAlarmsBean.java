/*
 * Describes one weather warning as public String fields: time, colour, type, level and content.
 * WeatherDataBean keeps a list of these in alarms, and colour, type and level arrive as text.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

public class WeatherAlarmsBean extends BaseBean {

    /**
     * 预警发布时间
     */
    public String publicTime;
    /**
     * 发生预警的颜色<br/>
     * 蓝色、黄色、橙色、红色、白色
     */
    public String colorNo;
    /**
     * 预警类型<br/>
     * 台风、暴雨、暴雪、寒潮、大风、沙尘暴、高温、干旱、雷电、冰雹、大雾、霾、道路结冰、森林火灾
     */
    public String typeName;
    /**
     * 预警级别<br/>
     * 一级、二级、三级、四级
     */
    public String levelName;
    /**
     * 预警内容
     */
    public String content;

}
