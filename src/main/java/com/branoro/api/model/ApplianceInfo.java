/*
 * Holds one appliance's identity and flags as private fields behind plain getters and setters,
 * with no checks and no shared state. Strings start null and booleans start false until set.
 * toString prints a short summary of some of the fields.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * One appliance of the user's list, filled from the cloud's device Bundles ("deviceID",
 * "deviceName", "isOnline", "deviceType", "deviceSN", "isActivated", "isDeviceOwner"), and
 * passed between screens as a Serializable extra.
 */
public class ApplianceInfo implements Serializable {
    /**
     * The appliance's current id, the one toString prints; an earlier id, if it has one, is kept
     * apart in oldApplianceId.
     */
    private String applianceId;
    /** The id this appliance had before the cloud renumbered it (push code 0x1008). */
    private String oldApplianceId;
    private String name;
    /**
     * Unset, these booleans read false, so a bean not yet filled counts as offline, inactive and
     * not owned.
     */
    private boolean onlineStatus;
    /** e.g. "0xAC" (air conditioner) or "0xA1" (dehumidifier). */
    private String applianceType;
    private String applianceSN;
    private boolean activeStatus;
    private boolean deviceOwner;
    /**
     * The two firmware flags are set independently; nothing here ties the remind flag to whether
     * an update exists.
     */
    private boolean firmwareCanUpdate;
    private boolean firmwareUpdateNeedRemind;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getOldApplianceId() {
        return oldApplianceId;
    }

    public void setOldApplianceId(String oldApplianceId) {
        this.oldApplianceId = oldApplianceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public String getApplianceSN() {
        return applianceSN;
    }

    public void setApplianceSN(String applianceSN) {
        this.applianceSN = applianceSN;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public boolean isDeviceOwner() {
        return deviceOwner;
    }

    public void setDeviceOwner(boolean deviceOwner) {
        this.deviceOwner = deviceOwner;
    }

    public void setFirmwareCanUpdate(boolean firmwareCanUpdate) {
        this.firmwareCanUpdate = firmwareCanUpdate;
    }

    public boolean isFirmwareUpdateNeedRemind() {
        return firmwareUpdateNeedRemind;
    }

    public void setFirmwareUpdateNeedRemind(boolean firmwareUpdateNeedRemind) {
        this.firmwareUpdateNeedRemind = firmwareUpdateNeedRemind;
    }

    /**
     * Leaves out the old id, serial, activation and firmware flags, so two beans that differ only
     * there print alike.
     */
    @Override
    public String toString() {
        return "ApplianceInfo{applianceId=" + applianceId + ", name=" + name + ", type=" + applianceType
                + ", online=" + onlineStatus + ", owner=" + deviceOwner + "}";
    }
}
