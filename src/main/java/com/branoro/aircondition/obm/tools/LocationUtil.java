/*
 * Both public methods go through getLocation, which hands one Location, or null, to a private
 * FixListener; each then turns it into the string sent to LocationRequest. getLocation first tries
 * each enabled provider's last known fix, and only when none has one asks a single provider for
 * one new fix. Null stands for every failing case, so callers see "" instead of an error.
 */
package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Where the phone is, from the system's location service. Each request answers once, through
 * LocationRequest: at once from the last known fix, else on the main thread when a new fix comes
 * in, or with "" when location is off or not permitted.
 */
public class LocationUtil {

    public interface LocationRequest {
        void onResult(String result);
    }

    private interface FixListener {
        void onFix(Location location);
    }

    /**
     * "longitude,latitude" in degrees, e.g. "-0.1276,51.5072".
     */
    public static void getLocationLongitudeLatitude(Context context, final LocationRequest request) {
        // Longitude comes first, joined to latitude by a comma with no space; a null fix gives "".
        getLocation(context, location -> request.onResult(location == null ? ""
                : location.getLongitude() + "," + location.getLatitude()));
    }

    /**
     * The country's name in English, e.g. "United Kingdom"; "" when the place cannot be told.
     */
    public static void getLocationCountry(final Context context, final LocationRequest request) {
        getLocation(context, location -> {
            String country = "";
            // Without a geocoding back end in the system, or without a fix, the country stays "".
            if (location != null && Geocoder.isPresent()) {
                try {
                    // Locale.ENGLISH gives the English name whatever the phone's language; at most
                    // one address is asked for.
                    List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryName() != null) {
                        country = addresses.get(0).getCountryName();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed lookup still reaches this line, with "".
            request.onResult(country);
        });
    }

    private static void getLocation(Context context, final FixListener listener) {
        final LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            listener.onFix(null);
            return;
        }
        try {
            // getProviders(true) lists only enabled providers; the first cached fix found is used,
            // whatever its age.
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    listener.onFix(last);
                    return;
                }
            }
            // With no cached fix, network is preferred over GPS; with neither enabled the answer
            // is null at once.
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                listener.onFix(null);
                return;
            }
            // The fix is delivered on the main looper, so onFix, and any geocoding in it, runs on
            // the main thread.
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onFix(location);
                }

                // Only the fix matters; status and provider changes are ignored.
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // No location permission.
            listener.onFix(null);
        }
    }
}
