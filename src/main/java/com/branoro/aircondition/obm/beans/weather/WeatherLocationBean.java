/*
 * Identifies the place a weather response refers to: country, province, city and area names in
 * local and English form, plus a city number. The local area name is in name, and its English form
 * is in areaEn.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

public class WeatherLocationBean extends BaseBean {

    /**
     * 国家
     */
    public String country;
    /**
     * 省份
     */
    public String province;

    /**
     * 市辖
     */
    public String city;
    /**
     * 地区
     */
    public String name;

    /**
     * 国家-英文
     */
    public String countryEn;
    /**
     * 省份-英文
     */
    public String provinceEn;
    /**
     * 市辖-英文
     */
    public String cityEn;
    /**
     * 地区-英文
     */
    public String areaEn;
    /**
     * 城市编号
     */
    public String cityNo;

}
