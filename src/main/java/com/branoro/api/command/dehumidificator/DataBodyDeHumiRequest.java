/*
 * Turns the dehumidifier settings chosen in the app into a control frame. setDataBodyStatus first
 * copies values from a DeHumidification bean into this object's fields; toBytes then loads them
 * into an fcCon, packs that into an int buffer, converts it to bytes, keeps a copy of the body and
 * adds the dehumidifier header. The body from the latest toBytes call, without header, is returned
 * by getTestData.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

//发送APP控制的数据
public class DataBodyDeHumiRequest extends FactoryDataBody {



    public byte powerMode;

    public byte setMode;

    public int windSpeed;
    
    public int humidity_dot;

    public int humidity_set;

    public int humidity_dot_set;

    public int ionSetSwitch;

    public byte timingMode;

    public int upanddownSwing;

    public int updownWind;

    public int timingOpenMinute;

    public int timingOpenHour;

    public int timingOpenMark;

    public int timingCloseMinute;

    public int timingCloseHour;

    public int timingCloseMark;

    public boolean isDisplay;

    public int tankLevel;

    public int waterLevel;

    public int humidity;
    
    public int filterShow;
    
    public int pumpSwitch;
    
    public int pumpSwitch_flag;
    
    public int pureSwitch;
    
    private byte[] testData;

    public static byte sendingFrames = 1;

    @Override
    public byte[] toBytes() {
        fcCon configBytes = new fcCon();

        int[] temBaseNdata = new int[128];

        int[] temAddIncsdata = new int[10];
        // Fixed frame attributes: button sound, control source and operation command are the same
        // for every request.
        configBytes.btnSound = (short) 1;
        configBytes.controlSource = 1;
        configBytes.optCommand = 3;
        // Advances the sequence counter on every call, so building a frame only to log it still
        // uses up a number; the short cast wraps values above 32767 to negative.
        mOrder++;
        configBytes.order = (short) mOrder;
        configBytes.runStatus = powerMode;
        configBytes.windSpeed = windSpeed;
        configBytes.humidity = humidity_set;
        configBytes.humidity_set_dot = humidity_dot;
        configBytes.mode_F1_return = setMode;
        configBytes.ionSetSwitch = (short) ionSetSwitch;
        // Display on is sent as class 0 and off as class 7; the response side reads 7 as off,
        // matching this mapping.
        configBytes.displayClass = isDisplay?0:7;
        configBytes.pumpSwitch_flag = (short) pumpSwitch_flag;
        configBytes.pumpSwitch = (byte) pumpSwitch;
        configBytes.pureSwitch = (byte) pureSwitch;

        // setDataBodyStatus never fills the timer fields, so they carry whatever was assigned
        // directly (zero by default), while timingIsValid is always 1.
        configBytes.timingOffHour = timingCloseHour;
        configBytes.timingOffMinute = timingCloseMinute;

        configBytes.timingOffSwitch = timingCloseMark;
        configBytes.timingOnHour = timingOpenHour;
        configBytes.timingOnMinute = timingOpenMinute;
        configBytes.timingOnSwitch = timingOpenMark;
        configBytes.timingIsValid = 1;
        configBytes.timingType = timingMode;
        configBytes.upanddownSwing = upanddownSwing;
        configBytes.tankWaringLevel = tankLevel;
        // Both mode slots receive the same setMode value.
        configBytes.mode_FD_return = setMode;
        configBytes.filterShow = (short) filterShow;

        // Len is the count of packed base ints that toBytes turns into body bytes.
        int Len = configBytes.stdAirConEx_pro2byte(253, 4, temBaseNdata, 128,
                temAddIncsdata, 10);

        byte pszValidData[] = toBytes(temBaseNdata, Len);

        // The copy is taken before addHead, so getTestData returns the body without the header.
        testData = pszValidData.clone();

        byte[] sendData = addHead(pszValidData, fcCon.DEHUMI);
        L.d("dehumidificator", "send --> " +printHexString(sendData));
        return sendData;
    }
    
    /**
     * Returns the stored array itself, not a copy, or an empty array before the first toBytes
     * call.
     */
    public byte[] getTestData(){
        if(testData != null){
            return testData;
        }else {
            return new byte[0];
        }
    }

    @Override
    public Object toObject(byte[] byteData) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceStatus) {

        // Any other bean type leaves every field unchanged.
        if (deviceStatus instanceof DeHumidification) {

            DeHumidification deHumidification = (DeHumidification) deviceStatus;

            // Byte casts truncate values outside -128..127; a humidity_set of 200 becomes -56.
            this.powerMode = (byte) deHumidification.powerMode;
            this.setMode = (byte) deHumidification.setMode;
            this.windSpeed = (byte) deHumidification.windSpeed;
            this.humidity_dot_set = (byte) deHumidification.humidity_dot_set;
            // The decimal part is stored twice; toBytes sends humidity_dot, not humidity_dot_set.
            this.humidity_dot = this.humidity_dot_set;
            this.humidity_set = (byte) deHumidification.humidity_set;
            this.isDisplay = deHumidification.isDisplay;
            this.ionSetSwitch = deHumidification.ionSetSwitch;
            this.tankLevel = deHumidification.tankWaringLevel;
            this.filterShow = deHumidification.filterClean;
            this.upanddownSwing = deHumidification.upAndDownSwing;
            this.pumpSwitch_flag = deHumidification.pumpSwitch_flag;
            this.pumpSwitch = deHumidification.pumpSwitch;
            this.filterShow = deHumidification.filterClean;
            this.pureSwitch = deHumidification.pureSwitch;
        }

    }
}
