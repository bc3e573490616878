package com.branoro.aircondition.obm.activity.geo;

import com.branoro.aircondition.obm.beans.GeoLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The geofences last read from the app server, by appliance id (GeoHelper fills it, the function
 * page and GeofenceManager read it).
 */
public class GeoCache {

    private static final GeoCache INSTANCE = new GeoCache();

    private final Map<String, GeoLocation> mLocations = new ConcurrentHashMap<>();

    public static GeoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The appliance's geofence, or null when none was read for it.
     */
    public GeoLocation getGeoLocation(String applianceId) {
        return applianceId == null ? null : mLocations.get(applianceId);
    }

    public void putGeoLocation(GeoLocation location) {
        mLocations.put(location.getApplianceId(), location);
    }

    public void removeGeoLocation(String applianceId) {
        mLocations.remove(applianceId);
    }

    public List<GeoLocation> getGeoLocations() {
        return new ArrayList<>(mLocations.values());
    }
}
