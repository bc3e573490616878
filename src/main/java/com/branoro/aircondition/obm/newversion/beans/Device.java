/*
 * Models one appliance: identity fields, the B5 object, status, B0/B1 data, appliance info,
 * Express energy data, firmware and dehumidifier data, plus listeners for status changes. Query
 * and control methods compare the type string case-insensitively against 0xAC and 0xA1 to pick a
 * call on the Manager singleton, and they pass the device itself. Feature checks such as
 * needQueryB1 and isDM read flags from the B5 object, so they return false until a B5 object has
 * been set. Setting B5 or using the one-argument setStatus posts a DeviceRefreshedNotifyEvent on
 * the default EventBus; the two-argument setStatus is the path that calls registered listeners.
 */
package com.branoro.aircondition.obm.newversion.beans;

import android.os.Bundle;

import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.ac.meisdk.utils.StringUtils;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;
import com.branoro.aircondition.obm.event.DeviceRefreshedNotifyEvent;
import com.branoro.aircondition.obm.newversion.manager.Manager;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.util.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Device implements Cloneable, IBaseDiffData, Serializable {
    private static final long serialVersionUID = 1L;

    /* 是否己经查询过B5 */
    private boolean isCmdB5Send = false;
    private String deviceId;

    private String sn, type, name, description;

    private boolean isOnline, isActive, isOwner;

    /**
     * Public, and in this class only the one-argument constructor sets it; the no-argument
     * constructor leaves it false.
     */
    public boolean isAdd;
    /* 负离子是否由A0决定 */
    private boolean enableIONByA0 = false;
    /* enableIONByA0 的字符串形式, 未设置时为 null */
    private String enableIONByA0Label = null;
    /**
     * 是否需要切换温度单位,默认true
     */
    private boolean enableTempUnitChange = true;

    private DeviceBean mB5, mStatus;
    private ApplianceInfo mApplianceInfo;
    private B0Status b0;
    private B1Status b1;
    private boolean isSelect;

    /**
     * 能耗数据
     */
    private Express mExpress;
    private Firmware mFirmware; //固件


    /**
     * Listeners are matched with equals, so one instance registers once; setStatus(status, true)
     * calls them in the order they were added.
     */
    private List<OnStatusChangeListener> mListenerList = new ArrayList<>();
    private DMBean mDMBean; //除湿机功能属性
    private DMWaterLevel mDMWaterLevel;//除湿机水位数据

    public Device() {
    }

    public Device(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public boolean isEnableIONByA0() {
        return enableIONByA0;
    }

    public void setEnableIONByA0(boolean enableIONByA0) {
        this.enableIONByA0 = enableIONByA0;
        // Mirrors the flag as "true" or "false"; getEnableIONByA0Label returns null until this
        // setter has run once.
        enableIONByA0Label = String.valueOf(this.enableIONByA0);
    }

    public String getEnableIONByA0Label() {
        return enableIONByA0Label;
    }

    public boolean isEnableTempUnitChange() {
        return enableTempUnitChange;
    }

    public void setEnableTempUnitChange(boolean enableTempUnitChange) {
        this.enableTempUnitChange = enableTempUnitChange;
    }

    public DeviceBean getB5() {
        return mB5;
    }

    public void setB5(DeviceBean b5) {
        mB5 = b5;
        // Every B5 assignment posts a refresh event, including an assignment of null.
        EventBus.getDefault().post(new DeviceRefreshedNotifyEvent());
    }

    public DeviceBean getStatus() {
        return mStatus;
    }

    public void setStatus(DeviceBean status) {
        // Stores the status without calling listeners by passing false, then posts a refresh
        // event. The two-argument overload posts no event and calls listeners only when asked.
        setStatus(status, false);
        EventBus.getDefault().post(new DeviceRefreshedNotifyEvent());
    }

    public ApplianceInfo getApplianceInfo() {
        return mApplianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        mApplianceInfo = applianceInfo;
    }

    public B1Status getB1() {
        return b1;
    }

    public void setB1(B1Status b1) {
        this.b1 = b1;
    }

    public B0Status getB0() {
        return b0;
    }

    public void setB0(B0Status b0) {
        this.b0 = b0;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Listeners get the new status synchronously on the calling thread.
     */
    public void setStatus(DeviceBean status, boolean isNotifyListener) {
        mStatus = status;

        if (isNotifyListener) {
            if (mListenerList != null) {
                for (OnStatusChangeListener l : mListenerList) {
                    l.onStatusChange(mStatus);
                }
            }
        }
    }

    /**
     * 查询B5数据, 每个设备只查询一次
     */
    public void queryB5Data() {
        if (isCmdB5Send()) {
            return;
        }

        // The flag is set before the type check, so a device whose type is neither 0xAC nor 0xA1
        // is also marked and later calls return at once. Calling setCmdB5Send(false) allows a new
        // query.
        setCmdB5Send(true);
        // Both sides are upper-cased, so a type of "0xac" or "0XAC" matches. No emptiness check
        // comes first, so getType() must be non-null here.
        if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
            Manager.getInstance().queryB5ForAirCondition(this);
        } else if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {
            Manager.getInstance().queryB5ForDeHumi(this);
        }
    }

    //是否需要查询B1数据
    public boolean needQueryB1() {
        // True only when the B5 object is a CmdB5 with at least one of the listed flags set; a
        // null B5 or any other B5 type gives false.
        return getB5() != null && getB5() instanceof CmdB5
                && (((CmdB5) getB5()).hasNoWindFeel || ((CmdB5) getB5()).hasSelfClean
                || ((CmdB5) getB5()).hasOneKeyNoWindOnMe
                || ((CmdB5) getB5()).hasBreeze
                || ((CmdB5) getB5()).hasBuzzer
                || ((CmdB5) getB5()).hasSmartEye
                || ((CmdB5) getB5()).hasIndoorHumidity
                || ((CmdB5) getB5()).hasVerticalWind
                || ((CmdB5) getB5()).hasHorizontalWind
                || ((CmdB5) getB5()).isTwins
                || ((CmdB5) getB5()).isFourDirection); // 包含双子和四风向
    }

    public void queryStatusData() {
        // A null or empty type sends nothing.
        if (StringUtils.isNotEmpty(getType())) {
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {
                // 除湿机
                Manager.getInstance().sendDehumiQueryCmdToDevice(this);
            } else if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().query41ForDevice(this);
            }
        }
    }

    /**
     * 查询B1数据
     */
    public void queryStatusDataB1() {
        if (StringUtils.isNotEmpty(getType())) {
            // Nothing is sent for 0xA1; only 0xAC devices send a B1 query.
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {
                // 除湿机
            } else if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().queryB1ForDevice(this);
            }
        }
    }

    public void switchPowerStatus() {
        Manager.getInstance().switchPower(this);
    }

    public void sendControlCmd() {
        // Dispatches by type like queryStatusData: 0xA1 goes to the dehumidifier control call,
        // 0xAC to send40ToDevice, and any other type sends nothing.
        if (StringUtils.isNotEmpty(getType())) {
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {
                // 除湿机
                Manager.getInstance().sendDehumiCtlCmdToDevice(this);
            } else if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().send40ToDevice(this);
            }
        }
    }

    public boolean isCmdB5Send() {
        return isCmdB5Send;
    }

    public void setCmdB5Send(boolean cmdB5Send) {
        isCmdB5Send = cmdB5Send;
    }


    /**
     * Description:去平台获取当前设备的能耗数据
     */
    public void queryExpress(SLKCallBack callBack) {
        Manager.getInstance().requestExpressData(this, callBack);
    }

    public void queryExpress() {
        queryExpress(null);
    }


    @Override
    public String toString() {
        // Leaves out the listeners, B0/B1, Express, firmware and dehumidifier fields.
        return "Device{" + "mApplianceInfo=" + mApplianceInfo + ", deviceId='" +
                deviceId + '\'' + ", sn='" + sn + '\'' + ", isOnline=" + isOnline + ", type='" + type + '\'' + ", name='" + name + '\'' + ", description='" + description + '\'' + ", isActive=" + isActive + ", isOwner=" + isOwner +
                ", mB5=" + mB5 + ", mStatus=" + mStatus + '}';
    }

    public void addStatusChangeListener(OnStatusChangeListener l) {
        // Adding an instance that is already registered does nothing, so each listener is called
        // once per notification.
        if (!mListenerList.contains(l)) {
            mListenerList.add(l);
        }
    }

    public void removeStatusChangeListener(OnStatusChangeListener l) {
        if (mListenerList.contains(l)) {
            mListenerList.remove(l);
        }
    }

    public Express getExpress() {
        return mExpress;
    }

    public void setExpress(Express mExpress) {
        this.mExpress = mExpress;
    }

    public Firmware getFirmware() {
        return mFirmware;
    }

    public void setFirmware(Firmware firmware) {
        // Copies the derived flag into the appliance info as both can-update and need-remind. Set
        // the online state and appliance info before the firmware; without appliance info the
        // firmware is stored but nothing is copied.
        mFirmware = firmware;
        if (getApplianceInfo() != null) {
            L.i("JUNE", "deviceId= " + getDeviceId() + "  isFirmwareCanUpdate=" + isFirmwareCanUpdate());
            getApplianceInfo().setFirmwareCanUpdate(isFirmwareCanUpdate());
            getApplianceInfo().setFirmwareUpdateNeedRemind(isFirmwareCanUpdate());
        }
    }

    public boolean isFirmwareUpdateNeedRemind() {
        if (getApplianceInfo() != null) {
            L.i("JUNE", "deviceId= " + getDeviceId() + "  isFirmwareUpdateNeedRemind=" + getApplianceInfo()
                    .isFirmwareUpdateNeedRemind());
            // Returns the flag that setFirmware last copied into the appliance info; returns false
            // when no appliance info is set.
            return getApplianceInfo().isFirmwareUpdateNeedRemind();
        }

        return false;
    }

    private boolean isFirmwareCanUpdate() {
        // Worked case: online with firmware status 1 gives true; offline, no firmware, or any
        // other status such as 0 gives false.
        return isOnline() && getFirmware() != null && getFirmware().getStatus() == 1;
    }

    /**
     * Description:查询当前固件是否有可更新版本
     */
    public void queryFirmwareVersion(SLKCallBack slkCallBack) {
        Manager.getInstance().requestFirmwareVersion(this, slkCallBack);
    }

    public void queryFirmwareVersion() {
        queryFirmwareVersion(null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the listener list, status, B5 and
        // every other referenced object with the original.
        return super.clone();
    }

    /**
     * 查询A0数据
     */
    public void queryDeviceA0() {
        Manager.getInstance().queryDeviceA0(this);
    }

    /**
     * Description:去平台获取除湿机数据及水位数据
     */
    public void queryDMData(SLKCallBack callBack) {
        // Both requests get the same callback, and nothing is sent unless isDM() is true.
        if (isDM()) {
            Manager.getInstance().requestDMBeanData(this, callBack);
            Manager.getInstance().requestDMWaterLevel(this, callBack);
        }
    }

    public void resetDMWaterLevel(MSmartDataCallback callback) {
        if (isDM()) {
            Manager.getInstance().resetDMWaterLevel(this, callback);
        }
    }

    public void queryDMData() {
        queryDMData(null);
    }

    /**
     * Description : 上报除湿机数据至服务器
     */
    public void updateDMData(SLKCallBack callBack) {
        if (isDM()) {
            Manager.getInstance().updateDmDataToServer(this, callBack);
        }
    }

    public void updateDMData() {
        updateDMData(null);
    }


    public DMBean getDMBean() {
        return mDMBean;
    }

    public void setDMBean(DMBean DMBean) {
        mDMBean = DMBean;
    }

    public DMWaterLevel getDMWaterLevel() {
        return mDMWaterLevel;
    }

    public void setDMWaterLevel(DMWaterLevel DMWaterLevel) {
        mDMWaterLevel = DMWaterLevel;
    }

    public boolean isDM() {
        // True only when the B5 object is a DeHumiFunctions with hasWaterFullAdjust set;
        // queryDMData, resetDMWaterLevel and updateDMData each send only when it holds.
        return getB5() != null && getB5() instanceof DeHumiFunctions && ((DeHumiFunctions) getB5()).hasWaterFullAdjust;
    }

    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        // Both IBaseDiffData methods return null here.
        return null;
    }

    @Override
    public String getItemSameId() {
        return null;
    }


}
