/*
 * Packs this object's fields into a command body whose layout depends on commandType: 0x40 gives a
 * 25-byte body built from power, mode, temperature, fan, timer and feature flags, and 0x41 gives a
 * 22-byte body built from the usage fields. The fields are usually filled by setDataBodyStatus
 * from a DeviceStatus. toBytes then derives each numbered byte field, and for 0x40 setBytes copies
 * them into the array with a rolling sequence number and a CRC. Finally addHead wraps the body.
 * toBytes rewrites some fields in place (eco, tubro, fanSpeed, setTemperature), so after a call
 * setTemperature holds the 1..14 offset rather than degrees.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;
import com.branoro.util.Utils;

import java.util.Arrays;

public class DataBodyDevOld extends FactoryDataBody {
    /**
     * Static, so all instances share one counter. Each body built takes the next value. Because
     * this is a signed byte, it passes 127 by wrapping to -128, which is below 4 and so resets it
     * to 4.
     */
    private static byte number = 0x04;

    /**
     * Zerobyte through Twenty_first hold body bytes 0 to 21 exactly as toBytes last computed them.
     */
    byte Zerobyte;
    byte FirstByte;
    byte Secondbyte;
    byte Thirdbyte;
    byte Fourthbyte;
    byte Fifthbyte;
    byte Sixthbyte; // OFF_MINUTE[0-3];ON_MINUTE[4-7]
    byte Seventhbyte;
    byte Eighthbyte;
    byte Ninethbyte;
    byte Tenthbyte;
    byte Eleventhbyte;
    byte Twelfthbyte;
    byte Thirteenthbyte;
    byte Fourteenthbyte;
    byte Fifteenthbyte;
    byte Sixteenthbyte;
    byte Seventeenthbyte;
    byte Eighteenthbyte;
    byte Nineteenthbyte;
    byte Twentieth;
    byte Twenty_first;
    /**
     * Only 0x40 and 0x41 produce a body; any other value makes toBytes return null.
     */
    private byte commandType;
    byte controlSrc = 0x01;
    byte keyStatus = 1;
    byte keyBtn;
    byte powerStatus;
    byte mode;
    byte fanSpeed;
    /**
     * Holds degrees on input, with values of 50 or more treated as Fahrenheit and converted to
     * Celsius. After toBytes it holds the offset from 16.
     */
    float setTemperature;
    byte setTemperature_dot;
    byte timerEffe;
    byte timer_on;
    byte timer_off;
    byte timer_on_hour;
    byte timer_on_minL;
    byte timer_on_minH;
    byte timer_off_hour;
    byte timer_off_minL;
    byte timer_off_minH;
    byte feelOwn;
    byte powerSaver;
    byte tubro;
    byte Eight_Hot;
    byte lowFerqFan;
    byte alarmSleep;
    byte leftRightFan;
    byte updownFan;
    byte superFan;
    byte cosySleep;
    byte changeCosySleep;
    byte save;
    byte pmvFunc_H;
    byte pmvFunc_L;
    byte eco;
    byte cleanUp;
    byte ptcButton;
    byte ptcAssis;
    byte dryClean;
    byte exchangeAir;
    byte wiseEye;
    byte sleepFunc;
    byte catchCold;
    byte hasNoWindFeel;
    byte double_temp;
    byte childSleepMode;
    byte imodeResume;
    byte timerMode;
    byte test2;
    /**
     * These are copied unchanged into bytes 4 to 15 of the 0x41 body.
     */
    private byte setCmd;
    private byte clearCmd;
    private byte resetCmd;
    private byte addupCmd;
    private byte runmodeCmd;
    private byte setallusageCmd;
    private byte powerValue1;
    private byte powerValue2;
    private byte powerValue3;
    private byte time1;
    private byte timeLimit;
    private byte time3;
    private byte readCmd = 0x40;
    private byte writeCmd = (byte) 0x80;
    byte naturalFan;
    /**
     * Integer Celsius value before the 16-degree offset; it is the only source of byte 18.
     */
    int setNewTemperature;
    byte humidity;
    byte setExpand_dot;
    byte setExpand;
    byte nightLight;
    byte peakElec;
    byte cleanFanTime;
    byte dusFull;
    byte tempUnit;
    private byte powerUsage = 0x04;

    /**
     * Read only for its isHavePoint flag during Fahrenheit conversion; it may be null.
     */
    CmdB5 mB5;

    public DataBodyDevOld(int commandType, CmdB5 cmdB5) {
        this.commandType = (byte) commandType;
        this.mB5 = cmdB5;
    }

    public DataBodyDevOld(int commandType) {
        this.commandType = (byte) commandType;
    }

    /**
     * Defaults to the 0x40 layout.
     */
    public DataBodyDevOld() {
        commandType = 0x40;
    }

    /**
     * Passes desireMode false, so clearing leaves eco as it is.
     */
    public byte[] toBytes(boolean clear) {
        return toBytes(clear, false);
    }

    /**
     * When clear is true, turbo, Eight_Hot, feelOwn, naturalFan, catchCold, cosySleep and
     * sleepFunc are zeroed before encoding, and desireMode also zeroes eco. These fields stay
     * zeroed after the call.
     */
    public byte[] toBytes(boolean clear, boolean desireMode) {

        L.d("rawData", "217  eco = " + eco);

        if (clear) {
            if (desireMode) {
                eco = 0;
            }
            tubro = 0;
            Eight_Hot = 0;
            feelOwn = 0;
            naturalFan = 0;

            catchCold = 0;

            cosySleep = 0;
            sleepFunc = 0;

        }
        if (commandType == 0x40) {
            byte[] body = new byte[25];

            // With power off, or in mode 5, the eco and turbo flags are forced off so they are
            // never sent set.
            if (powerStatus == 0) {
                eco = 0;
                tubro = 0;
            }
            L.d("rawData", "245  eco = " + eco);

            if (mode == 5) {
                eco = 0;
                tubro = 0;
            }

            // Outside mode 3, a fan speed of 101 is sent as 0x66, which is 102.
            if (mode != 3 && fanSpeed == 101) {
                fanSpeed = 0x66;
            }

            if (powerStatus == 0) {
                eco = 0;
                tubro = 0;
            }

            Zerobyte = 0x40;
            // powerStatus is OR'd in unmasked. Bits 1 and 6 are always set. The other four inputs
            // count only through their own mask bit, so a value of 1 in imodeResume adds nothing.
            FirstByte = (byte) (powerStatus | 0x02 |
                    (imodeResume & 0x04) |
                    (childSleepMode & 0x08) |
                    (timerMode & 0x10) |
                    (test2 & 0x20) | 0x40);

            L.d("rawData", "275  eco = " + eco);

            L.i("DataBodyDevOld", "setTemperature - " + setTemperature + "-setTemperature_dot= " + setTemperature_dot);

            // Values of 50 or more are treated as Fahrenheit. If the result contains ".5", the
            // half-degree flag is set.
            if (setTemperature >= 50) {
                String f2cTmp;

                if (mB5 != null && mB5.isHavePoint) {
                    // String.valueOf of a float always contains a point here, so the first two
                    // characters plus ".0" are converted: for example 75.5 becomes "75.0". The
                    // Celsius result is then cut to two characters, so "23.5" becomes "23".
                    if (String.valueOf(setTemperature).contains(".")) {

                        String fpStr = String.valueOf(setTemperature);
                        f2cTmp = TemperatureUtil.fahrenheit2Centigrade(fpStr.substring(0, 2) + ".0");

                    } else {
                        f2cTmp = TemperatureUtil.fahrenheit2Centigrade(setTemperature + ".0");
                    }

                    if (f2cTmp.contains(".5")) {
                        setTemperature_dot = 1;
                    } else {
                        setTemperature_dot = 0;
                    }

                    if (f2cTmp.contains(".")) {
                        f2cTmp = f2cTmp.substring(0, 2);
                    }
                } else {
                    // Without point support, the full Fahrenheit string is converted and not
                    // truncated. Any fraction left over is dropped by the int cast below.
                    String fpStr = String.valueOf(setTemperature);

                    if (!fpStr.contains(".")) {
                        fpStr += ".0";
                    }

                    f2cTmp = TemperatureUtil.fahrenheit2Centigrade(fpStr);
                    if (f2cTmp.contains(".5")) {
                        setTemperature_dot = 1;
                    } else {
                        setTemperature_dot = 0;
                    }
                }

                setTemperature = Float.valueOf(f2cTmp);

            }

            setNewTemperature = (int) setTemperature;

            L.d("rawData", "288  eco = " + eco);
            // Stored as an offset from 16; anything outside 17 to 30 degrees is sent as offset 1.
            // For example, 24 gives 8, while 16 or 31 gives 1.
            setTemperature = setTemperature - 16;
            if (setTemperature < 1 || setTemperature > 14) {
                setTemperature = 1;
            }

            L.d("DataBodyDevOld", "setTemperature_dot = " + setTemperature_dot);

            L.d("rawData", "310  eco = " + eco);

            // Mode goes in bits 5 to 7, the half-degree flag in bit 4 and the offset in bits 0 to
            // 3. For example, mode 2 at 24.5 gives 0x40 | 0x10 | 0x08 = 0x58.
            Secondbyte = (byte) (((mode << 5) & 0xE0) | (((byte) setTemperature) & 0x0F)
                    | ((setTemperature_dot << 4) & 0x10));


            // fanSpeed is OR'd unmasked into the low bits, and timerEffe sets only bit 7.
            Thirdbyte = (byte) (fanSpeed | (timerEffe << 7) & 0x80);


            // Each timer byte carries the hour in bits 2 to 6, the 15-minute count in bits 0 and
            // 1, and the enable flag in bit 7. The leftover minutes go into a nibble of Sixthbyte:
            // the on timer in the high nibble and the off timer in the low one.
            Fourthbyte = (byte) ((timer_on_hour << 2) & 0x7C | (timer_on_minH & 0x03) | (timer_on << 7) & 0x80);
            Fifthbyte = (byte) (((timer_off_hour << 2) & 0x7C) | (timer_off_minH & 0x03) | (timer_off << 7) & 0x80);
            Sixthbyte = (byte) ((timer_off_minL & 0x0F) | ((timer_on_minL << 4) & 0xF0));

            // A disabled timer is sent as 0x7F, and its minute nibble in Sixthbyte is cleared.
            if (((timer_on << 7) & 0x80) == 0) {
                Fourthbyte = 0x7F;
                Sixthbyte &= 0x0F;
            }

            if (((timer_off << 7) & 0x80) == 0) {
                Fifthbyte = 0x7F;
                Sixthbyte &= 0xF0;
            }

            L.d("rawData", "317  eco = " + eco);

            // 0x30 is always set. Any nonzero leftRightFan sets bits 0 and 1, and any nonzero
            // updownFan sets bits 2 and 3.
            Seventhbyte = (byte) (0x30 |
                    (leftRightFan != 0 ? 3 : 0) |
                    (updownFan != 0 ? 12 : 0));


            // Each flag is masked to a single bit, except cosySleep, which keeps two bits.
            Eighthbyte = (byte) ((cosySleep & 0x03) |
                    ((alarmSleep << 2) & 0x04) |
                    ((save << 3) & 0x8) |
                    ((lowFerqFan << 4) & 0x10) |
                    ((tubro << 5) & 0x20) |
                    ((powerSaver << 6) & 0x40) |
                    ((feelOwn << 7) & 0x80));
            Ninethbyte = (byte) ((wiseEye & 0x01) |
                    ((exchangeAir << 1) & 0x02) |
                    ((dryClean << 2) & 0x04) |
                    ((ptcAssis << 3) & 0x08) |
                    ((ptcButton << 4) & 0x10) |
                    ((cleanUp << 5) & 0x20) |
                    ((changeCosySleep << 6) & 0x40) |
                    ((eco << 7) & 0x80));
            // The turbo flag is sent here in bit 1 as well as in bit 5 of Eighthbyte.
            Tenthbyte = (byte) ((sleepFunc & 0x01) |
                    ((tubro << 1) & 0x02) |
                    ((tempUnit << 2) & 0x04) |
                    ((catchCold << 3) & 0x08) |
                    ((nightLight << 4) & 0x10) |
                    ((peakElec << 5) & 0x20) |
                    ((dusFull << 6) & 0x40) |
                    ((cleanFanTime << 7) & 0x80));

            L.d("catchCold", "发送  " + catchCold);
            L.d("ApplianceStatus", "Tenthbyte " + Tenthbyte + "   " + cleanFanTime);
            // Bytes 11 to 14, 16 and 17 are sent as zero; byte 15 carries only naturalFan in bit
            // 6.
            Eleventhbyte = 0;
            Twelfthbyte = 0;
            Thirteenthbyte = 0;
            Fourteenthbyte = 0;
            Fifteenthbyte = (byte) ((naturalFan << 6) & 0x40);
            Sixteenthbyte = 0;

            Seventeenthbyte = 0;

            L.d("DataBodyDevOld", "setNewTemperature = " + setNewTemperature + " --- -- setTemperature =" + setTemperature);


            // temperatures below 13 are wrapped into the 5-bit field
            if (setNewTemperature >= 13) {
                // For example, 24 gives 12 (0x0C), while 10 gives 29 (0x1D).
                Eighteenthbyte = (byte) (0x00 | (byte) (setNewTemperature - 12 & 0x1F));
            } else {
                Eighteenthbyte = (byte) (0x00 | (byte) (setNewTemperature + 19 & 0x1F));
            }


            Nineteenthbyte = (byte) (0 | this.humidity); //湿度值

            Twentieth = (byte) (0);

            // setExpand_dot goes in bit 0, setExpand in bits 1 to 5, double_temp in bit 6 and
            // Eight_Hot in bit 7.
            Twenty_first = (byte) ((setExpand_dot & 0x01)
                    | ((setExpand << 1) & 0x3E)
                    | ((double_temp << 6) & 0x40)
                    | ((Eight_Hot << 7) & 0x80));

            updateProtocol(getProtocol());

            // The body must be completed here, including the sequence number and CRC, before
            // addHead wraps it.
            setBytes(body);

            byte[] protocl = addHead(body);
            L.d("DataBodyDevOld", "FirstByte = " + FirstByte);
            L.d("DataBodyDevOld", "Secondbyte = " + Secondbyte);
            L.d("DataBodyDevOld", "Eighteenthbyte = " + Eighteenthbyte);
            L.i("yun", "send : " + Arrays.toString(Utils.parseBytes2HexStr(protocl)));
            return protocl;
        } else if (commandType == 0x41) {
            // Bytes 16 to 19 stay zero, byte 20 takes the shared sequence number, and byte 21
            // takes the CRC computed with length 21.
            byte[] body = new byte[22];
            Zerobyte = 0x41;
            body[0] = Zerobyte;
            FirstByte = (byte) 0xC0;
            body[1] = FirstByte;
            Secondbyte = 0;
            body[2] = Secondbyte;
            // powerUsage 0x04 OR readCmd 0x40 gives 0x44.
            Thirdbyte = (byte) (powerUsage | readCmd);
            body[3] = Thirdbyte;
            Fourthbyte = setCmd;
            body[4] = Fourthbyte;
            Fifthbyte = clearCmd;
            body[5] = Fifthbyte;
            Sixthbyte = resetCmd;
            body[6] = Sixthbyte;
            Seventhbyte = addupCmd;
            body[7] = Seventhbyte;
            Eighthbyte = runmodeCmd;
            body[8] = Eighthbyte;
            Ninethbyte = setallusageCmd;
            body[9] = Ninethbyte;
            Tenthbyte = powerValue1;
            body[10] = Tenthbyte;
            Eleventhbyte = powerValue2;
            body[11] = Eleventhbyte;
            Twelfthbyte = powerValue3;
            body[12] = Twelfthbyte;
            Thirteenthbyte = time1;
            body[13] = Thirteenthbyte;
            Fourteenthbyte = timeLimit;
            body[14] = Fourteenthbyte;
            Fifteenthbyte = time3;
            body[15] = Fifteenthbyte;

            // This advances the same static counter that setBytes uses, so the two layouts share
            // one sequence.
            number++;

            if (number < 4 || number >= 255) {
                number = 4;
            }

            body[20] = number;
            int crc8 = getCRC(body, body.length - 1);
            body[21] = (byte) crc8;

            return addHead(body);
        }
        // Any command type other than 0x40 or 0x41 yields null, so callers must handle it.
        return null;
    }

    @Override
    public byte[] toBytes() {
        // Encodes without clearing any feature flags.
        return toBytes(false);
    }

    /**
     * Copies bytes 0 to 21 and zeroes byte 22. It then puts the next sequence number in byte 23
     * and the CRC, computed on a copy with length 24, in byte 24, so the array must be 25 bytes
     * long.
     */
    private void setBytes(byte[] body) {
        body[0] = Zerobyte;
        body[1] = FirstByte;
        body[2] = Secondbyte;
        body[3] = Thirdbyte;
        body[4] = Fourthbyte;
        body[5] = Fifthbyte;
        body[6] = Sixthbyte;
        body[7] = Seventhbyte;
        body[8] = Eighthbyte;
        body[9] = Ninethbyte;
        body[10] = Tenthbyte;
        body[11] = Eleventhbyte;
        body[12] = Twelfthbyte;
        body[13] = Thirteenthbyte;
        body[14] = Fourteenthbyte;
        body[15] = Fifteenthbyte;
        body[16] = Sixteenthbyte;
        body[17] = Seventeenthbyte;
        body[18] = Eighteenthbyte;
        body[19] = Nineteenthbyte;
        body[20] = Twentieth;
        body[21] = Twenty_first;
        body[22] = 0x00;
        number++;
        if (number < 4 || number >= 255) {
            number = 4;
        }
        body[23] = number;
        int crc8 = getCRC(body.clone(), body.length - 1);

        L.i("DataBodyDevOld", "byte 2 = " + body[2]);
        body[24] = (byte) crc8;
        L.d("CRC8", "25 个bytes " + printHexString(body) + "CRC8 = " + printHexString(body[24]));
    }

    @Override
    public Object toObject(byte[] body) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
        // Beans that are not DeviceStatus leave every field unchanged.
        if (deviceBean instanceof DeviceStatus) {
            DeviceStatus ds = (DeviceStatus) deviceBean;
            powerStatus = ds.powerStatus;
            mode = ds.mode;
            setTemperature = ds.setTemperature;
            setTemperature_dot = ds.setTemperature_dot;
            fanSpeed = ds.fanSpeed;
            timer_off = ds.timer_off;
            timer_off_hour = ds.timer_off_hour;
            // Minutes are split into 15-minute units and a remainder. For example, 40 gives minH 2
            // and minL 10, so 0 to 59 fits into 2 bits plus a 4-bit nibble.
            timer_off_minH = (byte) (ds.timer_off_min / 15);
            timer_off_minL = (byte) (ds.timer_off_min % 15);
            timer_on = ds.timer_on;
            timer_on_hour = ds.timer_on_hour;
            timer_on_minH = (byte) (ds.timer_on_min / 15);
            timer_on_minL = (byte) (ds.timer_on_min % 15);
            feelOwn = ds.feelOwn;
            powerSaver = ds.powerSaver;
            tubro = ds.turbo;
            lowFerqFan = ds.lowFerqFan;
            save = ds.save;
            alarmSleep = ds.alarmSleep;
            cosySleep = ds.cosySleep;
            eco = ds.eco;
            cleanUp = ds.cleanUp;
            ptcButton = ds.ptcButton;
            ptcAssis = ds.ptcAssis;
            dryClean = ds.dryClean;
            exchangeAir = ds.exchangeAir;
            wiseEye = ds.wiseEye;
            sleepFunc = ds.sleepFunc;
            catchCold = ds.catchCold;
            L.d("catchCold", "设置  " + catchCold + "     " + ds.catchCold);
            nightLight = ds.nightLight;
            peakElec = ds.peakElec;
            naturalFan = ds.naturalFan;
            pmvFunc_H = ds.pmvFunc_H;
            pmvFunc_L = ds.pmvFunc_L;
            leftRightFan = ds.leftRightFan;
            updownFan = ds.updownFan;
            superFan = ds.superFan;
            cleanFanTime = ds.cleanFanTime;
            tempUnit = ds.tempUnit;
            Eight_Hot = ds.Eight_Hot;
            hasNoWindFeel = ds.hasNoWindFeel;
            setCmd = ds.setCmd;
            clearCmd = ds.clearCmd;
            resetCmd = ds.resetCmd;
            addupCmd = ds.addupCmd;
            runmodeCmd = ds.runmodeCmd;
            setallusageCmd = ds.setallusageCmd;
            powerValue1 = ds.powerValue1;
            powerValue2 = ds.powerValue2;
            powerValue3 = ds.powerValue3;
            time1 = ds.time1;
            timeLimit = ds.timeLimit;
            time3 = ds.time3;

            humidity = ds.humidity;

            setNewTemperature = ds.setNewTemperature;

        }

    }

    /**
     * The result reflects any clearing that toBytes has already done.
     */
    public byte getEco() {
        return eco;
    }
}
