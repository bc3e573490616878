package com.branoro.aircondition.obm.activity.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.beans.GeoLocation;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;
import com.branoro.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The appliances' geofences: read from the app server into GeoCache for the function page, and
 * the rule GeofenceManager watches the phone's location by.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    private int mLocationEvents;
    private boolean mSaved;

    @Subscribe
    public void onEvent(GeoLocationEvent event) {
        mLocationEvents++;
    }

    @Test
    public void savedGeofenceIsReadIntoTheCache() throws Exception {
        StubServer.start();
        JSONObject config = new JSONObject();
        config.put("applianceId", "geo-1");
        config.put("status", 1);
        config.put("longitude", "13.4050");
        config.put("latitude", "52.5200");
        config.put("range", 2);
        config.put("unit", 0);
        RequestUtils.request(ServerPath.URL_SET_LBS_DEVICE_CONFIG, config.toJSONString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                mSaved = true;
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
        HomeActivityTest.await("saved", () -> mSaved);
        EventBus.getDefault().register(this);
        try {
            GeoHelper.queryDeviceLbsConfig("test", "geo-1", false);
            HomeActivityTest.await("the location event", () -> mLocationEvents > 0);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        GeoLocation cached = GeoCache.getInstance().getGeoLocation("geo-1");
        assertNotNull(cached);
        assertEquals(1, cached.getStatus());
        assertEquals("52.5200", cached.getLatitude());
        assertEquals(1, mLocationEvents);
    }

    @Test
    public void rangeCountsInMilesOrKilometres() {
        GeoLocation home = new GeoLocation();
        home.setLatitude("52.5200");
        home.setLongitude("13.4050");
        home.setRange(1);
        // About 1.3 km north of home.
        double lat = 52.5317;

        home.setUnit(1);
        assertTrue(GeofenceManager.isInside(home, lat, 13.4050));
        home.setUnit(0);
        assertFalse(GeofenceManager.isInside(home, lat, 13.4050));
    }
}
