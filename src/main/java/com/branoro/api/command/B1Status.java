package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

import java.util.Arrays;

/**
 * The properties an appliance reports in its answer to a property query (0xB1). The answer body
 * is: command (0xB1), count, then per property id low, id high, result, length, value; then the
 * CRC. A property the answer does not carry keeps its default (off, 0, null).
 * <p>
 * Wind directions (0x09 vertical, 0x0A horizontal, and each vane of the four-way (0x0230 master,
 * 0x0231 slave) units) are positions from 1 to 100; 0 is no position; a vane value of 102 is open
 * and 0 closed.
 */
public class B1Status extends DeviceBean {
    private static final byte VANE_CLOSED = 0;
    private static final byte DIRECTION_MAX = 100;

    /** 0x32: wind blows on people. */
    public boolean isBlowingPeopleOn;
    /** 0x33: wind avoids people. */
    public boolean isAvoidPeopleOn;
    /** 0x39: self-cleaning. */
    public boolean isSelfCleanOn;
    /** 0x42: one-key no wind on me. */
    public boolean isOneKeyNoWindOnMeOn;
    /** 0x43: breeze linked with the no-wind feel; breezeType 2 away, 3 mild, 4 less (1 off). */
    public boolean isCombineBreezeOn;
    public int breezeType;
    /** 0x30: smart eye. */
    public boolean isSmartEyeOn;
    /** 0x022C: buzzer. */
    public boolean isBuzzerOn;
    /** 0x67: jet cool. */
    public boolean isJetCoolEnable;
    /** 0x4B: fresh air switch and speed (40, 60, 80, 100). */
    public boolean isFreshAirEnable;
    public int fresh_air_speed;
    /** 0x18: no-wind feel. */
    public boolean isNoWindFeelOn;
    /** 0x15: indoor humidity in percent (0 when unknown). */
    public int indoorHumidity;
    /** 0x5B: the dehumidifier's atmosphere light. */
    public boolean DehumLight;
    public byte vWindDirection;
    public byte hWindDirection;
    /** The four-way units' vanes, master (0x0230) and slave (0x0231). */
    public byte[] mMasterValues;
    public byte[] mSlaveValues;

    /** Whether a vertical or horizontal wind position is set. */
    public boolean isWindDirectionOn() {
        return isDirection(vWindDirection) || isDirection(hWindDirection);
    }

    /** Whether a master vane has a wind position set. */
    public boolean isFourWindDirectionOn() {
        if (mMasterValues != null) {
            for (byte value : mMasterValues) {
                if (isDirection(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether four-way wind is on: a master vane is not closed. */
    public boolean isFourDirectionOn() {
        if (mMasterValues != null) {
            for (byte value : mMasterValues) {
                if (value != VANE_CLOSED) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isDirection(byte value) {
        return value > 0 && value <= DIRECTION_MAX;
    }

    /**
     * Reads a property answer frame (10-byte head, body, checksum). The answer to a property set
     * (0xB0, same layout) gives a B0Status; any other a B1Status. A frame too short to hold a
     * body gives a B1Status with every property at its default.
     */
    @Override
    public DeviceBean getDeviceBean(byte[] frame) {
        if (frame == null || frame.length < FactoryDataBody.HEAD_LENGTH + 3) {
            return new B1Status();
        }
        byte[] body = Arrays.copyOfRange(frame, FactoryDataBody.HEAD_LENGTH, frame.length - 1);
        B1Status status = body[0] == (byte) 0xB0 ? new B0Status() : new B1Status();
        int count = body[1] & 0xFF;
        int pos = 2;
        // The last body byte is the CRC: a property that would run into it ends the list.
        for (int i = 0; i < count && pos + 4 <= body.length - 1; i++) {
            int id = (body[pos] & 0xFF) | (body[pos + 1] & 0xFF) << 8;
            int length = body[pos + 3] & 0xFF;
            if (pos + 4 + length > body.length - 1) {
                break;
            }
            byte[] value = Arrays.copyOfRange(body, pos + 4, pos + 4 + length);
            if (length > 0) {
                status.setProperty(id, value);
            }
            pos += 4 + length;
        }
        return status;
    }

    private void setProperty(int id, byte[] value) {
        boolean on = value[0] == 1;
        switch (id) {
            case 0x0009:
                vWindDirection = value[0];
                break;
            case 0x000A:
                hWindDirection = value[0];
                break;
            case 0x0015:
                indoorHumidity = value[0] & 0xFF;
                break;
            case 0x0018:
                isNoWindFeelOn = on;
                break;
            case 0x0030:
                isSmartEyeOn = on;
                break;
            case 0x0032:
                isBlowingPeopleOn = on;
                break;
            case 0x0033:
                isAvoidPeopleOn = on;
                break;
            case 0x0039:
                isSelfCleanOn = on;
                break;
            case 0x0042:
                isOneKeyNoWindOnMeOn = on;
                break;
            case 0x0043:
                breezeType = value[0];
                isCombineBreezeOn = breezeType >= 2 && breezeType <= 4;
                break;
            case 0x004B:
                isFreshAirEnable = on;
                if (value.length > 1) {
                    fresh_air_speed = value[1] & 0xFF;
                }
                break;
            case 0x005B:
                DehumLight = on;
                break;
            case 0x0067:
                isJetCoolEnable = on;
                break;
            case 0x022C:
                isBuzzerOn = on;
                break;
            case 0x0230:
                mMasterValues = value;
                break;
            case 0x0231:
                mSlaveValues = value;
                break;
            default:
                break;
        }
    }

    /** A status is only read, never sent. */
    @Override
    public byte[] toBytes() {
        return null;
    }
}
