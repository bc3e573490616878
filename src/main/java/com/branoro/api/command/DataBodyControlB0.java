/*
 * Builds the outgoing byte frame for one control or query request, chosen by cmd and cmdType; it
 * decodes nothing, since toObject returns null and setDataBodyStatus does nothing. Callers set
 * cmd, and whatever value, values, soundByte and cmdType the chosen branch reads, through a
 * constructor or setters before calling toBytes. toBytes fills a fixed-layout body, writes the
 * getCRC result into its last byte, then wraps it with the inherited addHead or addQueryB0Header.
 * Unmatched combinations return null. byteToHex is a separate helper that formats one byte as two
 * lowercase hex digits.
 */
package com.branoro.api.command;

import android.util.Log;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

public class DataBodyControlB0 extends FactoryDataBody {
    public final static byte ON = 1;
    public final static byte OFF = 0;
    /**
     * Codes 0x63 and 0x64 share one branch in toBytes; the only difference is the 1 or 0 written
     * at data[5].
     */
    public static final int CONTROL_SMART_WIND_ON = 0x63;//99
    public static final int CONTROL_SMART_WIND_OFF = 0x64;//100
    /**
     * Only 0x65, 0x66, 0x67, 0x69 and 0x6A have branches in toBytes; 0x68, 0x6B and the option
     * codes below fall to the final else and yield null.
     */
    public static final int CONTROL_FRESH_AIR = 0x65;//101
    public static final int CONTROL_BREATH_MODE = 0x66;//102
    public static final int CONTROL_FOCUS_MODE = 0x67;//103
    public static final int CONTROL_SPORTS_MODE = 0x68;//104
    public static final int CONTROL_SLEEP_MODE = 0x69;//105
    public static final int CONTROL_RELAXATION_MODE = 0x6A;//106
    public static final int CONTROL_WARMTH_MODE = 0x6B;//107

    public static final int CONTROL_GEAR_OPTION = 0x48;//72
    public static final int CONTROL_BREEZE_OPTION = 0x58;//88
    public static final int CONTROL_CASCADE_OPTION = 0x59;//89
    /**
     * Lookup table for byteToHex, indexed by a nibble from 0 to 15.
     */
    private static final String[] hexArray = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    //例如FF
    //FF.toHexString()得到 ffffffff
    //而正确应该是ff, 因此需要处理一下
    private int cmd;
    /**
     * Single payload byte for the one-value branches, written at data[5].
     */
    private byte value;
    /**
     * Read only by the smart wind branch (data[9]) and the 0x2C and 0x5b branches (data[6]).
     */
    private byte soundByte;
    /**
     * Variable payload for cmdType 2 with cmd 0x30 or 0x31, and for CONTROL_FRESH_AIR, which reads
     * values[0] and values[1].
     */
    private byte[] values;
    /**
     * Defaults to 0, so constructors without it reach only the cmdType 0 branches or those that
     * ignore cmdType.
     */
    private byte cmdType = 0;

    public DataBodyControlB0() {
        super();
    }

    public DataBodyControlB0(int cmd) {
        super();
        this.cmd = cmd;
    }

    public DataBodyControlB0(int cmd, byte value) {
        super();
        this.cmd = cmd;
        this.value = value;
    }

    public DataBodyControlB0(int cmd, byte value, byte soundByte) {
        super();
        this.cmd = cmd;
        this.value = value;
        this.soundByte = soundByte;
    }

    /**
     * Full form needed for the cmdType 2 branches and any branch reading values.
     */
    public DataBodyControlB0(int cmd, byte value, byte[] values, byte soundByte, byte cmdType) {
        super();
        this.cmd = cmd;
        this.value = value;
        this.values = values;
        this.soundByte = soundByte;
        this.cmdType = cmdType;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public byte getValue() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }

    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }

    public byte getSoundByte() {
        return soundByte;
    }

    public void setSoundByte(byte soundByte) {
        this.soundByte = soundByte;
    }

    public byte getCmdType() {
        return cmdType;
    }

    public void setCmdType(byte cmdType) {
        this.cmdType = cmdType;
    }

    /**
     * 指令转byte[]
     */
    @Override
    public byte[] toBytes() {
        // Branches are tested in order and the first match wins. For example, cmd 0x67 with
        // cmdType 0 takes the single-value branch, so the CONTROL_FOCUS_MODE branch is reached for
        // 0x67 only with another cmdType.
        byte[] data = {};
        if (cmd == CONTROL_SMART_WIND_ON || cmd == CONTROL_SMART_WIND_OFF) {
            int zeroOne = 0;
            if (cmd == CONTROL_SMART_WIND_ON) {
                zeroOne = 1;
            }
            // Eleven bytes: B0, 02, entry 0x18 00 01 with the on/off flag, entry 0x1A 00 01 with
            // soundByte, then the CRC.
            int dataLen = 11;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x02;
            data[2] = 0x18;// 功能码
            data[3] = 0x00;
            data[4] = 0x01;
            data[5] = (byte) zeroOne;
            data[6] = 0x1A;
            data[7] = 0x00;
            data[8] = 0x01;
            data[9] = soundByte;
            // Passes a copy, so whatever getCRC does to its argument cannot reach data; the result
            // overwrites the last byte.
            data[dataLen - 1] = (byte) getCRC(data.clone(), dataLen - 1);
            data = addQueryB0Header(data, (byte) 0xac);
            L.d("rawData", "result = " + printHexString(data));
        } else if (getCmdType() == 2 && (cmd == 0x30 || cmd == 0x31)) {
            if (getValues() != null) {
                // Ten fixed bytes plus the payload. With 3 values, dataLen is 13: values sit at
                // 5..7, 1A 00 01 01 at 8..11 and the CRC at 12.
                int dataLen = 10 + getValues().length;
                data = new byte[dataLen];
                data[0] = (byte) 0xB0;
                data[1] = (byte) 0x02;
                data[2] = (byte) cmd;
                data[3] = 0x02;
                // The length is cast to one byte, so a payload longer than 255 bytes does not fit
                // here.
                data[4] = (byte) getValues().length;
                for (int i = 0; i < getValues().length; i++) {
                    data[i + 5] = getValues()[i];
                }
                data[getValues().length + 5] = (byte) 0x1A;
                data[getValues().length + 6] = (byte) 0x00;
                data[getValues().length + 7] = (byte) 0x01;
                data[getValues().length + 8] = (byte) 0x01;
                data[dataLen - 1] = (byte) getCRC(data, dataLen - 1);
                data = addHead(data);
            } else {
                // Without values this branch returns null instead of trying later branches.
                return null;
            }
        } else if (getCmdType() == 0 && (cmd == 0x32 || cmd == 0x33 || cmd == 0x39 || cmd == 0x42 || cmd == 0x43 || cmd == 0x30 || cmd == 0x09
                || cmd == 0x0a || cmd == 0x67)) {
            // Same eleven-byte shape as the smart wind frame, but with cmd as the first entry id
            // and value as its payload; the second entry ends in 01 rather than soundByte.
            int dataLen = 11;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x02;
            data[2] = (byte) cmd;
            data[3] = 0x00;
            data[4] = 0x01;
            data[5] = value;
            data[6] = 0x1A;
            data[7] = 0x00;
            data[8] = 0x01;
            data[9] = 0x01;
            data[dataLen - 1] = (byte) getCRC(data.clone(), dataLen - 1);
            data = addHead(data);
        } else if (getCmdType() == 2 && cmd == 0x2C) {
            // Eight bytes: B0, 01, 2C 02 01, value, soundByte, then the CRC.
            int dataLen = 8;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x01;
            data[2] = 0x2C;
            data[3] = 0x02;
            data[4] = 0x01;
            data[5] = value;
            data[6] = soundByte;
            data[dataLen - 1] = (byte) getCRC(data, 7);
            data = addHead(data);
        } else if (getCmdType() == 0 && cmd == 0x5b) {
            int dataLen = 8;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x01;
            data[2] = 0x5b;
            data[3] = 0x00;
            data[4] = 0x01;
            data[5] = value;
            data[6] = soundByte;
            data[dataLen - 1] = (byte) getCRC(data, 7);
            // Uses the addHead overload with 0xa1 and false, unlike the 0xac headers of most other
            // branches.
            data = addHead(data, (byte) 0xa1, false);
            for (byte b : data) {
                Log.d("result", ":" + Integer.toHexString(b));
            }
        } else if (getCmdType() == 0 && cmd == 0x15) {
            // B1 frames carry id pairs without payloads, the layout DataBodyDevB1.toBytes also
            // builds: B1, pair count, pairs, CRC.
            int dataLen = 5;
            data = new byte[dataLen];
            data[0] = (byte) 0xb1;
            data[1] = (byte) 0x01;
            data[2] = 0x15;
            data[3] = 0x00;
            data[dataLen - 1] = (byte) getCRC(data, dataLen - 1);
            data = addHead(data, (byte) 0xac, true);
        } else if (getCmdType() == 0x11 && cmd == 0x5b) {
            int dataLen = 5;
            data = new byte[dataLen];
            data[0] = (byte) 0xb1;
            data[1] = (byte) 0x01;
            data[2] = 0x5b;
            data[3] = 0x00;
            data[dataLen - 1] = (byte) getCRC(data, dataLen - 1);
            data = addHead(data, (byte) 0xa1, true);
        } else if (getCmdType() == 0x12 && cmd == 0x32) {
            // Two pairs, 32 00 and 33 00, hence data[1] is 0x02.
            int dataLen = 7;
            data = new byte[dataLen];
            data[0] = (byte) 0xB1;
            data[1] = (byte) 0x02;
            data[2] = 0x32;
            data[3] = 0x00;
            data[4] = 0x33;
            data[5] = 0x00;
            data[dataLen - 1] = (byte) getCRC(data, dataLen - 1);
            data = addHead(data, (byte) 0xac, true);
        } else if (cmd == CONTROL_FRESH_AIR) {
            int dataLen = 10;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x01;
            data[2] = 0x4B;
            data[3] = 0x00;
            data[4] = 0x04;
            // A null values array, or one shorter than two bytes, throws here.
            data[5] = values[0];
            data[6] = values[1];
            data[7] = (byte) 0xFF;
            data[8] = (byte) 0xFF;
            data[dataLen - 1] = (byte) getCRC(data.clone(), dataLen - 1);
            data = addQueryB0Header(data, (byte) 0xac);
            L.d("rawData", "result = " + printHexString(data));
        } else if (cmd == CONTROL_BREATH_MODE) {
            // Fourteen bytes: entry 4B 00 with four payload bytes (01 03 FF FF), then entry 43 00
            // with one byte, 0x04 here.
            int dataLen = 14;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x02;
            data[2] = 0x4B;
            data[3] = 0x00;
            data[4] = 0x04;
            data[5] = (byte) 0x01;
            data[6] = (byte) 0x03;
            data[7] = (byte) 0xFF;
            data[8] = (byte) 0xFF;
            data[9] = (byte) 0x43;
            data[10] = (byte) 0x00;
            data[11] = (byte) 0x01;
            data[12] = (byte) 0x04;
            data[dataLen - 1] = (byte) getCRC(data.clone(), dataLen - 1);
            data = addQueryB0Header(data, (byte) 0xac);
            L.d("rawData", "result = " + printHexString(data));

        } else if (cmd == CONTROL_FOCUS_MODE) {
            // Produces the same bytes as the CONTROL_BREATH_MODE frame.
            int dataLen = 14;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x02;
            data[2] = 0x4B;
            data[3] = 0x00;
            data[4] = 0x04;
            data[5] = (byte) 0x01;
            data[6] = (byte) 0x03;
            data[7] = (byte) 0xFF;
            data[8] = (byte) 0xFF;
            data[9] = (byte) 0x43;
            data[10] = (byte) 0x00;
            data[11] = (byte) 0x01;
            data[12] = (byte) 0x04;
            data[dataLen - 1] = (byte) getCRC(data.clone(), dataLen - 1);
            data = addQueryB0Header(data, (byte) 0xac);
            L.d("rawData", "result = " + printHexString(data));
        } else if (cmd == CONTROL_SLEEP_MODE) {
            // Holds only the 43 00 entry with payload 0x04, giving seven bytes.
            int dataLen = 7;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x02;
            data[2] = 0x43;
            data[3] = 0x00;
            data[4] = 0x01;
            data[5] = 0x04;
            data[dataLen - 1] = (byte) getCRC(data.clone(), dataLen - 1);
            data = addQueryB0Header(data, (byte) 0xac);
            L.d("rawData", "result = " + printHexString(data));
        } else if (cmd == CONTROL_RELAXATION_MODE) {
            int dataLen = 14;
            data = new byte[dataLen];
            data[0] = (byte) 0xB0;
            data[1] = (byte) 0x02;
            data[2] = 0x4B;
            data[3] = 0x00;
            data[4] = 0x04;
            data[5] = (byte) 0x01;
            data[6] = (byte) 0x03;
            data[7] = (byte) 0xFF;
            data[8] = (byte) 0xFF;
            data[9] = (byte) 0x43;
            data[10] = (byte) 0x00;
            data[11] = (byte) 0x01;
            // Differs from the breath mode frame only here, with 0x03 instead of 0x04.
            data[12] = (byte) 0x03;
            data[dataLen - 1] = (byte) getCRC(data.clone(), dataLen - 1);
            data = addQueryB0Header(data, (byte) 0xac);
            L.d("rawData", "result = " + printHexString(data));

        } else {
            // Any cmd and cmdType pair not matched above yields null, so callers must check the
            // result.
            return null;
        }
        return data;
    }

    @Override
    public Object toObject(byte[] body) {
        // This body is encode-only; no response bytes are parsed.
        return null;
    }

    /**
     * Accepts -128..255. Negatives are shifted by 256, so -1 becomes 255, giving nibbles 15 and 15
     * and "ff". 0x2C gives nibbles 2 and 12, so "2c". Values above 255 index past hexArray and
     * throw.
     */
    public String byteToHex(int byteValue) {
        if (byteValue < 0) {
            byteValue += 256;
        }
        int highNibble = byteValue / 16;
        int lowNibble = byteValue % 16;
        return hexArray[highNibble] + hexArray[lowNibble];
    }

    /**
     * Leaves the DeviceBean untouched.
     */
    @Override
    public void setDataBodyStatus(DeviceBean ds) {
    }

}
