/*
 * Keeps the app-wide device list, current device, Express record and controlling flag. The list is
 * created lazily, and every list method synchronizes on the application; the other three fields
 * are read and written without locking.
 */
package com.branoro.aircondition.obm.newversion.application;

import androidx.multidex.MultiDexApplication;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public abstract class DataCollection extends MultiDexApplication implements
        Thread.UncaughtExceptionHandler {
    List<Device> mDeviceList;
    private Device mCurrentDevice;
    private Express mExpress;

    boolean isControlling = false;


    public synchronized List<Device> getDeviceList() {
        if (mDeviceList == null) {
            /* 初始化第一次的设备列表 */
            setDeviceList(new ArrayList<Device>());
        }

        return mDeviceList;
    }

    /**
     * Compares id with each device's id in order. When nothing matches, it returns a new empty
     * Device rather than null.
     */
    public synchronized Device getDeviceById(String id) {
        for (Device d : getDeviceList()) {
            if (id.equals(d.getDeviceId())) {
                return d;
            }
        }

        return new Device();
    }

    public synchronized void removeDeviceById(String id) {
        for (Device d : getDeviceList()) {
            if (id.equals(d.getDeviceId())) {
                // Returning straight after remove stops the loop before the iterator moves on,
                // which would otherwise throw ConcurrentModificationException.
                getDeviceList().remove(d);
                return;
            }
        }
    }

    private synchronized void setDeviceList(List<Device> deviceList) {
        mDeviceList = deviceList;
    }

    /**
     * Clears and refills the same list object, so references already taken from getDeviceList see
     * the new contents.
     */
    public synchronized void updateDeviceList(List<Device> deviceList) {
        getDeviceList().clear();
        getDeviceList().addAll(deviceList);
    }

    public Device getCurrentDevice() {
        return mCurrentDevice;
    }

    public void setCurrentDevice(Device currentDevice) {
        mCurrentDevice = currentDevice;
    }

    public Express getExpress() {
        return mExpress;
    }

    public void setExpress(Express mExpress) {
        this.mExpress = mExpress;
    }

    public boolean isControlling() {
        return isControlling;
    }

    public void setControlling(boolean isControlling) {
        L.i("JUNE", "isControlling=" + isControlling);
        this.isControlling = isControlling;
    }
}
