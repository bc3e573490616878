package com.branoro.aircondition.obm.activity.geo;

/**
 * An appliance's geofence acted: the phone came home or left, and the app server switched the
 * appliance (GeofenceManager posts it; the home page reads the appliance's geofence again and
 * refreshes its list).
 */
public class GeoEvent {

    private final String applianceId;

    public GeoEvent(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }
}
