/*
 * Holds the dehumidifier state that the app shows and edits. DataBodyDeHumiResponse fills a fresh
 * instance from each status frame, DataBodyDeHumiRequest reads one back when building a control
 * frame, and the copy constructor duplicates a chosen subset of fields. Several values are kept
 * twice under different names, and the device error code drives both the tank flags and
 * isBucketFull. The byte conversion overrides return null and an empty array.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.bean.base.DeviceBean;

public class DeHumidification extends DeviceBean {
    
    /**
     * Error codes compared against errCode: 38 marks a full bucket and 37 a removed one.
     */
    public static final int BUCKET_FULL = 38;
    public static final int BUCKET_REMOVE = 37;
    //开机/关机
    public int powerMode = 1;
    //不同的工作模式
    public int setMode = 0;
    //过滤网提醒
    public int filterClean;

    /**
     * Set from the device's filter value being nonzero, while filterClean is the separate field
     * the request sends.
     */
    public boolean filterShow;
    //水箱满报警/水箱取出
    public boolean tankShow = false;

    public boolean tankFail = false;


    /**
     * Sent by the request and read back from the device, unlike tankLevel, which only status
     * frames fill.
     */
    public int tankWaringLevel = 0;

    /**
     * Exactly 100 counts as full in isBucketFull, even without the full error code.
     */
    public int tankLevel = 0;

    //上下摆风
    public int upAndDownSwing;
    //湿度的小数点
    public int humidity_dot = 0;
    //风速
    public int windSpeed = 0;
    //设定的湿度值
    public int humidity_set = 0;

    /**
     * The request copies this as the decimal part of the target humidity.
     */
    public int humidity_dot_set = 0;

    public int ionSetSwitch = 0;

    public int dryClothesSetSwitch = 0;

    /**
     * Set from the same device value as pumpSwitch_flag; the request reads only pumpSwitch_flag.
     */
    public int pumb_flag = 0;
    //模式回充
    private int modeRecovery = 0;
    //定时模式
    private int timingMode = 0;
    //嘎嘎声检测
    private int quackCheckStatus = 0;
    //故障代码
    private int faultMark = 0;
    //急转弯
    private int sharpTurning = 0;

    protected int mobileTiming = 0;
    //开机时间的分钟
    protected byte timingOpenMinute = 0;
    //开机时间的小时
    protected byte timingOpenHour = 0;
    //开机时间的开关
    protected int timingOpenMark = 0;
    //关机时间的分钟
    protected byte timingCloseMinute = 3;
    //关机时间的小时 124
    protected byte timingCloseHour = 124;
    //关机时间的开关
    protected int timingCloseMark = 0;

    /**
     * Any display class other than 7 reads as on.
     */
    protected boolean isDisplay;

    public int humidity;

    /**
     * Mirrors pumpSwitch from each status frame; the request sends pumpSwitch instead.
     */
    public int pumbMode = 0;
    //灯的开关
    public int lightMode = 0;
    //过滤网状态
    public boolean FilterStutas = false;


    public int pureSwitch;

    public int errCode;

    public int pumpSwitch;

    public int pumpSwitch_flag;


    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        //暂不需要
        return null;
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    /**
     * True on either signal: errCode 38 or tankLevel 100. For example, errCode 0 with tankLevel 99
     * gives false, and errCode 37 alone also gives false.
     */
    public boolean isBucketFull(){
        return errCode == BUCKET_FULL || tankLevel == 100;
    }
    
    @Override
    public String toString() {
        return "DeHumidification{" +
                "powerMode=" + powerMode +
                ", setMode=" + setMode +
                ", filterShow=" + filterShow +
                ", tankShow=" + tankShow +
                ", humidity=" + humidity +
                ", errCode=" + errCode +
                ", humidity_dot=" + humidity_dot +
                ", windSpeed=" + windSpeed +
                ", humidity_set=" + humidity_set +
                ", humidity_dot_set=" + humidity_dot_set +
                ", isDisplay=" + isDisplay +
                ", ionSetSwitch=" + ionSetSwitch +
                ", dryClothesSetSwitch=" + dryClothesSetSwitch +
                ", modeRecovery=" + modeRecovery +
                ", timingMode=" + timingMode +
                ", quackCheckStatus=" + quackCheckStatus +
                ", faultMark=" + faultMark +
                ", sharpTurning=" + sharpTurning +
                ", mobileTiming=" + mobileTiming +
                ", timingOpenMinute=" + timingOpenMinute +
                ", timingOpenHour=" + timingOpenHour +
                ", timingOpenMark=" + timingOpenMark +
                ", timingCloseMinute=" + timingCloseMinute +
                ", timingCloseHour=" + timingCloseHour +
                ", timingCloseMark=" + timingCloseMark +
                ", upanddownSwing=" + upAndDownSwing +
                ", pumb_flag=" + pumb_flag +
                ", pumbMode=" + pumbMode +
                ", light=" + lightMode +
                ", FilterStutas=" + FilterStutas +
                ", tankWaringLevel=" + tankWaringLevel +
                ", tankLevel=" + tankLevel +
                ", pureSwitch=" + pureSwitch +
                '}';
    }

    /**
     * Copies the listed fields only; upAndDownSwing, filterClean, the timer fields and the private
     * fields keep their defaults, so a copy reports timingCloseHour 124 whatever the source held.
     * A null argument throws NullPointerException.
     */
    public DeHumidification(DeHumidification dataBodyDeHumiStatus) {
        super();
        powerMode = dataBodyDeHumiStatus.powerMode;
        setMode = dataBodyDeHumiStatus.setMode;
        filterShow = dataBodyDeHumiStatus.filterShow;
        tankShow = dataBodyDeHumiStatus.tankShow;
        tankFail = dataBodyDeHumiStatus.tankFail;
        ionSetSwitch = dataBodyDeHumiStatus.ionSetSwitch;
        humidity = dataBodyDeHumiStatus.humidity;
        humidity_dot = dataBodyDeHumiStatus.humidity_dot;
        humidity_dot_set = dataBodyDeHumiStatus.humidity_dot_set;
        humidity_set = dataBodyDeHumiStatus.humidity_set;
        isDisplay = dataBodyDeHumiStatus.isDisplay;
        windSpeed = dataBodyDeHumiStatus.windSpeed;
        dryClothesSetSwitch = dataBodyDeHumiStatus.dryClothesSetSwitch;
        pumbMode = dataBodyDeHumiStatus.pumbMode;
        pumb_flag = dataBodyDeHumiStatus.pumb_flag;
        pumpSwitch_flag = dataBodyDeHumiStatus.pumpSwitch_flag;
        pumpSwitch = dataBodyDeHumiStatus.pumpSwitch;
        errCode = dataBodyDeHumiStatus.errCode;
        tankWaringLevel = dataBodyDeHumiStatus.tankWaringLevel;
        tankLevel = dataBodyDeHumiStatus.tankLevel;
        lightMode = dataBodyDeHumiStatus.lightMode;
        FilterStutas = dataBodyDeHumiStatus.filterShow;
        pureSwitch = dataBodyDeHumiStatus.pureSwitch;
    }

    /**
     * Starts with powerMode 1 and the timer defaults above; every other numeric field is 0.
     */
    public DeHumidification() {
    }
}
