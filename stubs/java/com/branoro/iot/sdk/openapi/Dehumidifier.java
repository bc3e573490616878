// Stand-in for a dehumidifier reached through the vendor's IoT cloud (com.branoro.iot.sdk, not
// served): it keeps its state, applies the app's 0x48 control frames and answers with its 0xC8
// status frame, which carries its tank as the float reports it. See Appliance and Cloud for the
// whole.
package com.branoro.iot.sdk.openapi;

import java.util.Arrays;

/**
 * Reads from the 0x48 control body (api.command.dehumidificator.DataBodyDeHumiRequest, laid out
 * by api.command.fcCon) only what it keeps: power, mode, fan speed, timers, target humidity,
 * switches, display and tank warning level. Answers the control and the 0x41 query with the 0xC8
 * status body at the offsets fcCon reads for api.command.dehumidificator.DataBodyDeHumiResponse:
 * with the tank level, and error 38 (tank full) while the water reaches the warning level.
 */
final class Dehumidifier extends Appliance {
    private static final int BODY_LENGTH = 20;

    private int power;
    private int mode = 1;
    private int windSpeed = 60;
    private int timerOn;
    private int timerOnMinute;
    private int timerOff;
    private int timerOffMinute;
    private int humidity = 50;
    private int humidityDecimal;
    /** Bit 0 anion, 1 pump, 2 pump flag, 3 purify, 4 filter shown, 5 swing, 6 timing valid. */
    private int switches;
    /** 7 is display off, anything else on. */
    private int displayClass;
    private int tankWarningLevel = 100;
    /** The water in the tank, in percent, as the float reports it (CloudDirectory.setTankLevel). */
    int tankLevel;
    /** Whether it announces the adjustable water-full level (B5 item 0x2D) of a "DM" model. */
    boolean waterFullAdjust;
    private final int roomHumidity = 60;

    Dehumidifier(String id, String name, Cloud.Account owner) {
        super(id, "0xA1", "0", name, owner);
    }

    @Override
    byte typeByte() {
        return (byte) 0xA1;
    }

    @Override
    byte[] capabilities() {
        byte[] items = {
                0x1D, 0x02, 1, 0x01, // pump
                0x1E, 0x02, 1, 0x01, // anion
                0x1F, 0x02, 1, 0x01, // auto dehumidifying
                0x20, 0x02, 1, 0x01, // dry clothes
                0x15, 0x02, 1, 0x01, // up-down swing
                0x10, 0x02, 1, 0x07, // fan motor: high, medium and low (80, 60, 40)
                0x2D, 0x02, 1, 0x01, // adjustable water-full level (a "DM" model's only)
        };
        return waterFullAdjust ? items : Arrays.copyOf(items, items.length - 4);
    }

    @Override
    byte[] answerStatus(byte[] body) {
        switch (body[0] & 0xFF) {
            case 0x48:
                if (body.length < BODY_LENGTH - 1) {
                    return null;
                }
                apply(body);
                changed = true;
                return status();
            case 0x41:
                return status();
            default:
                return null;
        }
    }

    private void apply(byte[] body) {
        power = body[1] & 0x01;
        mode = body[2] & 0xFF;
        windSpeed = body[3] & 0xFF;
        timerOn = body[4] & 0xFF;
        timerOnMinute = body[5] & 0xFF;
        timerOff = body[6] & 0xFF;
        timerOffMinute = body[7] & 0xFF;
        humidity = body[8] & 0xFF;
        humidityDecimal = body[9] & 0xFF;
        // Bit 4 of the control resets the filter reminder; this filter never needs cleaning, so
        // the status's bit 4 (filter shown) stays clear.
        switches = body[10] & 0x6F;
        displayClass = body[11] & 0xFF;
        tankWarningLevel = body[12] & 0xFF;
    }

    private byte[] status() {
        byte[] s = new byte[BODY_LENGTH];
        s[0] = (byte) 0xC8;
        s[1] = (byte) power;
        s[2] = (byte) mode;
        s[3] = (byte) windSpeed;
        s[4] = (byte) timerOn;
        s[5] = (byte) timerOnMinute;
        s[6] = (byte) timerOff;
        s[7] = (byte) timerOffMinute;
        s[8] = (byte) humidity;
        s[9] = (byte) humidityDecimal;
        s[10] = (byte) switches;
        s[11] = (byte) displayClass;
        s[12] = (byte) tankWarningLevel;
        s[13] = (byte) tankLevel;
        s[14] = (byte) roomHumidity;
        s[16] = (byte) (tankLevel >= tankWarningLevel ? 38 : 0);
        return s;
    }
}
