/*
 * Decodes a dehumidifier status frame into a new DeHumidification bean. toObject drops the frame
 * header and the final byte, lets fcCon parse the rest into its fields, then copies and normalises
 * those fields into the bean. Along the way it stores the ion setting in a static fcCon field that
 * other code can read. The other overrides do nothing, and printHexString formats bytes for the
 * debug logs.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.Arrays;

//APP读取除湿机的数据
public class DataBodyDeHumiResponse extends FactoryDataBody {

    public short commandCode;

    @Override
    public Object toObject(byte[] byteData) {
        DeHumidification deHumidificationBean = new DeHumidification();
        fcCon response = new fcCon();
        // A null frame fails here with NullPointerException.
        int length = byteData.length;
        L.i("JUNEKWOKDEHU", "  bytes = " + printHexString(byteData));
        // Keeps bytes 10 through length-2, so a 30-byte frame gives 19 payload bytes; a 10-byte
        // frame throws IllegalArgumentException and a shorter one ArrayIndexOutOfBoundsException.
        byte[] realResult = Arrays.copyOfRange(byteData, 10, length - 1);
        L.i("JUNEKWOKDEHU", "  realResult = " + printHexString(realResult));
        response.stdAirConEx_byte2pro(realResult, realResult.length, 1, new int[1], 1);
        // Updates static state shared by every fcCon user, so it always reflects the most recently
        // parsed frame.
        fcCon.ionSet = response.ionSetSwitch;
        // Any value other than 1 becomes 0.
        if (response.ionSetSwitch == 1) {
            deHumidificationBean.ionSetSwitch = 1;
        } else {
            deHumidificationBean.ionSetSwitch = 0;
        }
        deHumidificationBean.tankWaringLevel = response.tankWaringLevel;
        deHumidificationBean.tankLevel = response.tankLevel;
        // The pump state lands in both pumbMode and pumpSwitch, and the flag in both pumb_flag and
        // pumpSwitch_flag.
        deHumidificationBean.pumbMode = response.pumpSwitch;
        deHumidificationBean.pumb_flag = response.pumpSwitch_flag;
        deHumidificationBean.powerMode = response.runStatus;
        deHumidificationBean.setMode = response.mode_F1_return;
        deHumidificationBean.humidity = response.humidity_cur;
        deHumidificationBean.humidity_dot = response.humidity_cur_dot;
        deHumidificationBean.filterShow = response.filterShow != 0;

        // Only the set mode takes the decimal part of the target humidity. In other modes
        // humidity_dot_set stays at its default of 0.
        if (deHumidificationBean.setMode == IDataBodyDeHumiStatus.MODE_A1_SET) {
            deHumidificationBean.humidity_set = response.humidity;
            deHumidificationBean.humidity_dot_set = response.humidity_set_dot;
        } else {
            deHumidificationBean.humidity_set = response.humidity;
        }

        deHumidificationBean.windSpeed = response.windSpeed;
        deHumidificationBean.upAndDownSwing = response.upanddownSwing;
        // Timer values are cast to byte, so values above 127 become negative.
        deHumidificationBean.timingCloseHour = (byte) response.timingOffHour;
        deHumidificationBean.timingCloseMinute = (byte) response.timingOffMinute;
        deHumidificationBean.timingCloseMark = (byte) response.timingOffSwitch;
        deHumidificationBean.timingOpenHour = (byte) response.timingOnHour;
        deHumidificationBean.timingOpenMinute = (byte) response.timingOnMinute;
        deHumidificationBean.timingOpenMark = (byte) response.timingOnSwitch;
        // Both tank flags come from the one error code: 38 sets tankShow, 37 sets tankFail, and
        // anything else clears both.
        deHumidificationBean.tankShow = response.errCode == DeHumidification.BUCKET_FULL;
        deHumidificationBean.tankFail = response.errCode == DeHumidification.BUCKET_REMOVE;
        // Class 7 reads as display off, the same value the request sends when isDisplay is false.
        deHumidificationBean.isDisplay = response.displayClass != 7;
        deHumidificationBean.pumpSwitch_flag = response.pumpSwitch_flag;
        deHumidificationBean.pumpSwitch = response.pumpSwitch;
        deHumidificationBean.pureSwitch = response.pureSwitch;
        deHumidificationBean.errCode = response.errCode;

        return deHumidificationBean;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {

    }

    @Override
    public byte[] toBytes() {
        return null;
    }



    /**
     * Masks each byte to 0..255, pads it to two lowercase hex digits and appends a comma, so
     * {0x0A, (byte) 0xFF} gives "0a,ff,"; an empty array gives an empty string.
     */
    public static String printHexString(byte[] b) {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int value = b[i] & 0xFF;

            String hex = Integer.toHexString(value);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }

            stringBuilder.append(hex + ",");
        }

        return stringBuilder.toString();

    }
}
