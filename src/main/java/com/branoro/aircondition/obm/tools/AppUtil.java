package com.branoro.aircondition.obm.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import java.util.List;
import java.util.Locale;

/**
 * Facts about this app and the phone it runs on.
 */
public class AppUtil {

    /** Set once the Wi-Fi request is made; the request lasts as long as the process. */
    private static ConnectivityManager.NetworkCallback wifiCallback;

    /**
     * The phone's locale as language_COUNTRY, e.g. "en_US" or "zh_HK".
     */
    public static String getLocalLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's label, "" when it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The versionName of the installed package, "" when it has none.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0: the package has no running process; 1: it runs in the foreground; 2: it runs in the
     * background.
     */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 2;
                }
            }
        }
        return 0;
    }

    /**
     * Sends the app's traffic through Wi-Fi rather than mobile data, as soon as a Wi-Fi network is
     * there: during network set-up the phone joins the appliance's access point, which has no
     * internet, and the system would otherwise route the app's requests over mobile data.
     */
    public static void setDataConnectionState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || wifiCallback != null) {
            return;
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        wifiCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                cm.bindProcessToNetwork(network);
            }

            @Override
            public void onLost(Network network) {
                if (network.equals(cm.getBoundNetworkForProcess())) {
                    cm.bindProcessToNetwork(null);
                }
            }
        };
        cm.requestNetwork(request, wifiCallback);
    }
}
