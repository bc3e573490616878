/*
 * Checks geofencing end to end and the distance rule on its own. The first test logs in, opens the
 * air conditioner's function page, grants the location permissions and fixes the phone's location,
 * turns the home range on in GeolocationActivity and saves it. It then feeds two locations
 * straight to GeofenceManager and waits for a GeoEvent on EventBus that names the appliance. The
 * second test calls GeofenceManager.isInside directly with one GeoLocation in both units. After
 * each test, the screens opened through the AirConditionActivityTest helpers are closed.
 */
package com.branoro.aircondition.obm.activity.geo;

import static com.branoro.aircondition.obm.activity.FunctionActivityTest.openFunctions;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.logInAndLoadTheAirConditioner;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.openAirConditioner;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.openStarted;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Switch;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.FunctionActivity;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.beans.GeoLocation;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The appliances' geofences: set on the function page, read from the app server into GeoCache,
 * and acted on when the phone crosses one; and the rule GeofenceManager watches the phone's
 * location by.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * Written by the EventBus subscriber and polled from the test thread, hence volatile; it stays
     * null until a crossing has been posted.
     */
    private volatile String mActed;

    @Subscribe
    public void onEvent(GeoEvent event) {
        mActed = event.getApplianceId();
    }

    @After
    public void closeScreens() {
        AirConditionActivityTest.closeOpenedScreens();
    }

    @Test
    public void theHomeRangeSetOnTheFunctionPageActsWhenThePhoneLeaves() throws Exception {
        StubServer.start();
        Device ac = logInAndLoadTheAirConditioner();
        FunctionActivity functions = openFunctions(openAirConditioner(ac));
        shadowOf(functions.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The simulated fix at 52.52, 13.405 is what the geolocation page must show as the home
        // place.
        shadowOf(functions.getSystemService(LocationManager.class)).simulateLocation(place(52.52));
        functions.findViewById(R.id.rlGeolocation).performClick();
        GeolocationActivity home = (GeolocationActivity) openStarted(shadowOf(functions).getNextStartedActivity());
        waitUntil("the home place", () -> "52.52, 13.405".equals(text(home, R.id.tv_location)));
        ((Switch) home.findViewById(R.id.switch_geo)).setChecked(true);
        home.findViewById(R.id.btn_save).performClick();
        HomeActivityTest.await("on", () -> functions.getString(R.string.on).equals(text(functions, R.id.tvGeolocation)));

        // Registered only after the save, so mActed reflects the two locations fed below.
        EventBus.getDefault().register(this);
        // The first fix lies inside the range and gives the manager its starting side; the second
        // lies outside, which makes the crossing.
        GeofenceManager.getInstance().onLocation(place(52.52));
        // About 3.3 km north: out of the 1-mile range.
        GeofenceManager.getInstance().onLocation(place(52.55));
        HomeActivityTest.await("the crossing acted", () -> mActed != null);
        assertEquals(ac.getApplianceInfo().getApplianceId(), mActed);
    }

    /**
     * Only the latitude varies; the longitude stays at the home value, so every distance runs due
     * north.
     */
    private static Location place(double latitude) {
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(latitude);
        place.setLongitude(13.405);
        return place;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rangeCountsInMilesOrKilometres() {
        GeoLocation home = new GeoLocation();
        home.setLatitude("52.5200");
        home.setLongitude("13.4050");
        home.setRange(1);
        // About 1.3 km north of home.
        double lat = 52.5317;

        // 0.0117 degrees of latitude is about 0.0117 × 111.2 ≈ 1.30 km. With range 1, the point is
        // inside when the unit is 1 (1 mile ≈ 1.61 km) and outside when it is 0 (1 km), which is
        // how the test tells the units apart.
        home.setUnit(1);
        assertTrue(GeofenceManager.isInside(home, lat, 13.4050));
        home.setUnit(0);
        assertFalse(GeofenceManager.isInside(home, lat, 13.4050));
    }
}
