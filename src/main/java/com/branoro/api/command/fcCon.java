package com.branoro.api.command;

/**
 * The dehumidifier's frame fields and their byte layout (frame type {@link #DEHUMI}).
 *
 * Control body (0x48), written by stdAirConEx_pro2byte, and status body (0xC8), read by
 * stdAirConEx_byte2pro, share this layout:
 * 0 command, 1 bit 0 run status / bit 6 key sound, 2 mode, 3 wind speed,
 * 4 on-timer switch (bit 7) and hour, 5 on-timer minute, 6 off-timer switch (bit 7) and hour,
 * 7 off-timer minute, 8 target humidity, 9 target humidity decimal,
 * 10 bit 0 anion, 1 pump, 2 pump flag, 3 purify, 4 filter shown, 5 up-down swing, 6 timing valid,
 * 11 display class, 12 tank warning level, 13 control: command source / status: tank level,
 * 14 control: timing type / status: current humidity, 15 status: current humidity decimal,
 * 16 status: error code, 18 order number, 19 CRC-8 of bytes 0..18.
 */
public class fcCon {
    public static final byte DEHUMI = (byte) 0xA1;
    public static final int CONTROL = 0x48;
    public static final int STATUS = 0xC8;
    /** Body length of both frames. */
    public static final int LENGTH = 20;
    /** Device sub-type whose mode is sent from mode_FD_return. */
    public static final int TYPE_FD = 0xFD;

    /** Anion switch of the last decoded status. */
    public static int ionSet = 0;

    public short btnSound;
    public int controlSource;
    public int optCommand;
    public short order;
    public int runStatus;
    public int mode_F1_return;
    public int mode_FD_return;
    public int windSpeed;
    public int timingOnSwitch;
    public int timingOnHour;
    public int timingOnMinute;
    public int timingOffSwitch;
    public int timingOffHour;
    public int timingOffMinute;
    public int timingIsValid;
    public int timingType;
    public int humidity;
    public int humidity_set_dot;
    public int humidity_cur;
    public int humidity_cur_dot;
    public short ionSetSwitch;
    public int pumpSwitch;
    public short pumpSwitch_flag;
    public int pureSwitch;
    public short filterShow;
    public int upanddownSwing;
    public int displayClass;
    public int tankWaringLevel;
    public int tankLevel;
    public int errCode;

    /**
     * Writes the control body into base and returns its length. subType 0xFD sends
     * mode_FD_return, any other mode_F1_return; the version and the additional-data array are
     * not used by this frame.
     */
    public int stdAirConEx_pro2byte(int subType, int version, int[] base, int baseSize,
                                    int[] additional, int additionalSize) {
        if (baseSize < LENGTH) {
            return 0;
        }
        base[0] = CONTROL;
        base[1] = (runStatus & 0x01) | ((btnSound & 0x01) << 6);
        base[2] = subType == TYPE_FD ? mode_FD_return : mode_F1_return;
        base[3] = windSpeed;
        base[4] = ((timingOnSwitch & 0x01) << 7) | (timingOnHour & 0x7F);
        base[5] = timingOnMinute;
        base[6] = ((timingOffSwitch & 0x01) << 7) | (timingOffHour & 0x7F);
        base[7] = timingOffMinute;
        base[8] = humidity;
        base[9] = humidity_set_dot;
        base[10] = flags();
        base[11] = displayClass;
        base[12] = tankWaringLevel;
        base[13] = (controlSource & 0x0F) << 4 | (optCommand & 0x0F);
        base[14] = timingType;
        for (int i = 15; i < 18; i++) {
            base[i] = 0;
        }
        base[18] = order & 0xFF;
        byte[] crcBytes = new byte[LENGTH - 1];
        for (int i = 0; i < crcBytes.length; i++) {
            crcBytes[i] = (byte) base[i];
        }
        base[19] = com.branoro.util.Utils.getCRC(crcBytes, crcBytes.length);
        return LENGTH;
    }

    /**
     * Reads a status body (the frame without its head and checksum) into the fields; command[0]
     * receives the body's command byte. A body shorter than the layout leaves the fields alone.
     */
    public void stdAirConEx_byte2pro(byte[] data, int len, int version, int[] command, int count) {
        if (data == null || len < LENGTH - 1) {
            return;
        }
        command[0] = data[0] & 0xFF;
        runStatus = data[1] & 0x01;
        btnSound = (short) ((data[1] >> 6) & 0x01);
        mode_F1_return = data[2] & 0xFF;
        mode_FD_return = mode_F1_return;
        windSpeed = data[3] & 0xFF;
        timingOnSwitch = (data[4] >> 7) & 0x01;
        timingOnHour = data[4] & 0x7F;
        timingOnMinute = data[5] & 0xFF;
        timingOffSwitch = (data[6] >> 7) & 0x01;
        timingOffHour = data[6] & 0x7F;
        timingOffMinute = data[7] & 0xFF;
        humidity = data[8] & 0xFF;
        humidity_set_dot = data[9] & 0xFF;
        int flags = data[10] & 0xFF;
        ionSetSwitch = (short) (flags & 0x01);
        pumpSwitch = (flags >> 1) & 0x01;
        pumpSwitch_flag = (short) ((flags >> 2) & 0x01);
        pureSwitch = (flags >> 3) & 0x01;
        filterShow = (short) ((flags >> 4) & 0x01);
        upanddownSwing = (flags >> 5) & 0x01;
        timingIsValid = (flags >> 6) & 0x01;
        displayClass = data[11] & 0xFF;
        tankWaringLevel = data[12] & 0xFF;
        tankLevel = data[13] & 0xFF;
        humidity_cur = data[14] & 0xFF;
        humidity_cur_dot = data[15] & 0xFF;
        errCode = data[16] & 0xFF;
        order = (short) (data[18] & 0xFF);
    }

    private int flags() {
        return (ionSetSwitch & 0x01)
                | (pumpSwitch & 0x01) << 1
                | (pumpSwitch_flag & 0x01) << 2
                | (pureSwitch & 0x01) << 3
                | (filterShow & 0x01) << 4
                | (upanddownSwing & 0x01) << 5
                | (timingIsValid & 0x01) << 6;
    }
}
