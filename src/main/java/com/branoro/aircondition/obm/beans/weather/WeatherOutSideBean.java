/*
 * Holds the outdoor life-index values grouped under WeatherLifeIndexBean.outSide. They cover sport
 * and leisure, travel and driving, gardening, snow and water activities, and health indexes such
 * as asthma, influenza, migraine and joint pain. Every index is a public String with no conversion
 * or validation, so each value keeps whatever text was assigned to it.
 */
package com.branoro.aircondition.obm.beans.weather;

import com.branoro.aircondition.obm.beans.BaseBean;

/**
 * Field names follow the individual indexes rather than a shared pattern (joggingForecast,
 * walkingDog, sinusHeadachePrediction), so match a field to its index by the comment above it.
 * cold, shopping, fishing and kiteFlying repeat names from WeatherInSideBean, but they are
 * independent fields: a value set here is not visible through inSide.
 */
public class WeatherOutSideBean extends BaseBean {

    /**
     * 跑步指数
     */
    public String running;
    /**
     * 体能指数
     */
    public String fitness;
    /**
     * 节油指数
     */
    public String fuelSaving;
    /**
     * 家居节能指数
     */
    public String homeEnergySaving;
    /**
     * 航班延误指数-新闻
     */
    public String flightDelayNews;
    /**
     * 航空旅行指数
     */
    public String airTravel;
    /**
     * 钓鱼指数
     */
    public String fishing;
    /**
     * 慢跑指数
     */
    public String joggingForecast;
    /**
     * 露天看星星指数
     */
    public String starWatching;
    /**
     * 步行/遛狗指数
     */
    public String walkingDog;
    /**
     * 打网球指数
     */
    public String tennis;
    /**
     * 美发卷发指数
     */
    public String hairCurling;
    /**
     * 海滩游泳指数
     */
    public String beachPool;
    /**
     * 建筑指数
     */
    public String construction;
    /**
     * 露天音乐会指数
     */
    public String outdoorConcert;
    /**
     * 休闲体育指数
     */
    public String outdoorSports;
    /**
     * 高尔夫指数
     */
    public String golfWeather;
    /**
     * 割草指数
     */
    public String lawnMowing;
    /**
     * 徒步指数
     */
    public String hiking;
    /**
     * 种草指数
     */
    public String plantingLawn;
    /**
     * 堆肥指数
     */
    public String composting;
    /**
     * 场地状况指数
     */
    public String fieldSituation;
    /**
     * 土壤潮湿度指数
     */
    public String soilMoisture;
    /**
     * 户外烧烤指数
     */
    public String outdoorBarbecue;
    /**
     * 开车指数
     */
    public String selfDriving;
    /**
     * 校车指数
     */
    public String morningSchoolBus;
    /**
     * 降雪指数
     */
    public String snowfall;
    /**
     * 滑雪指数
     */
    public String skiing;
    /**
     * 风筝指数
     */
    public String kiteFlying;
    /**
     * 航海指数
     */
    public String sailing;
    /**
     * 滑板指数
     */
    public String skateboard;
    /**
     * 室内活动指数
     */
    public String indoorActivity;
    /**
     * 购物指数
     */
    public String shopping;
    /**
     * 口渴指数
     */
    public String thirst;
    /**
     * 灰尘皮屑指数
     */
    public String dustAndDander;
    /**
     * 慢性阻塞性肺病指数
     */
    public String chronicObstructive;
    /**
     * 哮喘指数
     */
    public String asthma;
    /**
     * 伤风指数
     */
    public String cold;
    /**
     * 流行性感冒指数
     */
    public String influenza;
    /**
     * 偏头痛指数
     */
    public String migraine;
    /**
     * 额窦头痛指数
     */
    public String sinusHeadachePrediction;
    /**
     * 风湿/关节炎指数
     */
    public String jointPain;
    /**
     * 蚊虫活跃指数
     */
    public String mosquitoActivity;
}
