/*
 * Checks, under Robolectric and against a stub server started once for the class, that share
 * requests and push messages reach the user. Each share test registers and logs in accounts
 * through ShareDeviceTest and builds PollingService by hand from the intent
 * PollingUtils.startUpdateSession asked for. The first share test answers the request in the
 * owner's dialog. The second listens for the local broadcasts instead. The Firebase test feeds
 * MyFirebaseMessagingService a data message and reads the posted notification back from the shadow
 * NotificationManager.
 */
package com.branoro.fcm;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.activity.ShareDeviceQRCodeDetailsActivityV2;
import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.aircondition.obm.beans.ShareApplyData;
import com.branoro.aircondition.obm.service.PollingService;
import com.branoro.aircondition.obm.tools.PollingUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud events and push messages reaching the screens: the session of PollingService hands the
 * cloud's events to PushMessageHandleHelper, whose broadcasts the screens receive; a Firebase
 * message becomes a notification (MyFirebaseMessagingService).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageHandleHelperTest {

    /**
     * Runs once before any test, so every test in the class shares the same server and whatever
     * accounts earlier tests registered on it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        HomeActivityTest.closeScreens();
    }

    /**
     * Blocks until the SDK answers, then returns the "deviceID" of each Bundle in the current
     * account's list. The one-element array is the flag the anonymous callback can set. On error
     * the list comes back empty, so callers that take an index throw IndexOutOfBoundsException.
     */
    private static List<String> deviceIds() {
        List<String> ids = new ArrayList<>();
        boolean[] done = new boolean[1];
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> devices) {
                for (Bundle device : devices) {
                    ids.add(device.getString("deviceID"));
                }
                done[0] = true;
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                done[0] = true;
            }
        });
        await("the device list", () -> done[0]);
        return ids;
    }

    @Test
    public void aShareRequestReachesTheOwnersScreen_whoseAnswerSharesTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        String owner = ShareDeviceTest.register("owner");
        String applicant = ShareDeviceTest.register("applicant");
        ShareDeviceTest.logIn(owner);
        ShadowLooper.idleMainLooper();
        // Read while the owner is logged in; after the switch to the applicant, getUserID would
        // give the applicant's id.
        String ownerId = MSmartSDKHelper.getUserManager().getUserID();
        // Depends on the newly registered owner having at least one device; with none, get(0)
        // throws.
        String device = deviceIds().get(0);

        // The home screen starts the session that hands the cloud's events on.
        PollingUtils.startUpdateSession(app);
        // Robolectric only records the started service. The test builds PollingService from that
        // intent and calls startCommand itself so the session actually runs.
        Intent session = shadowOf(app).getNextStartedService();
        assertNotNull(session);
        Robolectric.buildService(PollingService.class, session).create().startCommand(0, 1);
        HomeActivityTest.screen(ShareDeviceQRCodeDetailsActivityV2.class, new Intent()
                .putExtra("ApplianceId", device).putExtra("name", "Air Conditioner"));

        // Another user scans the code and asks for the device while the owner's screen shows it.
        ShareDeviceTest.logIn(applicant);
        ShadowLooper.idleMainLooper();
        // The application goes out while the applicant is logged in; the owner's dialog is awaited
        // only after logging back in as the owner.
        MSmartSDKHelper.getUserDeviceManager().applyDevice(device, ownerId, null);
        ShareDeviceTest.logIn(owner);
        await("the request's dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog request = ShadowDialog.getLatestDialog();
        // The dialog's message opens with the applicant's name as it was registered.
        assertTrue(((TextView) request.findViewById(R.id.views_dialog_message)).getText().toString()
                .startsWith(applicant));

        // Accepting the request is then checked from the applicant's side: the device must show up
        // in the applicant's own device list.
        request.findViewById(R.id.views_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
        ShareDeviceTest.logIn(applicant);
        ShadowLooper.idleMainLooper();
        assertTrue(deviceIds().contains(device));
    }

    @Test
    public void requestsForTwoDevicesAtOnce_bothReachTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ShareDeviceTest.logIn(ShareDeviceTest.register("owner"));
        String ownerId = MSmartSDKHelper.getUserManager().getUserID();
        List<String> devices = deviceIds();
        // Clears services recorded earlier, so getNextStartedService below returns the one this
        // startUpdateSession call asked for.
        shadowOf(app).clearStartedServices();
        PollingUtils.startUpdateSession(app);
        Robolectric.buildService(PollingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        List<String> asked = new ArrayList<>();
        // Records the device id from each ShareApplyData that arrives under SHARE_APPLY_KEY with
        // the share-application action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(((ShareApplyData) intent.getParcelableExtra(PushMessageHandleHelper.SHARE_APPLY_KEY)).getDeviceID());
            }
        }, new IntentFilter(PollingService.SDK_DEVICE_SHARE_APPLICATION));

        ShareDeviceTest.logIn(ShareDeviceTest.register("applicant"));
        MSmartSDKHelper.getUserDeviceManager().applyDevice(devices.get(0), ownerId, null);
        // Needs an owner with at least two devices; subList(0, 2) below throws otherwise.
        MSmartSDKHelper.getUserDeviceManager().applyDevice(devices.get(1), ownerId, null);
        ShadowLooper.idleMainLooper();
        // List equality also checks order: the broadcasts must arrive in the order the
        // applications were made.
        assertEquals(devices.subList(0, 2), asked);
    }

    @Test
    public void aFirebaseMessageBecomesANotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Calls onMessageReceived directly, as Firebase would on delivering a data message under
        // the "message" key.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .addData("message", "push/msg/push;0xAC;{\"tips\":\"[The filter needs cleaning]\"}").build());
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Looks up the notification posted under id 505; its text must be the tips value without
        // its square brackets.
        Notification notification = shadowOf(notifications).getNotification(505);
        assertNotNull(notification);
        assertEquals("The filter needs cleaning",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
