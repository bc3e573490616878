/*
 * Tests AboutMeActivity for a freshly logged-in account. It covers saving and validating the
 * nickname, uploading a camera photo, mailing a new password through ResetPasswordActivity, and
 * logging out. Where a change applies, it is checked in three places: on the screen or in a toast,
 * in Content.userInfo or the saved preferences, and in the cloud's own record read back through
 * cloudUser. Answers from the server are awaited with EmailLoginTest.waitUntil, which idles the
 * main looper between polls.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** "My personal information": e-mail, nickname, photo, password and logout of the user. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Asks the SDK for the logged-in user's record and waits for the callback. An error stores
     * Bundle.EMPTY so the wait still ends; any key read from it is then null, which fails the
     * caller's assertion.
     */
    private static Bundle cloudUser() {
        Bundle[] user = new Bundle[1];
        MSmartSDKHelper.getUserManager().getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                user[0] = data;
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                user[0] = Bundle.EMPTY;
            }
        });
        waitUntil(() -> user[0] != null);
        return user[0];
    }

    @Test
    public void showsTheUser_andSavesANewNickname() {
        String email = EmailLoginTest.logIn();
        AboutMeActivity activity = Robolectric.setupActivity(AboutMeActivity.class);
        assertEquals(email, ((TextView) activity.findViewById(R.id.tv_emaillogin)).getText().toString());
        EditText name = activity.findViewById(R.id.et_nicheng);
        assertEquals(email.substring(0, email.indexOf('@')), name.getText().toString());

        name.setText("Kim Lee");
        // Login showed a toast less than a second ago, so the guard is reset or the UpdateSuccess
        // toast would be dropped.
        allowNextToast();
        activity.findViewById(R.id.layout_top_right_text).performClick();

        // The cloud is read only after the success toast, when the update has completed; the
        // static Content.userInfo is checked in between.
        assertTrue(waitUntil(() -> string(R.string.UpdateSuccess).equals(latestToast())));
        assertEquals("Kim Lee", Content.userInfo.getNickName());
        assertEquals("Kim Lee", cloudUser().getString("userNickName"));
        // Back opens HomeActivity with index_page '2'.
        activity.findViewById(R.id.layout_top_left).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("index_page"));
    }

    @Test
    public void nicknameRules() {
        EmailLoginTest.logIn();
        AboutMeActivity activity = Robolectric.setupActivity(AboutMeActivity.class);
        EditText name = activity.findViewById(R.id.et_nicheng);
        // Three invalid names are tried, each refused with its own toast: an empty name, a name of
        // only spaces, and a 36-character name over the 20-character limit.
        name.setText("");
        activity.findViewById(R.id.layout_top_right_text).performClick();
        assertEquals(string(R.string.Pleaseinputfullname), latestToast());
        name.setText("   ");
        activity.findViewById(R.id.layout_top_right_text).performClick();
        assertEquals(string(R.string.no_space_name), latestToast());
        name.setText("abcdefghijklmnopqrstuvwxyz0123456789");
        activity.findViewById(R.id.layout_top_right_text).performClick();
        assertEquals(string(R.string.Usernamecantexceed20characters), latestToast());
    }

    @Test
    public void cameraPhoto_isCompressedAndUploaded() throws Exception {
        String email = EmailLoginTest.logIn();
        // The camera and storage permissions are granted before the activity starts, so choosing
        // take photo can go straight to the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AboutMeActivity activity = Robolectric.setupActivity(AboutMeActivity.class);

        activity.findViewById(R.id.userIcon).performClick();
        // The photo sheet lists its choices as children of views_sheet_items; the first child is
        // take photo.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.views_sheet_items);
        assertEquals(string(R.string.take_photo), ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The activity reads the picture from takePhoto.jpg in its external files directory, so
        // the test writes a 64x48 single-colour JPEG there before it reports RESULT_OK.
        File photo = new File(activity.getExternalFilesDir(null), "midea/takePhoto.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        allowNextToast();
        // The result carries no data, as with a camera that writes to a given file; the activity
        // then reads, compresses and uploads that file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertTrue(waitUntil(() -> string(R.string.UpdateSuccess).equals(latestToast())));
        String url = SharedPreferencesTool.getStringBySharedPreferences(app(), email + "_photo", "0");
        assertTrue(url, url.startsWith("file:"));
        assertEquals(url, Content.userInfo.getProfilePicUrl());
        assertEquals(url, cloudUser().getString("profilePicUrl"));
    }

    @Test
    public void passwordRow_mailsANewPassword_andSignsOut() {
        String email = EmailLoginTest.logIn();
        AboutMeActivity about = Robolectric.setupActivity(AboutMeActivity.class);
        about.findViewById(R.id.layout_pwd).performClick();
        // The password row starts ResetPasswordActivity, which is built from that intent so it
        // receives the e-mail the about screen passes.
        Intent intent = shadowOf(about).getNextStartedActivity();
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        assertEquals(email, ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());

        // Reset has the server mail a new password and signs the user out. The test waits for the
        // screen to finish, then checks the login screen, the logged mail, the empty user id and
        // the cleared saved login.
        activity.findViewById(R.id.btn_reset_password).performClick();

        assertTrue(waitUntil(activity::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // mailedPassword reads the new password from the logged mail; a non-null value proves the
        // mail was sent.
        assertNotNull(RetrievePasswordActivityTest.mailedPassword(email));
        assertEquals("", MSmartSDKHelper.getUserManager().getUserID());
        assertEquals("", SharedPreferencesTool.getStringBySharedPreferences(app(), "userLoginpass", "0"));
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(app(), "login_auto", "0"));
    }

    @Test
    public void logout_endsTheSessionAndReturnsToLogin() {
        EmailLoginTest.logIn();
        AboutMeActivity activity = Robolectric.setupActivity(AboutMeActivity.class);
        // The checks follow the click with no waiting: the login intent with
        // FLAG_ACTIVITY_CLEAR_TASK, the finishing screen, and the cleared auto-login flag,
        // password and user id.
        activity.findViewById(R.id.log_out).performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(app(), "login_auto", "0"));
        assertEquals("", SharedPreferencesTool.getStringBySharedPreferences(app(), "userLoginpass", "0"));
        assertEquals("", MSmartSDKHelper.getUserManager().getUserID());
    }
}
