package com.branoro.aircondition.obm.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The Wi-Fi the phone is on, as network set-up needs it: the home router's name and band, and
 * whether the phone is on an appliance's own access point ("net_xx_1A2B").
 */
public class DeviceConnectUtil {

    /** Prefix of the appliances' access points: net_ac_, net_a1_, net_c3_. */
    private static final String DEVICE_AP_PREFIX = "net_";

    private static final int REQUEST_LOCATION = 0x70;

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * The current network's name without the quotes Android adds, or "" when the phone is on no
     * Wi-Fi or the name is hidden from the app (no location permission).
     */
    public static String getCurrentSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * True when ssid names an appliance's access point (it begins with "net_", in any case).
     */
    public static boolean isMideaAP(String ssid) {
        return ssid != null && ssid.toLowerCase().startsWith(DEVICE_AP_PREFIX);
    }

    /**
     * True when the current Wi-Fi is on the 5 GHz band, which the appliances cannot join.
     */
    public static boolean isWifi5G(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null) {
            return false;
        }
        int frequency = info.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * Asks for the location permission that Wi-Fi scanning and the network's name need, when it
     * is not granted yet.
     */
    public static void checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }
}
