/*
 * Drives the ConfigManger singleton end to end against the logged-in test account and records what
 * a registered CallBack hears as strings in heard, so a whole sequence of callbacks can be
 * compared with one assertEquals. Each test logs in first and attaches the listener, then detaches
 * it and logs out afterwards, because the singleton and its callback list outlive a single test.
 * Asynchronous work is flushed by idling the main looper, so what is heard before and after idle()
 * shows which reports arrive at once and which are posted. A static helper that maps Bluetooth
 * names to appliance types is checked on its own.
 */
package com.branoro.aircondition.obm.activity.net.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Network set-up over Bluetooth as ConfigNetDialog drives it: the chosen appliance is bound to the
 * logged-in user through the IoT cloud and the listeners hear the steps and the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigMangerTest {

    /**
     * Ordered record of callbacks, e.g. "step 1/7" for onStepChanged(7, 1, ...); JUnit builds a
     * new test instance per method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Only the step, done, error and fail callbacks are recorded; the scan callbacks are left
     * empty so they never appear in the expected strings.
     */
    private final CallBack listener = new CallBack() {
        @Override
        public void onScanDone() {
        }

        @Override
        public void onStepChanged(int stepCount, int indexStep, Bundle bundle) {
            heard.add("step " + indexStep + "/" + stepCount);
        }

        @Override
        public void onBleScanDone() {
        }

        @Override
        public void onBleScanStart() {
        }

        @Override
        public void onBleScanStop() {
        }

        @Override
        public void onWifiScanDone() {
        }

        @Override
        public void onConfigDone() {
            heard.add("done");
        }

        @Override
        public void onConfigError(MSmartErrorMessage errorMessage) {
            heard.add("error");
        }

        @Override
        public void onConfigFail() {
            heard.add("fail");
        }
    };

    /**
     * Login callback that ignores both outcomes; the looper idle that follows is what lets the
     * login finish.
     */
    private final MSmartCallback ignore = new MSmartCallback() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onError(MSmartErrorMessage errorMessage) {
        }
    };

    @Before
    public void setUp() {
        // The account comes from ShareDeviceTest's register helper; the set-up binds the appliance
        // to the logged-in user, so this must run before any test starts a configuration.
        MSmartSDKHelper.getUserManager().loginWithAccount(ShareDeviceTest.register("bea"), "secret12", new Bundle(), ignore);
        // Runs the login's posted work so the session exists before the listener is attached.
        shadowOf(Looper.getMainLooper()).idle();
        ConfigManger.getInstance().getCallBacks().add(listener);
    }

    @After
    public void tearDown() {
        // Without this, listeners from earlier tests would stay on the shared singleton and keep
        // recording into their old lists.
        ConfigManger.getInstance().removeAllCallbacks();
        MSmartSDKHelper.getUserManager().logout();
    }

    @Test
    public void chosenApplianceIsBound() {
        ConfigManger manager = ConfigManger.getInstance();
        manager.getConfigBean().setDeviceType("0xA1");
        manager.getConfigBean().setDeviceName("Cellar");

        manager.startConfig();
        // The done report only shows up after this idle, so it is delivered through the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[step 1/7, done]", heard.toString());
        // A successful run leaves an appliance id on the config bean's appliance info.
        assertNotNull(manager.getConfigBean().getApplianceInfo().getApplianceId());
        // The bound appliance takes its type from the device type set on the bean, and the chosen
        // name stays on the bean.
        assertEquals("0xA1", manager.getConfigBean().getApplianceInfo().getApplianceType());
        assertEquals("Cellar", manager.getConfigBean().getDeviceName());
    }

    @Test
    public void stoppedSetUpReportsNothingAndNoTypeFails() {
        ConfigManger manager = ConfigManger.getInstance();
        manager.getConfigBean().setDeviceType("0xAC");
        manager.startConfig();
        // Stopping before the looper is idled leaves only the first step in heard; no done, error
        // or fail follows.
        manager.stopConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[step 1/7]", heard.toString());

        heard.clear();
        // With no device type, startConfig reports fail at once, with no step and without any
        // looper idle.
        manager.getConfigBean().setDeviceType(null);
        manager.startConfig();
        assertEquals("[fail]", heard.toString());
    }

    @Test
    public void applianceTypeIsReadFromTheBluetoothName() {
        // In these examples the second underscore-separated part of the name gives the type,
        // upper-cased behind 0x; a name without that form gives null.
        assertEquals("0xAC", ConfigManger.typeOf("net_ac_1A2B"));
        assertEquals("0xA1", ConfigManger.typeOf("midea_a1_0001"));
        assertNull(ConfigManger.typeOf("Headphones"));
    }
}
