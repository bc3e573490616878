/*
 * Groups life indexes into WeatherInSideBean and WeatherOutSideBean sets; each reference stays
 * null until assigned.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

public class WeatherLifeIndexBean extends BaseBean {

    /**
     * 室内生活指数
     */
    public WeatherInSideBean inSide;
    /**
     * 室外生活指数
     */
    public WeatherOutSideBean outSide;

}
