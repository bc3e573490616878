package com.branoro.aircondition.obm.activity.geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.beans.GeoLocation;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the phone's location against the geofences in GeoCache. When the phone crosses the
 * boundary of a switched-on geofence (status 1), coming home or leaving, the app server is told to
 * carry out that appliance's geofence action (/lbs/execute, type "enter" or "exit") and
 * GeoEvent is posted. The first fix only records where the phone is. A crossing the server could
 * not be told about is kept and sent again when the network comes back
 * (GeoNetAvailableIntentService).
 */
public class GeofenceManager {

    private static final String TAG = "GeofenceManager";

    /** Location updates at most once a minute, and only after 100 m of movement. */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;

    private static final double METRES_PER_MILE = 1609.344;
    private static final double METRES_PER_KILOMETRE = 1000;

    private static final String TYPE_ENTER = "enter";
    private static final String TYPE_EXIT = "exit";

    private static GeofenceManager sInstance;

    private final Context mContext;
    private boolean mWatching;
    /** Per appliance id: whether the phone was inside its geofence at the last fix. */
    private final Map<String, Boolean> mInside = new ConcurrentHashMap<>();
    /** Per appliance id: the crossing the server has not been told about yet. */
    private final Map<String, String> mPending = new ConcurrentHashMap<>();

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private GeofenceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Sets the manager up and starts watching the location once the app may read it; called again
     * (after a permission is granted or a geofence read) it only starts what has not started.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        if (sInstance == null) {
            sInstance = new GeofenceManager(context);
        }
        sInstance.watch();
    }

    /**
     * The manager set up by init, or null before it.
     */
    public static GeofenceManager getInstance() {
        return sInstance;
    }

    private void watch() {
        if (mWatching) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            L.i(TAG, "no location permission yet");
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, mListener, Looper.getMainLooper());
                    mWatching = true;
                }
            }
        } catch (SecurityException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Checks a new fix against every switched-on geofence and acts on each crossing.
     */
    public void onLocation(Location location) {
        if (location == null) {
            return;
        }
        List<GeoLocation> geofences = GeoCache.getInstance().getGeoLocations();
        for (GeoLocation geofence : geofences) {
            String id = geofence.getApplianceId();
            if (geofence.getStatus() != 1 || !hasCentre(geofence)) {
                mInside.remove(id);
                continue;
            }
            boolean inside = isInside(geofence, location.getLatitude(), location.getLongitude());
            Boolean before = mInside.put(id, inside);
            if (before != null && before != inside) {
                execute(id, inside ? TYPE_ENTER : TYPE_EXIT);
            }
        }
    }

    /**
     * Whether a point lies within the geofence: its distance from the home place is at most the
     * range, counted in miles (unit 1) or kilometres (any other unit).
     */
    public static boolean isInside(GeoLocation geofence, double latitude, double longitude) {
        float[] distance = new float[1];
        Location.distanceBetween(Double.parseDouble(geofence.getLatitude()), Double.parseDouble(geofence.getLongitude()),
                latitude, longitude, distance);
        double radius = geofence.getRange() * (geofence.getUnit() == 1 ? METRES_PER_MILE : METRES_PER_KILOMETRE);
        return distance[0] <= radius;
    }

    private static boolean hasCentre(GeoLocation geofence) {
        try {
            Double.parseDouble(geofence.getLatitude());
            Double.parseDouble(geofence.getLongitude());
            return true;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Asks the app server to carry out the appliance's geofence action for a crossing; a newer
     * crossing replaces one still waiting to be sent.
     */
    private void execute(final String applianceId, final String type) {
        mPending.put(applianceId, type);
        JSONObject body = new JSONObject();
        body.put("applianceId", applianceId);
        body.put("type", type);
        L.i(TAG, "execute " + applianceId + " " + type);
        RequestUtils.request(ServerPath.URL_LBS_EXECUTE, body.toJSONString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                // Answered: sent, and a refusal would not change if sent again.
                mPending.remove(applianceId, type);
                ResultModel model = data == null ? null : JSON.parseObject(data.getString("data"), ResultModel.class);
                if (model == null || !"0".equals(model.getErrCode())) {
                    L.e(TAG, "execute refused: " + (model == null ? null : model.getErrMsg()));
                    return;
                }
                EventBus.getDefault().post(new GeoEvent(applianceId));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                L.e(TAG, "execute kept for later: " + errorMessage.getErrorMessage());
            }
        });
    }

    /**
     * Sends the crossings that could not be sent before (the network is back).
     */
    public void executePending() {
        for (Map.Entry<String, String> entry : mPending.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                execute(entry.getKey(), entry.getValue());
            }
        }
    }
}
