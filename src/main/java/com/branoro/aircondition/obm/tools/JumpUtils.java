package com.branoro.aircondition.obm.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.DeviceNameListActivity;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.TermsAndPrivacyActivity;
import com.branoro.aircondition.obm.activity.gdpr.GdprWebActivity;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivity;
import com.branoro.api.model.ApplianceInfo;

/**
 * Ways to other screens and to other apps.
 */
public class JumpUtils {

    /**
     * The app's page in the store app, or on the store's web site when no store app is there.
     */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            gotoSystemWebView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Back to the home screen, closing the screens above it.
     */
    public static void goToHomePage(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }

    /**
     * The system's Wi-Fi list, to join the home network.
     */
    public static void goToHomeWifiListPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        start(context, intent);
    }

    /**
     * Naming the appliance just added, as the about screens open it (extra "ApplianceInfo_key").
     */
    public static void goToDeviceNamePage(Context context, ApplianceInfo applianceInfo) {
        Intent intent = new Intent(context, DeviceNameListActivity.class);
        intent.putExtra("ApplianceInfo_key", applianceInfo);
        start(context, intent);
    }

    /**
     * A 0xC3 appliance is worked from the air-conditioner control screen, on the B5 functions the
     * caller has put in Content.
     */
    public static void goToC3ControlPage(Context context) {
        Intent intent = new Intent(context, AirConditionActivity.class);
        start(context, intent);
    }

    public static void gotoPrivacyPage(Context context) {
        gotoPrivacyPage(context, false);
    }

    /**
     * The privacy policy to read: the GDPR page where this build has it (has_accept true: only
     * shown, nothing to accept), else the terms and privacy screen.
     */
    public static void gotoPrivacyPage(Context context, boolean hasLogin) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.isGdprEnable)) {
            intent = new Intent(context, GdprWebActivity.class);
            intent.putExtra("has_login", hasLogin);
            intent.putExtra("has_accept", true);
        } else {
            intent = new Intent(context, TermsAndPrivacyActivity.class);
        }
        start(context, intent);
    }

    /**
     * The address in the phone's browser.
     */
    public static void gotoSystemWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent);
    }

    /**
     * A context that is not an activity (the application) needs a new task to start one.
     */
    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
