/*
 * Checks Device's dehumidifier power switch and status query against StubServer, and how both
 * interact with App's controlling flag. The test logs in through DehumidifierActivityTest and
 * picks the dehumidifier by its index in the device list. It idles the main looper after each
 * call, so the answer is applied before the asserts. Order matters: the first switch turns power
 * on, the dropped query and the accepted query then read that state, and the last switch turns it
 * off.
 */
package com.branoro.aircondition.obm.newversion.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.newversion.activity.DehumidifierActivityTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Manager's dehumidifier paths: the device list's power switch and the status queries, against
 * the IoT stand-in's dehumidifier.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerDehumidifierTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void thePowerSwitchReachesTheApplianceAndAQueryWaitsForTheControl() {
        DehumidifierActivityTest.logIn();
        Device device = App.getInstance().getDeviceList().get(DehumidifierActivityTest.dehumidifierIndex());
        // Power starts at 0, off, on the server's dehumidifier.
        assertEquals(0, ((DeHumidification) device.getStatus()).powerMode);

        // The flag is set as a control would set it. The switch's answer both replaces the status
        // and clears the flag, as the next two assertions show.
        App.getInstance().setControlling(true);
        device.switchPowerStatus();
        ShadowLooper.idleMainLooper();
        // The status is the appliance's answer, and the control is over.
        assertEquals(1, ((DeHumidification) device.getStatus()).powerMode);
        assertFalse(App.getInstance().isControlling());

        // While a control is under way, a query's answer is dropped.
        DeHumidification before = (DeHumidification) device.getStatus();
        App.getInstance().setControlling(true);
        // With the flag set, the query's answer is discarded, so the status is still the very same
        // object.
        device.queryStatusData();
        ShadowLooper.idleMainLooper();
        assertSame(before, device.getStatus());
        App.getInstance().setControlling(false);
        // Once the flag is cleared, the query replaces the status with a new object that still
        // reads power on.
        device.queryStatusData();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, device.getStatus());
        assertEquals(1, ((DeHumidification) device.getStatus()).powerMode);

        // Switched again, it goes off.
        device.switchPowerStatus();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((DeHumidification) device.getStatus()).powerMode);
    }
}
