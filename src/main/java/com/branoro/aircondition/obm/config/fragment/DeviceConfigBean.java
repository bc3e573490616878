package com.branoro.aircondition.obm.config.fragment;

import com.branoro.api.model.ApplianceInfo;

/**
 * What the network set-up of an appliance collects on its way: the appliance's type ("0xAC" air
 * conditioner, "0xA1" dehumidifier) and sub-type, the Wi-Fi name it offers in set-up mode, the home
 * router and its password, and, once bound, the appliance's name and cloud record.
 */
public class DeviceConfigBean {

    private String deviceType;
    private int deviceSubType;
    private String deviceSSID;
    private String routerSSID;
    private String wifiPd;
    private String deviceName;
    private ApplianceInfo applianceInfo;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getWifiPd() {
        return wifiPd;
    }

    public void setWifiPd(String wifiPd) {
        this.wifiPd = wifiPd;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public ApplianceInfo getApplianceInfo() {
        return applianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        this.applianceInfo = applianceInfo;
    }
}
