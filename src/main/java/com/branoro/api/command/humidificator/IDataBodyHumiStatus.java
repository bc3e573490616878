/*
 * Holds byte codes for humidifier wind speeds, in a plain WIND_SPEED_* set and a DI_WIND_SPEED_*
 * set, plus four humidity level values, all as statics on a body type with no state or methods of
 * its own.
 */
package com.branoro.api.command.humidificator;

import com.branoro.api.status.IDataBody;

public class IDataBodyHumiStatus extends IDataBody {
    public static final byte	WIND_SPEED_AUTO = 0x66;
    public static final byte	WIND_SPEED_MUTE = 0x14;
    public static final byte	DI_WIND_SPEED_MUTE = 0x01;
    public static final byte	WIND_SPEED_LOW = 0x28;
    public static final byte	DI_WIND_SPEED_LOW = 0x3C;
    /**
     * The two sets overlap: 0x3C is both DI_WIND_SPEED_LOW and WIND_SPEED_MIDDLE, and 0x50 is both
     * DI_WIND_SPEED_MIDDLE and WIND_SPEED_HIGH, so a raw byte alone cannot tell which set it came
     * from.
     */
    public static final byte	WIND_SPEED_MIDDLE = 0x3C;
    public static final byte	DI_WIND_SPEED_MIDDLE = 0x50;
    public static final byte	WIND_SPEED_HIGH = 0x50;
    public static final byte	DI_WIND_SPEED_HIGH = 0x64;
    /**
     * These levels are not final, so an assignment anywhere changes them for every reader.
     */
    public static int HumiLevel1 = 0x28;
    public static int HumiLevel2 = 0x32;
    public static int HumiLevel3 = 0x3C;
    public static int HumiLevel4 = 0x64;
    
}
