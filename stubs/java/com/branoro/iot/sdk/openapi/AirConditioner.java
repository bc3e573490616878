// Stand-in for an air conditioner reached through the vendor's IoT cloud (com.branoro.iot.sdk,
// not served): it keeps its state, applies the app's 0x40 control frames and answers with its
// 0xC0 status frame. See Appliance and Cloud for the whole.
package com.branoro.iot.sdk.openapi;

import android.os.SystemClock;

/**
 * Reads from the 0x40 control body (api.command.DataBodyDevOld) only what it keeps: power, mode,
 * set temperature, fan speed, timers, swing, turbo, eco, anion, electric heat, sleep, unit,
 * humidity and 8 degree heat. Answers the 0x40 control and every 0x41 query with the 0xC0 status
 * body at the offsets api.command.DataResponseOld reads; the 0x41/0x61 query also switches the
 * display light. An 0xA0 query gets the 0xA0 answer that api.command.DataResponseA0 reads.
 * It keeps how long it has been on, for the energy count of the server replacement.
 */
final class AirConditioner extends Appliance {
    private int power;
    private int mode = 2;
    private int temperature = 24;
    private int halfDegree;
    private int fanSpeed = 102;
    /** The timer bytes as the frames carry them: on, off, and the minutes of both. */
    private int timerOn = 0x7F;
    private int timerOff = 0x7F;
    private int timerMinutes;
    private int upDown;
    private int leftRight;
    private int turbo;
    private int eco;
    private int cleanUp;
    private int ptcAssis;
    private int sleep;
    private int tempUnit;
    private int humidity;
    private int eightHot;
    /** Display light: 0 on, 7 off. */
    private int light;
    /** Room and outdoor temperature in half degrees Celsius. */
    private final int indoorHalfDegrees = 52;
    private final int outdoorHalfDegrees = 60;
    /** Time on before the last control frame, and when that frame came (elapsed realtime, ms). */
    private long onMillis;
    private long since;

    AirConditioner(String id, String name, Cloud.Account owner) {
        super(id, "0xAC", "1", name, owner);
        // Indoor humidity, read through the 0x0015 property.
        properties.put(0x0015, new byte[]{55});
    }

    @Override
    byte typeByte() {
        return (byte) 0xAC;
    }

    @Override
    byte[] capabilities() {
        return new byte[]{
                0x14, 0x02, 1, 0x01, // cool, heat, dry and auto
                0x12, 0x02, 1, 0x01, // eco
                0x13, 0x02, 1, 0x01, // 8 degree heat
                0x15, 0x02, 1, 0x01, // up-down and left-right swing
                0x1A, 0x02, 1, 0x01, // turbo in cool and heat
                0x1F, 0x02, 1, 0x01, // humidity set automatically
                0x22, 0x02, 1, 0x00, // unit may be changed
                0x25, 0x02, 7, 32, 60, 32, 60, 32, 60, 0, // 16 to 30 degrees in every mode
                0x24, 0x02, 1, 0x01, // display light (the 0x41/0x61 query switches it)
                0x2C, 0x02, 1, 0x01, // buzzer, the 0x022C property
                0x16, 0x02, 1, 0x03, // energy count and energy limit
                0x15, 0x00, 1, 0x01, // indoor humidity
                0x4B, 0x00, 1, 0x00, // fresh air, the 0x004B property (off)
        };
    }

    @Override
    byte[] answerStatus(byte[] body) {
        switch (body[0] & 0xFF) {
            case 0x40:
                if (body.length < 23) {
                    return null;
                }
                apply(body);
                changed = true;
                return status();
            case 0x41:
                if ((body[1] & 0xFF) == 0x61) {
                    light = light == 0 ? 7 : 0;
                    changed = true;
                }
                return status();
            case 0xA0:
                // Byte 3 0: no anion, and the unit may be changed.
                byte[] a0 = new byte[21];
                a0[0] = (byte) 0xA0;
                return a0;
            default:
                return null;
        }
    }

    /** How long the air conditioner has been on, in all (ms). */
    long onMillis() {
        return onMillis + (power == 1 ? SystemClock.elapsedRealtime() - since : 0);
    }

    private void apply(byte[] body) {
        onMillis = onMillis();
        since = SystemClock.elapsedRealtime();
        power = body[1] & 0x01;
        mode = (body[2] & 0xE0) >> 5;
        halfDegree = (body[2] & 0x10) >> 4;
        // The 5-bit field of byte 18 carries 8 to 38 degrees; when empty, byte 2 carries 16 to 31.
        int wide = body[18] & 0x1F;
        if (wide == 0) {
            temperature = (body[2] & 0x0F) + 16;
        } else {
            temperature = wide <= 26 ? wide + 12 : wide - 19;
        }
        fanSpeed = body[3] & 0x7F;
        timerOn = body[4] & 0xFF;
        timerOff = body[5] & 0xFF;
        timerMinutes = body[6] & 0xFF;
        leftRight = body[7] & 0x03;
        upDown = (body[7] & 0x0C) >> 2;
        turbo = (body[8] & 0x20) >> 5 | (body[10] & 0x02) >> 1;
        ptcAssis = (body[9] & 0x08) >> 3;
        cleanUp = (body[9] & 0x20) >> 5;
        eco = (body[9] & 0x80) >> 7;
        sleep = body[10] & 0x01;
        tempUnit = (body[10] & 0x04) >> 2;
        humidity = body[19] & 0x7F;
        eightHot = (body[21] & 0x80) >> 7;
    }

    private byte[] status() {
        byte[] s = new byte[25];
        s[0] = (byte) 0xC0;
        s[1] = (byte) power;
        s[2] = (byte) (mode << 5 | halfDegree << 4 | Math.max(0, Math.min(15, temperature - 16)));
        s[3] = (byte) fanSpeed;
        s[4] = (byte) timerOn;
        s[5] = (byte) timerOff;
        s[6] = (byte) timerMinutes;
        s[7] = (byte) (upDown << 2 | leftRight);
        s[8] = (byte) (turbo << 5);
        s[9] = (byte) (ptcAssis << 3 | eco << 4 | cleanUp << 5);
        s[10] = (byte) (sleep | turbo << 1 | tempUnit << 2);
        s[11] = (byte) (indoorHalfDegrees + 50);
        s[12] = (byte) (outdoorHalfDegrees + 50);
        s[13] = (byte) ((temperature >= 13 ? temperature - 12 : temperature + 19) & 0x1F);
        s[14] = (byte) (light << 4);
        s[19] = (byte) humidity;
        s[21] = (byte) (eightHot << 7);
        return s;
    }
}
