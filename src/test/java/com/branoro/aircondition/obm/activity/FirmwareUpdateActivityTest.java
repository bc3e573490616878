/*
 * Robolectric tests of the firmware list and the per-appliance firmware screen, run against the
 * stub server. Before each test a newly registered "firmware" user logs in, with the app status
 * set to 2; after each test the user logs out and the static user info is cleared. open builds the
 * list, checks that it holds three appliances, clicks one and builds the firmware screen from the
 * intent the list started. The tests then poll the screen's texts with waitFor, and advance the
 * main looper's clock to reach the screen's next status check. One test builds the screen without
 * an intent and expects it to close.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.feedback.FeedBackActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;

/**
 * Firmware: the user's own appliances, the Wi-Fi module's version and its update through the OTA
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Before
    public void logIn() {
        // the app was started from its launcher
        AppStatusManager.getInstance().setAppStatus(2);
        // Each test registers under the same "firmware" name and logs that account in, so the list
        // below shows that account's appliances.
        ShareDeviceTest.logIn(ShareDeviceTest.register("firmware"));
    }

    @After
    public void logOut() {
        // Content.userInfo is static, so it is set back to null here; otherwise the next test
        // would start with this test's user.
        MSmartSDKHelper.getUserManager().logout();
        Content.userInfo = null;
    }

    @Test
    public void updateInstallsTheLatestFirmware() throws InterruptedException {
        FirmwareUpdateActivity screen = open(0);
        // The version texts are read only after the label has turned to "Latest Version", which
        // shows the server's answer has arrived.
        waitFor(() -> "Latest Version".equals(text(screen, R.id.latest_version_firmware_txt)));
        assertEquals("V 3.0.2", text(screen, R.id.current_version));
        assertEquals("V 3.1.0", text(screen, R.id.latest_version));
        assertEquals("Update", text(screen, R.id.button_txt));

        screen.findViewById(R.id.button).performClick();
        // The button's label turns to "Updating" once the update request has been accepted.
        waitFor(() -> "Updating".equals(text(screen, R.id.button_txt)));

        // the screen asks again every 10 s; by then the module runs the new release
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> "Latest version installed".equals(text(screen, R.id.latest_version_firmware_txt)));
        assertEquals("Version 3.1.0", text(screen, R.id.latest_version));
        // When the latest version is installed, the screen hides the update button altogether.
        assertEquals(View.GONE, screen.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void automaticUpdatesAreKeptAndStartTheUpdate() throws InterruptedException {
        FirmwareUpdateActivity screen = open(1);
        waitFor(() -> "Latest Version".equals(text(screen, R.id.latest_version_firmware_txt)));
        ImageView toggle = screen.findViewById(R.id.switch_button);
        // getCreatedFromResId tells which drawable the toggle shows: switch_new_off here, since
        // automatic updates start off.
        assertEquals(R.drawable.switch_new_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        // The drawable flips at once, before any server answer, and the update then starts on its
        // own.
        assertEquals(R.drawable.switch_new_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        waitFor(() -> "Updating".equals(text(screen, R.id.button_txt)));

        // opened again, the screen shows what the service kept
        FirmwareUpdateActivity again = Robolectric.buildActivity(FirmwareUpdateActivity.class,
                screen.getIntent()).setup().get();
        // A second screen built from the same intent reads its state from the service again, so
        // "installed" and the switched-on toggle show what the service kept.
        waitFor(() -> "Latest version installed".equals(text(again, R.id.latest_version_firmware_txt)));
        ImageView againToggle = again.findViewById(R.id.switch_button);
        assertEquals(R.drawable.switch_new_on, shadowOf(againToggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutAnApplianceTheScreenCloses() {
        // Built with no intent, the screen has no appliance to show and has already finished by
        // the end of setup.
        FirmwareUpdateActivity screen = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }

    /** The firmware screen of the user's own appliance at position, opened from the list. */
    private static FirmwareUpdateActivity open(int position) {
        FirmwareListActivity list = Robolectric.buildActivity(FirmwareListActivity.class).setup().get();
        // Runs the list's posted loading work, so the adapter is filled before it is counted.
        ShadowLooper.idleMainLooper();
        ListView devices = list.findViewById(R.id.list_device);
        // The stub account holds three appliances, and position must be below 3.
        assertEquals(3, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(position);
        // getNextStartedActivity takes the intent out of the queue, so it is read only once here.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FirmwareUpdateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FirmwareUpdateActivity.class, next).setup().get();
    }

    private static String text(FirmwareUpdateActivity screen, int id) {
        // Casts to TextView, so id must name a TextView or a ClassCastException is thrown.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
