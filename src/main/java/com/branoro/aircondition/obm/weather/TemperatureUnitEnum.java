package com.branoro.aircondition.obm.weather;

/**
 * 温度单位 华氏度 摄氏度
 */
public enum TemperatureUnitEnum {
    /**
     * getTemperatureUnit stores CELSIUS for any server unit other than fahrenheit.
     */
    CELSIUS, //摄氏度
    FAHRENHEIT  //华氏度
}
