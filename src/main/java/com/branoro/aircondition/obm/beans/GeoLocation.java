package com.branoro.aircondition.obm.beans;

/**
 * An appliance's geofence as the app server keeps it (its LBS configuration): on (status 1) or
 * off, the home place, and the range around it, 1-based in miles (unit 1) or kilometres (unit 0).
 */
public class GeoLocation {

    private String applianceId;
    private int status;
    private String longitude;
    private String latitude;
    private int range;
    private int unit;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
