package com.branoro.aircondition.obm.activity.geo;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by App when the network becomes available to a logged-in user: sends the geofence
 * crossings that happened while the phone was offline.
 */
public class GeoNetAvailableIntentService extends IntentService {

    public GeoNetAvailableIntentService() {
        super("GeoNetAvailableIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofenceManager manager = GeofenceManager.getInstance();
        if (manager != null) {
            manager.executePending();
        }
    }
}
