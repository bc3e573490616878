/*
 * Calls the SDK through MSmartSDKHelper's user and device managers. Each test registers its own
 * account through ShareDeviceTest.register and logs in with PASSWORD. Results are read from the
 * shared result field after await has run the main looper. One test checks that a wrong password
 * fails with a nonzero sub-error code and a message and leaves the user id empty. The other sends
 * a control frame built by DataBodyDevOld and decodes the raw answer with DataResponseOld back
 * into the same status.
 */
package com.branoro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.api.command.DataBodyDevOld;
import com.branoro.api.command.DataResponseOld;
import com.branoro.api.command.DeviceStatus;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MSmartSDKHelperTest {
    /**
     * Accounts made by register log in with this password; the first login after register is
     * asserted to succeed with it.
     */
    private static final String PASSWORD = "secret12";

    /** The last result a callback got: "done", the data, or the MSmartErrorMessage. */
    private Object result;

    private final MSmartCallback callback = new MSmartCallback() {
        @Override
        public void onComplete() {
            result = "done";
        }

        @Override
        public void onError(MSmartErrorMessage errorMessage) {
            result = errorMessage;
        }
    };

    /**
     * The method is generic so one helper serves both the List<Bundle> and the byte[] answers; the
     * casts at each call site pick the type.
     */
    private <T> MSmartDataCallback<T> dataCallback() {
        return new MSmartDataCallback<T>() {
            @Override
            public void onComplete(T data) {
                result = data;
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                result = errorMessage;
            }
        };
    }

    /** Runs the results the SDK posted to the main thread and returns the last one. */
    private Object await() {
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private void registerAndLogIn(String prefix) {
        MSmartSDKHelper.getUserManager().loginWithAccount(ShareDeviceTest.register(prefix), PASSWORD,
                new Bundle(), callback);
        assertEquals("done", await());
    }

    @Test
    public void loginNeedsTheRegisteredPassword() {
        // Logging out first means the user id checked after the failed login comes only from that
        // login.
        MSmartSDKHelper.getUserManager().logout();
        String ann = ShareDeviceTest.register("ann");

        MSmartSDKHelper.getUserManager().loginWithAccount(ann, "wrong123",
                new Bundle(), callback);
        MSmartErrorMessage error = (MSmartErrorMessage) await();
        assertNotEquals(0, error.getSubErrorCode());
        assertTrue(error.getErrorMessage().length() > 0);
        // A failed login leaves getUserID as an empty string, not null.
        assertEquals("", MSmartSDKHelper.getUserManager().getUserID());

        MSmartSDKHelper.getUserManager().loginWithAccount(ann, PASSWORD,
                new Bundle(), callback);
        assertEquals("done", await());
        assertNotEquals("", MSmartSDKHelper.getUserManager().getUserID());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void controlFrameComesBackAsTheAirConditionersStatus() {
        registerAndLogIn("bob");
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(dataCallback(), true);
        List<Bundle> devices = (List<Bundle>) await();
        // A new account holds three devices, and the first is the air conditioner, owned by this
        // user.
        assertEquals(3, devices.size());
        Bundle airConditioner = devices.get(0);
        assertEquals("0xAC", airConditioner.getString("deviceType"));
        assertTrue(airConditioner.getBoolean("isDeviceOwner"));

        DeviceStatus wanted = new DeviceStatus();
        wanted.powerStatus = 1;
        wanted.mode = 4;
        wanted.setTemperature = 27;
        wanted.fanSpeed = 60;
        // Here the 0x40 control body is built directly rather than through FactoryDataBody.
        DataBodyDevOld control = new DataBodyDevOld(0x40);
        control.setDataBodyStatus(wanted);
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(
                airConditioner.getString("deviceID"), control.toBytes(), dataCallback());
        // sendDeviceData answers with the reply frame as a byte array, and
        // DataResponseOld.toObject turns it into a DeviceStatus.
        DeviceStatus status = (DeviceStatus) new DataResponseOld().toObject((byte[]) await());

        assertEquals(1, status.powerStatus);
        assertEquals(4, status.mode);
        assertEquals(27f, status.setTemperature, 0f);
        assertEquals(60, status.fanSpeed);
    }
}
