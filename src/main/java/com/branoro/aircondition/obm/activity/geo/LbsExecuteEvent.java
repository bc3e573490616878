package com.branoro.aircondition.obm.activity.geo;

/**
 * A geofence switched an appliance, so the home page's device list is refreshed.
 */
public class LbsExecuteEvent {
}
