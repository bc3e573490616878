/*
 * Tests moving a Facebook account to the new app under Robolectric, against the stub server
 * started once for the class. thirdLogIn signs a fresh Facebook user in through the SDK and fills
 * the static Content fields the migration screens read. The tests cover the plan chooser,
 * migration by a new e-mail with a mailed code, refusal of an already registered e-mail, and the
 * QR code plan. The QR code is decoded with ZXing and saved to the gallery, and a further test
 * covers its failure when the server cannot be reached. Toast, wait and dialog helpers come from
 * EmailLoginTest and MigrateActivityTest.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.AccountVerifyActivityTest.mailedCode;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static com.branoro.aircondition.obm.activity.MigrateActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.ShadowLoginManager;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.region.RegionBean;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.stub.server.StubServer;
import com.branoro.util.ServerUrl;
import com.facebook.login.LoginManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.UUID;

/** A Facebook account moves to the new app: by a new e-mail account, or by a QR code. */
@RunWith(RobolectricTestRunner.class)
public class ThirdMigrateTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Signs a Facebook user in through the cloud stand-in and keeps what LoginActivity keeps. */
    private static void thirdLogIn() {
        // A UUID-based uid gives every test its own Facebook user, and the token is built from it.
        String uid = "fb" + UUID.randomUUID();
        Bundle extras = new Bundle();
        extras.putString("thirdNickName", "Fay");
        MSmartSDKHelper.getUserManager().loginWithThirdAccessToken("token-" + uid, uid,
                LoginActivity.FACEBOOK_SRC, extras, null);
        // These static fields hold the third-party source and uid, the session, the user and the
        // region. They are set before any migration screen is built, since the screens read them.
        Content.thirdSrc = LoginActivity.FACEBOOK_SRC;
        Content.thirdUid = uid;
        Content.SessionID = ((MSmartRequestManager) MSmartSDK.getInstance().getSDKManager("requestManager")).getLoginSession();
        UserInfo info = new UserInfo();
        info.setId(MSmartSDKHelper.getUserManager().getUserID());
        info.setNickName("Fay");
        Content.userInfo = info;
        RegionBean region = new RegionBean();
        region.setName("United States");
        region.setArea("US");
        Content.mRegion = region;
    }

    @After
    public void forgetFacebookUser() {
        // Clearing the property keeps the next test's Facebook button from signing in this test's
        // user, and the LoginManager logout drops the signed-in state.
        System.clearProperty(ShadowLoginManager.USER);
        LoginManager.getInstance().logOut();
    }

    @Before
    public void startedFromTheLauncher() {
        // App closes a first screen that is not the launcher's; the tests start past it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @Test
    public void plans_leadToEmailOrQRCode() {
        // An empty RegionBean has no name, which sends plan A to the region list first.
        Content.mRegion = new RegionBean();
        ThirdMigrateActivity activity = Robolectric.setupActivity(ThirdMigrateActivity.class);
        activity.findViewById(R.id.ll_plan_b).performClick();
        assertEquals(ThirdMigrateEmailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_plan_a).performClick();
        assertEquals(RegionListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the shared region has a name, the same tap goes to the QR code screen instead.
        Content.mRegion.setName("United States");
        activity.findViewById(R.id.ll_plan_a).performClick();
        assertEquals(ThirdMigrateQRCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newEmail_codeAndPassword_moveTheAccount() {
        thirdLogIn();
        String email = "moved-" + UUID.randomUUID() + "@example.com";
        ThirdMigrateEmailActivity activity = Robolectric.setupActivity(ThirdMigrateEmailActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_region_parent).getVisibility());

        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        allowNextToast();
        activity.findViewById(R.id.tv_send_verification_code).performClick();
        assertTrue(waitUntil(() -> "verify code has been sent to your e-mail".equals(latestToast())));
        assertNotNull(mailedCode(email));

        String code = mailedCode(email);
        EditText codeEdit = activity.findViewById(R.id.et_verfication_code);
        ((EditText) activity.findViewById(R.id.et_password1)).setText("newpass12");
        ((EditText) activity.findViewById(R.id.et_password2)).setText("newpass12");
        // The typed code always differs from the mailed one: if the mailed code is 000000 the test
        // types 111111, otherwise 000000, so the server must refuse it.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        allowNextToast();
        activity.findViewById(R.id.tv_next).performClick();
        assertTrue(waitUntil(() -> "verify code error.".equals(latestToast())));

        codeEdit.setText(code);
        activity.findViewById(R.id.tv_next).performClick();
        // With the right code the migration succeeds, and the success dialog's title and message
        // are checked.
        assertTrue(waitUntil(() -> string(R.string.successful_migration).equals(dialogText(R.id.views_dialog_title))));
        assertEquals(string(R.string.use_your_new_account_to_log_in_msmarthome_to_complete_the_migration),
                dialogText(R.id.views_dialog_message));

        // The same Facebook user signs in again, with the Facebook button.
        System.setProperty(ShadowLoginManager.USER, Content.thirdUid + ":Fay");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.ll_policy).performClick();
        ThirdPartyLoginTest.facebookButton(login);
        assertTrue(waitUntil(() -> string(R.string.your_account_has_been_migrated_to_msmarthome_do_you_want_to_login_msmarthome_now)
                .equals(dialogText(R.id.views_dialog_message))));
    }

    @Test
    public void registeredEmail_isNotMailedACode() {
        thirdLogIn();
        String email = EmailLoginTest.register();
        // The registration's own mail aside.
        ShadowLog.clear();
        ThirdMigrateEmailActivity activity = Robolectric.setupActivity(ThirdMigrateEmailActivity.class);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.tv_send_verification_code).performClick();

        assertTrue(waitUntil(() -> "Tips".equals(dialogText(R.id.views_dialog_title))));
        // Because the log was cleared, mailedCode sees only mails sent after the tap. Null
        // therefore shows the screen mailed no code and answered with the Tips dialog instead.
        assertNull(mailedCode(email));
    }

    @Test
    public void qrCode_showsTheServersMigrationCode_andSavesIt() throws Exception {
        thirdLogIn();
        // Storage permissions are granted so saving the picture does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThirdMigrateQRCodeActivity activity = Robolectric.setupActivity(ThirdMigrateQRCodeActivity.class);
        ImageView image = activity.findViewById(R.id.iv_qrcode);
        // The code arrives from the server asynchronously, and the wait ends once the ImageView
        // holds a bitmap.
        assertTrue(waitUntil(() -> image.getDrawable() instanceof BitmapDrawable));

        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are fed to ZXing. PURE_BARCODE tells the reader the image holds
        // only an unrotated code, as the app draws it.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // UUID.fromString throws on text that is not a UUID, which fails the test.
        assertNotNull(UUID.fromString(text));

        // The gallery: Robolectric numbers the first picture inserted by this resolver 1.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registering a stream for the URI the first inserted picture gets captures the bytes the
        // save writes, so they can be checked.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        allowNextToast();
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(waitUntil(() -> "QR code saved successfully.".equals(latestToast())));
        // Every PNG file starts with one non-ASCII byte followed by the letters PNG, so bytes 1 to
        // 3 show that the saved picture is a PNG.
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3, "US-ASCII"));
    }

    @Test
    public void qrCode_serverOutOfReach_theUserIsToldAndSavingSaysItFailed() {
        thirdLogIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String sorry = string(R.string.sorry_something_went_wrong_please_try_again);
        // The server address is read from this system property, and port 1 on the loopback address
        // makes every request fail. The finally block puts the previous address back for later
        // tests.
        String base = System.getProperty(ServerUrl.PROPERTY);
        System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:1");
        try {
            allowNextToast();
            ThirdMigrateQRCodeActivity activity = Robolectric.setupActivity(ThirdMigrateQRCodeActivity.class);
            // The load must end with the sorry toast, and with no dialog of this activity left
            // showing.
            assertTrue(waitUntil(() -> sorry.equals(latestToast()) && !loading(activity)));

            // no code to save yet
            allowNextToast();
            activity.findViewById(R.id.tv_save).performClick();
            // The count is two in all: one toast from the failed load and one from the failed
            // save, both carrying the same sorry text.
            assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == 2 && !loading(activity)));
            assertEquals(sorry, latestToast());
        } finally {
            System.setProperty(ServerUrl.PROPERTY, base);
        }
    }

    /**
     * True while any dialog owned by this activity is showing; the tests wait for this to turn
     * false before checking the outcome.
     */
    private static boolean loading(ThirdMigrateQRCodeActivity activity) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.getOwnerActivity() == activity && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
