/*
 * Shared constant codes for dehumidifier control: mode numbers 1 to 9 with no code 5, an off/on
 * pair for feature switches and two fan speed values. DataBodyDeHumiResponse compares the reported
 * mode with MODE_A1_SET.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.api.status.IDataBody;

public class IDataBodyDeHumiStatus extends IDataBody {
    //除湿机A1/A2型实体按键说明：
    //各模式
    public static final int MODE_A1_SET = 1;//设定
    public static final int MODE_A1_CONT = 2;//连续
    public static final int MODE_A1_SMART = 3;//智能
    public static final int MODE_A1_DRY_CLOTHES = 4;//干衣
    public static final int MODE_A1_PURE = 6;//净化
    public static final int MODE_A1_MOULD_PROOF = 7;//抑菌
    public static final int MODE_A1_BLOWINGIN = 8;//送风
    public static final int MODE_A1_ECO = 9;//节能

    //各功能开关
    public static final int FUN_OFF = 0;
    public static final int FUN_ON = 1;
    //风速
    public static final int WIND_SPEED_HIGH = 80;
    public static final int WIND_SPEED_LOW = 40;
}
