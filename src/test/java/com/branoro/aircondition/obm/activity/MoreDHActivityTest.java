/*
 * Opens the dehumidifier's More page for a logged-in owner and checks which screen each row
 * starts. It then checks that the sharing row is hidden once the device is no longer marked as the
 * owner's. The device comes from the static Content.currDevice, which must be set before each
 * screen is built.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.activity.DehumidifierActivityTest;
import com.branoro.aircondition.obm.timer.ScheduleListDHActivityV2;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dehumidifier screen's "More" page: schedules, about, and sharing for the owner only.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreDHActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Clicks a row and returns the class name of the next started activity; it throws if nothing
     * was started.
     */
    private static String opened(MoreDHActivity more, int id) {
        more.findViewById(id).performClick();
        return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheDevicePagesAndOffersSharingToTheOwner() {
        DehumidifierActivityTest.logIn();
        // Takes the dehumidifier's ApplianceInfo from App's device list at the index that
        // DehumidifierActivityTest supplies.
        Content.currDevice = App.getInstance().getDeviceList()
                .get(DehumidifierActivityTest.dehumidifierIndex()).getApplianceInfo();
        MoreDHActivity more = Robolectric.setupActivity(MoreDHActivity.class);
        assertEquals(View.VISIBLE, more.findViewById(R.id.rl_share_device).getVisibility());
        assertEquals(ScheduleListDHActivityV2.class.getName(), opened(more, R.id.schedule_item));
        assertEquals(AboutDHActivity.class.getName(), opened(more, R.id.rl_about));
        assertEquals(ShareDeviceQRCodeDetailsActivity.class.getName(), opened(more, R.id.rl_share_device));

        // Changes the same object the first screen read; a second screen is then built so that it
        // reads the new owner flag.
        Content.currDevice.setDeviceOwner(false);
        MoreDHActivity shared = Robolectric.setupActivity(MoreDHActivity.class);
        assertEquals(View.GONE, shared.findViewById(R.id.rl_share_device).getVisibility());
    }
}
