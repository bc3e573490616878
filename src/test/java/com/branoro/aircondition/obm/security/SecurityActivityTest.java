/*
 * Drives the account security screens on Robolectric against the stub server, mostly after logging
 * in through EmailLoginTest. Each screen is built directly, its rows or buttons are clicked, and
 * the test inspects the activity each click started, the dialogs shown, the stored preferences and
 * the toasts. The export test changes the stub server's OEM client credentials in the middle of
 * the test to get one failed and one successful export. Before each test the app status is set to
 * 2.
 */
package com.branoro.aircondition.obm.security;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitForStart;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.activity.AccountVerifyActivityTest;
import com.branoro.aircondition.obm.activity.EmailLoginTest;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.activity.ResetPasswordActivity;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.view.edittext.ClearEditText;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account security: password, account deletion, personal information and its export, permissions. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The application context, used for reading the stored login preferences.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads and removes the next started activity from the shadow's queue, so each check after a
     * click sees the screen that click started; if nothing was started, getComponent is called on
     * null and the test errors.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Before
    public void startedFromTheLauncher() {
        // App closes a first screen that is not the launcher's; the tests start past it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @Test
    public void rows_openTheirScreens() {
        EmailLoginTest.logIn();
        SecurityActivity activity = Robolectric.setupActivity(SecurityActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_personal).getVisibility());
        activity.findViewById(R.id.layout_password).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), next(activity));
        activity.findViewById(R.id.layout_personal).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), next(activity));
        activity.findViewById(R.id.layout_permission).performClick();
        assertEquals(PermissionSettingActivity.class.getName(), next(activity));
    }

    @Test
    public void deleteAccount_afterConfirming_returnsToLoginWithANotice() {
        EmailLoginTest.logIn();
        SecurityActivity activity = Robolectric.setupActivity(SecurityActivity.class);
        activity.findViewById(R.id.layout_delete_account).performClick();
        // Confirms deletion through the positive button of the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();

        // Deletion goes through the server, so the test waits for the started intent instead of
        // reading it at once.
        Intent login = waitForStart(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After deletion the stored userLogin is an empty string and login_auto is false.
        assertEquals("", SharedPreferencesTool.getStringBySharedPreferences(app(), "userLogin", "0"));
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(app(), "login_auto", "0"));

        // The login screen is built with the very intent the deletion started, so any extras it
        // carries reach the screen.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        boolean noticed = false;
        // Every shown dialog is checked, not only the latest, since the login screen may show more
        // than one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.views_dialog_message);
            // The null check skips dialogs without a message view, and |= keeps the flag true once
            // a match was found.
            noticed |= message != null && string(R.string.delete_account_confirm_content).equals(message.getText().toString());
        }
        assertTrue(noticed);
    }

    @Test
    public void personalInfo_showsTheUser_andExportsToTheOemServer() throws Exception {
        String email = EmailLoginTest.logIn();
        PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
        assertEquals(email.substring(0, email.indexOf('@')), ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals(email, ((TextView) info.findViewById(R.id.account)).getText().toString());
        info.findViewById(R.id.export_btn).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();

        PersonalInfoExportActivity activity = Robolectric.buildActivity(PersonalInfoExportActivity.class, intent).setup().get();
        View submit = activity.findViewById(R.id.export_btn);
        ClearEditText receiver = activity.findViewById(R.id.email);
        View success = activity.findViewById(R.id.success_btn);
        View fail = activity.findViewById(R.id.fail_btn);
        // This address has no '@': the button is still enabled, and the click is answered with the
        // format error toast.
        receiver.setText("copy.example.com");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals(string(R.string.Emailaccountformatisnotcorrect), latestToast());

        // A client the OEM server does not know by this secret: the export fails.
        StubServer.start().client(string(R.string.uat_oem_server_client_id), "another-secret");
        // A well-formed address now reaches the server; the wrong secret set above makes the fail
        // view appear, which is awaited.
        receiver.setText("copy@example.com");
        submit.performClick();
        assertTrue(waitUntil(fail::isShown));
        // The fail view's button brings the form back with its submit button shown, so the same
        // screen can try again.
        fail.performClick();
        assertTrue(submit.isShown());

        // The configured secret is registered again for the same client id, so the next submit
        // from this screen succeeds.
        StubServer.start().client(string(R.string.uat_oem_server_client_id),
                string(R.string.uat_oem_server_client_secret));
        submit.performClick();
        assertTrue(waitUntil(success::isShown));
        // The mail sent to the receiving address is matched against "your profile: (.*)", and the
        // captured text must hold the user's "e-mail " line.
        assertTrue(AccountVerifyActivityTest.lastMailed("copy@example.com", "your profile: (.*)").contains("e-mail " + email));
        success.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissions_showWhatIsAllowed_andOpenTheSettings() {
        // Only the camera permission is granted, so the camera row reads allow and the location
        // row reads don't allow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionSettingActivity activity = Robolectric.setupActivity(PermissionSettingActivity.class);
        assertEquals(string(R.string.allow), ((TextView) activity.findViewById(R.id.camera_tip)).getText().toString());
        assertEquals(string(R.string.donot_allow), ((TextView) activity.findViewById(R.id.location_tip)).getText().toString());

        activity.findViewById(R.id.layout_location).performClick();
        // The location row opens the app's details page in system settings, and the bluetooth row
        // opens the system bluetooth settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.layout_bluetooth).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
