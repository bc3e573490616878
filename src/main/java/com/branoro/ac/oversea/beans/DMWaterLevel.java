package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * A dehumidifier's tank as /appliance/computeDmWaterLevel computes it: the level in percent, the
 * absolute level, the hours until full (all as number text), and needTips 1 when the user is to
 * be told to empty it.
 */
public class DMWaterLevel implements Serializable {
    private String applianceId;
    private String waterLevel;
    private String absoluteWaterLevel;
    private String fullTime;
    private int needTips;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }

    public String getAbsoluteWaterLevel() {
        return absoluteWaterLevel;
    }

    public void setAbsoluteWaterLevel(String absoluteWaterLevel) {
        this.absoluteWaterLevel = absoluteWaterLevel;
    }

    public String getFullTime() {
        return fullTime;
    }

    public void setFullTime(String fullTime) {
        this.fullTime = fullTime;
    }

    public int getNeedTips() {
        return needTips;
    }

    public void setNeedTips(int needTips) {
        this.needTips = needTips;
    }

    @Override
    public String toString() {
        return "DMWaterLevel{applianceId=" + applianceId + ", waterLevel=" + waterLevel + ", absoluteWaterLevel="
                + absoluteWaterLevel + ", fullTime=" + fullTime + ", needTips=" + needTips + "}";
    }
}
