/*
 * Converts a Device into a flat, serializable record: id, name, a short type code and a CmdModel
 * of string settings. The conversion branches on the device type. For 0xA1 it reads the
 * dehumidifier status; for 0xAC it reads power from the status and temperature, mode and wind from
 * the device's Express record; for 0xC3 it reads power only. It changes the device passed in by
 * attaching a new Express when none is set.
 */
package com.branoro.aircondition.obm.newversion.beans;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.io.Serializable;

public class DeviceModel implements Serializable, IBaseDiffData {
    public String applianceId;

    public String applianceType;

    public String errorCode;

    public boolean isOnline;

    public String applianceName;

    public String errMsg;

    /**
     * 用于区分是添加动作，否则为更新动作
     */
    public boolean isAdd = false;

    public CmdModel cmd;

    public DeviceModel(boolean isAdd_) {
        isAdd = isAdd_;
    }

    public DeviceModel() {
    }

    public static DeviceModel DeviceChangeToDeviceModel(Device device) {
        DeviceModel deviceModel = new DeviceModel();
        CmdModel cmdModel = new CmdModel();

        deviceModel.applianceId = device.getDeviceId();
        deviceModel.applianceName = device.getName();
        // Set to true whatever device.isOnline() returns.
        deviceModel.isOnline = true;

        // The type is compared case-insensitively, and getType() must be non-null. A type other
        // than these three leaves applianceType null.
        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            deviceModel.applianceType = "AC";
        } else if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
            deviceModel.applianceType = "A1";
        } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
            deviceModel.applianceType = "C3";
        }

        // 设备类型为除湿机
        if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
            DeHumidification s = null;

            if (device.getStatus() instanceof DeHumidification) {
                s = (DeHumidification) device.getStatus();
            }

            if (s != null) {
                s = (DeHumidification) device.getStatus();
                cmdModel.run = (s.powerMode == 1) ? "1" : "0";  // 开关标志
            }

            // With no DeHumidification status, the fields fall back to the fixed strings "40", "1"
            // and "40", and run stays unset until the default below.
            if (s == null) {
                cmdModel.tempSet = "40";
                cmdModel.mode = "1";
                cmdModel.wind = "40";
            } else {
                // Each value becomes its decimal text; for example, humidity_set 55 gives "55".
                cmdModel.tempSet = "" + s.humidity_set;
                cmdModel.mode = "" + s.setMode;
                cmdModel.wind = "" + s.windSpeed;
            }
        }

        // 设备类型为空调
        else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            DeviceStatus s = null;

            if (device.getStatus() instanceof DeviceStatus) {
                s = (DeviceStatus) device.getStatus();
            }

            if (s != null) {
                cmdModel.run = (s.powerStatus == 1) ? "1" : "0";  // 开关标志
            }

            // The new Express is stored on the device, so the caller's device keeps it after this
            // method returns.
            if (device.getExpress() == null) {
                device.setExpress(new Express());
            }

            Express st = device.getExpress();
            cmdModel.tempSet = st.getTemperature() + "";  // 设置温度

            int mode = st.getMode();  // 当前的模式
            cmdModel.mode = mode + "";

            int wind = st.getWind(); // 风速
            // For example, wind 2 maps to 0x3C, and appending the byte to a string gives its
            // decimal text "60".
            byte value = toFanSpeed(wind);
            cmdModel.wind = value + "";
        }

        // 设备类型为C3
        else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
            DeviceStatus s = null;

            if (device.getStatus() instanceof DeviceStatus) {
                s = (DeviceStatus) device.getStatus();
            }

            if (s != null) {
                cmdModel.run = (s.powerStatus == 1) ? "1" : "0";  // 开关标志
            }
        }

        // 开关机状态未初始化
        if (TextUtils.isEmpty(cmdModel.run)) {
            cmdModel.run = "1";
        }

        // Express未初始化
        if (device.getExpress() == null) {
            device.setExpress(new Express());
        }

        deviceModel.cmd = cmdModel;

        return deviceModel;
    }

    /**
     * Maps levels 1, 2 and 3 to 0x28, 0x3C and 0x50 (40, 60, 80). Any other value, including 0 or
     * a negative number, gives 0x66 (102). Every result is positive and fits in a byte.
     */
    public static byte toFanSpeed(int value) {
        switch (value) {
            case 1:
                return (byte) 0x28;
            case 2:
                return (byte) 0x3C;
            case 3:
                return (byte) 0x50;
            default:
        }
        return 0x66;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }

    @Override
    public String getItemSameId() {
        return null;
    }
}
