package com.branoro.ac.oversea.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A dehumidifier's set-up as /appliance/getDmParameter and /appliance/setDmParameter carry it:
 * the region ("us" or "eu") and the capacity model ("1", "2" or "3").
 */
public class DMBean implements Serializable {
    private String applianceId;
    private String location;
    private String model;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /** Not sent: it follows from location. */
    @JSONField(serialize = false)
    public boolean isEu() {
        return "eu".equalsIgnoreCase(location);
    }

    @Override
    public String toString() {
        return "DMBean{applianceId=" + applianceId + ", location=" + location + ", model=" + model + "}";
    }
}
