/*
 * Holds one snapshot of an air-conditioner-style device state as plain fields: power, set
 * temperature with a separate decimal flag, mode, fan speed, on and off timers, swing, eco, turbo,
 * indoor and outdoor readings and many feature switches. The copy constructor and setDeviceStatus
 * move the same core group of fields from another instance and log the copied sleepFunc, while the
 * protected flags are never copied and keep whatever value they hold. toString renders part of the
 * state as labelled lines for logs, and both byte conversion overrides return null.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.io.Serializable;

public class DeviceStatus extends DeviceBean implements Serializable {

    public byte powerStatus;

    public float setTemperature;

    /**
     * Companion to setTemperature; toString labels it as whether the set temperature carries a
     * decimal part, so read the two together when showing the value.
     */
    public byte setTemperature_dot;

    public byte mode;

    public byte fanSpeed;

    public byte timer_on_hour;

    public byte timer_on;

    public byte timer_off_hour;

    public byte timer_off;

    public byte timer_off_min;

    public byte timer_on_min;

    public byte updownFan;

    public byte leftRightFan;

    public byte eco;

    public byte tempUnit;

    public byte turbo;

    public byte cleanFanTime;

    public byte dusFull;

    public byte Eight_Hot;

    // 所有传感器开始
    public double indoor_temp;

    public double outdoor_temp;

    // 所有传感器结束

    // 睡眠功能设置
    public byte sleepFunc;

    protected byte powerSaver;

    protected byte coolFan;

    protected byte pmvFunc_L;

    protected byte pmvFunc_H;

    protected byte ptcButton;

    protected byte cosySleep;

    protected byte alarmSleep;

    protected byte childSleepMode;

    public byte ptcAssis;

    protected byte superFan;

    protected byte wiseEye;

    protected byte feelOwn;

    protected byte selfFeelOwn;

    public byte cleanUp;

    protected byte naturalFan;

    protected byte catchCold;

    public byte humidity;

    protected byte save;

    protected byte pwmMode;

    protected byte exchangeAir;

    protected byte imodeResume;

    protected byte test2;

    protected byte dryClean;

    protected byte timerMode;

    protected byte timerEffe;

    protected byte changeCosySleep;

    protected byte powerValue1;

    protected byte powerValue2;

    protected byte powerValue3;

    protected byte peakElec;

    public byte light;

    protected byte lowFerqFan;

    protected byte nightLight;

    protected byte errMark;

    public byte errInfo;

    public byte protocol;

    protected byte controlSrc;

    protected byte runmodeCmd;

    protected byte setCmd;

    protected byte clearCmd;

    protected byte resetCmd;

    protected byte addupCmd;

    protected byte setallusageCmd;

    protected byte keyBtn;

    protected byte keyStatus;

    protected byte timeLimit;

    protected byte time1;

    protected byte time3;

    protected int expand_temp;

    protected byte T1_dot;

    protected byte T4_dot;

    protected byte double_temp;

    protected byte setExpand;

    protected byte setExpand_dot;

    public int atwDhwSetTemperature;

    public int setNewTemperature;

    public byte hasNoWindFeel;

    public byte selfClean;

    // 无风风口	ADIO	0： 关闭， 1：打开
    // 0：关闭
    // 1：打开
    public byte noWindOnMe;
    // 吹人换气	ADIO	0：无效，1：有效
    // 0：无效，1：有效
    public byte blowingPeople;
    // 避免直吹	ADIO	0： 关闭， 1：打开
    // 0：关闭
    // 1：打开
    public byte avoidPeople;

    /**
     * Leaves every field at its Java default, so power, mode and all temperatures start at zero.
     */
    public DeviceStatus() {
    }

    /**
     * Copies only the core fields from bean; protected flags such as powerSaver or errMark are not
     * copied and stay zero in the new object. A null bean is accepted and gives the same all-zero
     * state as the no-argument constructor.
     */
    public DeviceStatus(DeviceStatus bean) {
        if (bean != null) {
            powerStatus = bean.powerStatus;
            setTemperature = bean.setTemperature;
            setTemperature_dot = bean.setTemperature_dot;
            mode = bean.mode;
            fanSpeed = bean.fanSpeed;
            timer_on_hour = bean.timer_on_hour;
            timer_on = bean.timer_on;
            timer_off_hour = bean.timer_off_hour;
            timer_off = bean.timer_off;
            timer_off_min = bean.timer_off_min;
            timer_on_min = bean.timer_on_min;
            updownFan = bean.updownFan;
            leftRightFan = bean.leftRightFan;
            eco = bean.eco;
            tempUnit = bean.tempUnit;
            turbo = bean.turbo;
            cleanFanTime = bean.cleanFanTime;
            dusFull = bean.dusFull;
            Eight_Hot = bean.Eight_Hot;
            indoor_temp = bean.indoor_temp;
            outdoor_temp = bean.outdoor_temp;
            sleepFunc = bean.sleepFunc;

            // catchCold is copied here but not by setDeviceStatus, so the two copy paths differ by
            // this one field.
            catchCold = bean.catchCold;
            humidity = bean.humidity;
            setNewTemperature = bean.setNewTemperature;
            hasNoWindFeel = bean.hasNoWindFeel;
            selfClean = bean.selfClean;

            noWindOnMe = bean.noWindOnMe;
            blowingPeople = bean.blowingPeople;
            avoidPeople = bean.avoidPeople;
            // Logged after all assignments, so the message shows the value now held.
            L.d("sleepFunc", "设置 sleepFunc = " + sleepFunc);
        }
    }

    /**
     * Covers only part of the state: light, errInfo, protocol, ptcAssis, cleanUp and the no-wind
     * switches are left out, and each label starts a new line.
     */
    @Override
    public String toString() {
        return "设备状态:  开关机=" + powerStatus + "   \n设定温度=" + setTemperature
                + "   \n温度是否含小数点=" + setTemperature_dot + "   \n睡眠功能=" + sleepFunc
                + "   \n温度单位=" + tempUnit + "  \n上下风=" + updownFan + "   \n左右风="
                + leftRightFan + "   \n风速=" + fanSpeed + "   \n模式=" + mode + "   \n强劲="
                + turbo + "   \nECO=" + eco + "   \n定时开机/时=" + timer_on_hour
                + "   \n定时开机/分=" + timer_on_min + "   \n定时关机/时=" + timer_off_hour
                + "   \n定时关机/分=" + timer_off_min + "  \n室内=" + indoor_temp + "  \n室外="
                + outdoor_temp + "  \n8度制热" + Eight_Hot + "    \n尘满" + dusFull + "  \n清除尘满"
                + cleanFanTime + "  \n湿度" + humidity + "  \n无风感" + hasNoWindFeel
                + "  \n18-温度" + setNewTemperature + "  \n39 自清洁" + selfClean;
    }

    /**
     * 设置设备状态
     *
     * @param bean 要复制的设备状态
     */
    public void setDeviceStatus(DeviceStatus bean) {
        // Overwrites in place, so references held elsewhere see the new values; bean must not be
        // null, since its fields are read without a check, and the protected flags and catchCold
        // keep their current values.
        powerStatus = bean.powerStatus;
        setTemperature = bean.setTemperature;
        setTemperature_dot = bean.setTemperature_dot;
        mode = bean.mode;
        fanSpeed = bean.fanSpeed;
        timer_on_hour = bean.timer_on_hour;
        timer_on = bean.timer_on;
        timer_off_hour = bean.timer_off_hour;
        timer_off = bean.timer_off;
        timer_off_min = bean.timer_off_min;
        timer_on_min = bean.timer_on_min;
        updownFan = bean.updownFan;
        leftRightFan = bean.leftRightFan;
        eco = bean.eco;
        tempUnit = bean.tempUnit;
        turbo = bean.turbo;
        cleanFanTime = bean.cleanFanTime;
        dusFull = bean.dusFull;
        Eight_Hot = bean.Eight_Hot;
        indoor_temp = bean.indoor_temp;
        outdoor_temp = bean.outdoor_temp;
        sleepFunc = bean.sleepFunc;
        humidity = bean.humidity;
        setNewTemperature = bean.setNewTemperature;
        hasNoWindFeel = bean.hasNoWindFeel;
        selfClean = bean.selfClean;

        noWindOnMe = bean.noWindOnMe;
        blowingPeople = bean.blowingPeople;
        avoidPeople = bean.avoidPeople;
        L.d("sleepFunc", "设置 sleepFunc = " + sleepFunc);
    }

    /**
     * If the superclass chain reaches Object.clone, this is a field-by-field copy that is complete
     * for this class's own fields because they are all primitive, and it throws
     * CloneNotSupportedException unless the class is Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns null for any input, so no bean can be parsed through this class.
     */
    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

}
