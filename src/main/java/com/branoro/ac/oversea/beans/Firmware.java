/*
 * Holds one firmware-state answer in five fields, each read and written through a plain getter and
 * setter with no checks or conversion. Being Serializable, it can be put into an Intent or Bundle
 * as a Serializable extra.
 */
package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * The Wi-Fi module's firmware state from /ota/queryOtaStaus. status 0: up to date, 1: an update
 * is available, 2: updating, 3: the update failed. auto 1: updates install by themselves.
 */
public class Firmware implements Serializable {
    private String version;
    private String updateVersion;
    private String updateVersionDesc;
    /**
     * status and auto keep whatever number is set, and nothing here limits them to the listed
     * codes. A new instance has both at 0 (up to date, no automatic install).
     */
    private int status;
    private int auto;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateVersionDesc() {
        return updateVersionDesc;
    }

    public void setUpdateVersionDesc(String updateVersionDesc) {
        this.updateVersionDesc = updateVersionDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    /**
     * updateVersionDesc is left out of this text, so two states that differ only in their
     * description print alike.
     */
    @Override
    public String toString() {
        return "Firmware{version=" + version + ", updateVersion=" + updateVersion + ", status=" + status
                + ", auto=" + auto + "}";
    }
}
