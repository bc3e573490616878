package com.branoro.aircondition.obm.activity.net.ble;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Hears ConfigManger's network set-up: the Bluetooth and Wi-Fi scans and the set-up of the chosen
 * appliance. Called on the main thread.
 */
public interface CallBack {

    /** A scan (Bluetooth or Wi-Fi) has ended. */
    void onScanDone();

    /** Set-up progress: step indexStep of stepCount. */
    void onStepChanged(int stepCount, int indexStep, Bundle bundle);

    /** The list of appliances found by Bluetooth changed. */
    void onBleScanDone();

    void onBleScanStart();

    void onBleScanStop();

    /** The Wi-Fi list was read. */
    void onWifiScanDone();

    /** The appliance is set up and bound to the user; the config bean holds it. */
    void onConfigDone();

    /** The set-up failed with the cloud's error. */
    void onConfigError(MSmartErrorMessage errorMessage);

    /** The set-up failed without an error from the cloud. */
    void onConfigFail();
}
