/*
 * Plays the device-sharing round trip under Robolectric with two freshly registered users. logIn
 * switches the single logged-in cloud session between them before each side acts, since owner and
 * member run in one process. showCode walks the owner from the share entry to a device's QR code
 * screen. scanCode writes that screen's QR bitmap to a file, points the SCAN_IMAGE property at it
 * and opens the member's capture screen, which scans the code and applies. Dialogs are reached
 * through ShadowDialog's latest dialog, and ShadowLooper.idleMainLooper runs what the cloud posts
 * to the main thread. register, logIn, deviceCount and qrPicture are public and static, so other
 * test classes can call them.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.net.ConfigNet3_1;
import com.branoro.aircondition.obm.service.PollingService;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.tools.QRCodeUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.fcm.PushMessageHandleHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sharing a device: the owner shows the device's QR code, another user scans it (the capture
 * screen) and applies through the IoT cloud, the owner accepts or refuses, and the applicant hears
 * the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

    /**
     * System property naming the picture file the capture screen takes as the scanned image. Each
     * test sets it before opening ConfigNet3_1, and tearDown clears it so a later test does not
     * scan a stale code.
     */
    private static final String SCAN_IMAGE = "ezbar.scan.image";
    /**
     * Password for every account that register creates; logIn signs in with it, so logIn only
     * works for accounts made by register.
     */
    public static final String PASSWORD = "secret12";

    /**
     * E-mails of the two accounts. They are new for every test because register puts a random UUID
     * into each address.
     */
    private String owner;
    private String member;

    @Before
    public void setUp() {
        // the app was started from its launcher
        AppStatusManager.getInstance().setAppStatus(2);
        owner = register("owner");
        member = register("member");
        // The camera permission is granted up front so the capture screen does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the capture screen's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // the session that turns the cloud's events into broadcasts, as the home screen starts it
        Robolectric.buildService(PollingService.class,
                new Intent().putExtra("Command", PushMessageHandleHelper.START_UPDATE_USER_SESSION))
                .create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // The user manager, Content.userInfo and Content.currDevice are static state. Logging out
        // and nulling them keeps one test's user and device out of the next test.
        System.clearProperty(SCAN_IMAGE);
        MSmartSDKHelper.getUserManager().logout();
        Content.userInfo = null;
        Content.currDevice = null;
    }

    @Test
    public void ownerSharesADeviceByQrCodeAndTheMemberGetsIt() throws IOException {
        ShareDeviceQRCodeDetailsActivityV2 code = showCode();
        ConfigNet3_1 scan = scanCode(code);

        Dialog application = ShadowDialog.getLatestDialog();
        // The owner's application dialog names the applicant first, so its message begins with the
        // member's e-mail.
        assertTrue(message(application).startsWith(member));
        // the owner answers on the owner's phone
        logIn(owner);
        application.findViewById(R.id.views_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(code.getString(R.string.accept_share_device), latestToast());

        // The answer reaches the member's capture screen, through the polling session started in
        // setUp, as a dialog. Confirming that dialog finishes the screen.
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals(scan.getString(R.string.accept_your_request_for_share_device), title(answer));
        answer.findViewById(R.id.views_dialog_positive).performClick();
        assertTrue(scan.isFinishing());

        // the member's list: its own three, and the shared one, which it cannot share on
        logIn(member);
        // Reloading the device list after the switch makes the list screen read the member's
        // devices rather than the owner's.
        App.getInstance().updateSDKDeviceList(null);
        ShadowLooper.idleMainLooper();
        ShareDeviceQRCodeListActivity list = Robolectric.buildActivity(ShareDeviceQRCodeListActivity.class)
                .setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView owned = list.findViewById(R.id.rv_owner_shared);
        RecyclerView shared = list.findViewById(R.id.rv_shared);
        // Each account made by register holds three devices of its own here, the same count
        // showCode asserts for the owner. The accepted share adds exactly one row to the shared
        // list.
        assertEquals(3, owned.getAdapter().getItemCount());
        assertEquals(1, shared.getAdapter().getItemCount());
        View row = shared.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.iv_right_arrow).getVisibility());
        // The shared row carries the name the owner's code screen showed, so it is that device.
        // Its arrow is hidden, and a tap opens a dialog instead of starting a screen.
        assertEquals(text(code, R.id.tv_name), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.ll_root).performClick();
        // Comparing with the dialog captured before the tap makes sure a new dialog opened, not an
        // earlier one that is still showing.
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void refusedApplicationLeavesTheDeviceWithItsOwner() throws IOException {
        // the owner shares from the device's own menu: the code of the current device
        logIn(owner);
        App.getInstance().updateSDKDeviceList(null);
        ShadowLooper.idleMainLooper();
        // Index 1 picks the owner's second device, so this path differs from showCode, which
        // shares the first. ShareDeviceQRCodeDetailsActivity is built without an intent, after
        // Content.currDevice is set.
        Content.currDevice = App.getInstance().getDeviceList().get(1).getApplianceInfo();
        ShareDeviceQRCodeDetailsActivity code = Robolectric.buildActivity(ShareDeviceQRCodeDetailsActivity.class)
                .setup().get();
        ConfigNet3_1 scan = scanCode(code);

        Dialog application = ShadowDialog.getLatestDialog();
        // scanCode left the member logged in, so the owner must log in again before refusing.
        logIn(owner);
        application.findViewById(R.id.views_dialog_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(scan.getString(R.string.refuse_your_request_for_share_device),
                title(ShadowDialog.getLatestDialog()));

        logIn(member);
        // After the refusal, the member's list still holds only the three devices it started with.
        assertEquals(3, deviceCount());
    }

    @Test
    public void codeThatIsNoShareCodeIsRefused() throws IOException {
        logIn(member);
        // QRCodeUtil draws a valid QR picture whose text is not a share code. The capture screen,
        // opened directly with the shared-device type, must reject it with a toast and close.
        System.setProperty(SCAN_IMAGE, qrPicture("net_ac_1A2B").getPath());
        ConfigNet3_1 scan = Robolectric.buildActivity(ConfigNet3_1.class,
                new Intent().putExtra(BaseCaptureActivity.TYPE_KEY, BaseCaptureActivity.TYPE_CONFIG_SHARED_DEVICE))
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(scan.getString(R.string.qr_code_is_illegal), latestToast());
        assertTrue(scan.isFinishing());
    }

    /**
     * The owner, logged in, opens sharing, picks its first device and shows its QR code; the
     * screen stays open.
     */
    private ShareDeviceQRCodeDetailsActivityV2 showCode() {
        logIn(owner);
        App.getInstance().updateSDKDeviceList(null);
        ShadowLooper.idleMainLooper();
        ShareDeviceActivity entry = Robolectric.buildActivity(ShareDeviceActivity.class).setup().get();
        // Robolectric records the intent of a started screen but does not start it. Each next
        // screen is therefore built from the intent taken from the shadow.
        entry.findViewById(R.id.tv_owner).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        ShareDeviceQRCodeListActivity list = Robolectric.buildActivity(ShareDeviceQRCodeListActivity.class, next)
                .setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView owned = list.findViewById(R.id.rv_owner_shared);
        assertEquals(3, owned.getAdapter().getItemCount());
        // The shared list is hidden while the new owner has nothing shared with it.
        assertEquals(View.GONE, list.findViewById(R.id.rv_shared).getVisibility());
        owned.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_root).performClick();
        next = shadowOf(list).getNextStartedActivity();
        ShareDeviceQRCodeDetailsActivityV2 code = Robolectric.buildActivity(ShareDeviceQRCodeDetailsActivityV2.class, next)
                .setup().get();
        // The name extra passed by the list must be what the code screen shows. The first test
        // later compares the member's shared row against this text.
        assertEquals(next.getStringExtra("name"), text(code, R.id.tv_name));
        return code;
    }

    /**
     * The member, logged in, opens sharing and scans the code on the owner's screen: the
     * application goes to the owner, and the member's screen waits for the answer.
     */
    private ConfigNet3_1 scanCode(Activity code) throws IOException {
        // The bitmap actually shown in the owner's ImageView is saved and scanned, so the test
        // covers the code the screen draws, not a separately generated one.
        Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        System.setProperty(SCAN_IMAGE, write(shown).getPath());
        logIn(member);
        ShareDeviceActivity entry = Robolectric.buildActivity(ShareDeviceActivity.class).setup().get();
        entry.findViewById(R.id.tv_member).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ConfigNet3_1.class.getName(), next.getComponent().getClassName());
        ConfigNet3_1 scan = Robolectric.buildActivity(ConfigNet3_1.class, next).setup().get();
        assertEquals(scan.getString(R.string.qr_code), text(scan, R.id.layout_top_title));
        // Idling runs the scan and the application request. The screen staying open means it is
        // waiting for the owner's answer rather than having rejected the code.
        ShadowLooper.idleMainLooper();
        assertFalse(scan.isFinishing());
        return scan;
    }

    /**
     * Registers a new user with PASSWORD, named as its e-mail's prefix, and verifies it with the
     * mailed code; returns the e-mail.
     */
    public static String register(String prefix) {
        // The random UUID keeps addresses from repeating across tests and runs against the same
        // cloud.
        String email = prefix + "-" + UUID.randomUUID() + "@example.com";
        // No callback is passed, so this call reports nothing back. The account is then confirmed
        // by AccountVerifyActivityTest.verify with the mailed code.
        MSmartSDKHelper.getUserManager().registerWithEmail(email, PASSWORD, prefix, null);
        AccountVerifyActivityTest.verify(email);
        return email;
    }

    /**
     * Logs the registered user in through the IoT cloud and keeps it as the app's user, as the
     * login screen does.
     */
    public static void logIn(String email) {
        MSmartSDKHelper.getUserManager().loginWithAccount(email, PASSWORD, new Bundle(), null);
        // On success, the reply fills Content.userInfo with the id and e-mail the app's screens
        // read. On error, Content.userInfo keeps its previous value, which may be the other user.
        MSmartSDKHelper.getUserManager().getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                UserInfo info = new UserInfo();
                info.setId(data.getString("userID"));
                info.setEmail(data.getString("userEmail"));
                Content.userInfo = info;
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
        // Idling runs the callbacks posted to the main looper, so the login and user info are in
        // place once logIn returns.
        ShadowLooper.idleMainLooper();
    }

    /** How many devices the logged-in user's list holds. */
    public static int deviceCount() {
        // Only the callback fills this list. If the call fails, or has not answered when the
        // looper goes idle, the count is 0.
        List<Bundle> found = new ArrayList<>();
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> devices) {
                found.addAll(devices);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
        ShadowLooper.idleMainLooper();
        return found.size();
    }

    /** A picture of the QR code of text, drawn by the app's own QRCodeUtil. */
    public static File qrPicture(String text) throws IOException {
        return write(QRCodeUtil.createQRImage(text));
    }

    private static File write(Bitmap bitmap) throws IOException {
        // Each call creates a new temp file in the app's cache directory, so an earlier picture is
        // not overwritten.
        File file = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and the file keeps the exact
            // pixels for scanning. The stream is closed before the path is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        // findViewById returns null for an id missing from the layout, so these helpers then throw
        // NullPointerException instead of returning text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.views_dialog_title)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.views_dialog_message)).getText().toString();
    }
}
