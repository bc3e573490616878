package com.branoro.aircondition.obm.activity.geo;

/**
 * A geofence was read again into GeoCache (GeoHelper posts it; the function page redraws its
 * geolocation row).
 */
public class GeoLocationEvent {
}
