package com.branoro.aircondition.obm.newversion.beans;

import com.branoro.bean.base.DeviceBean;

/**
 * Hears a Device's new status (Device.setStatus with notification on).
 */
public interface OnStatusChangeListener {

    void onStatusChange(DeviceBean status);
}
