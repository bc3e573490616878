package com.branoro.aircondition.obm.newversion.beans;

import java.io.Serializable;

/**
 * Serializable holder for the run, set-temperature, mode and wind strings that DeviceModel fills
 * when it converts a Device.
 */
public class CmdModel implements Serializable {
    /**
     * 开关机
     */
    public String run;

    /**
     * 设置的温度
     */
    public String tempSet;

    /**
     * 当前的模式
     */
    public String mode;

    /**
     * 风速
     */
    public String wind;

}
