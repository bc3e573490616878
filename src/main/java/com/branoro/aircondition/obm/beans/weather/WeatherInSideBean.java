/*
 * Holds the life-index values grouped under WeatherLifeIndexBean.inSide, with one public String
 * per index, such as cold risk, dressing, UV intensity and car washing. The class only carries
 * data; no index is computed or checked here.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

/**
 * cold, shopping, fishing and kiteFlying share their names with fields in WeatherOutSideBean, but
 * the two sets are separate. A value assigned in one is not seen through the other, so callers
 * must read the grouping that was filled.
 */
public class WeatherInSideBean extends BaseBean {

    /**
     * 感冒风险
     */
    public String cold;
    /**
     * 洗发
     */
    public String hair;
    /**
     * 化妆
     */
    public String makeUp;
    /**
     * 防晒
     */
    public String sunProtection;
    /**
     * 防雾霾
     */
    public String airPollution;
    /**
     * 心情
     */
    public String mood;
    /**
     * 晾被服
     */
    public String airDrying;
    /**
     * 舒适度指数
     */
    public String comfort;
    /**
     * 购物
     */
    public String shopping;
    /**
     * 运动
     */
    public String sport;
    /**
     * 娱乐
     */
    public String nightlife;
    /**
     * 交通
     */
    public String traffic;
    /**
     * 穿衣
     */
    public String dressing;
    /**
     * 风寒指数
     */
    public String windChill;
    /**
     * 风暑指数
     */
    public String heatStroke;
    /**
     * 晨练晚练
     */
    public String morningExercise;
    /**
     * 过敏
     */
    public String allergy;
    /**
     * 谈情说爱
     */
    public String dating;
    /**
     * 啤酒
     */
    public String beer;
    /**
     * 雨伞指数
     */
    public String umbrella;

    /**
     * 紫外线强度
     */
    public String uvIntensity;

    /**
     * 钓鱼指数
     */
    public String fishing;

    /**
     * 风筝指数
     */
    public String kiteFlying;

    /**
     * 空调开启指数
     */
    public String airConditioningOn;

    /**
     * 划船指数
     */
    public String rowing;

    /**
     * 路面交通
     */
    public String roadCondition;

    /**
     * 洗车指数
     */
    public String carWashing;

}
