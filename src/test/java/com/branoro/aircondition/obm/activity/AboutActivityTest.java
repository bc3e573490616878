/*
 * Robolectric tests of AboutActivity, run against StubServer. One test checks the line with the
 * app name and version, and the terms link. The other test logs a fresh account in through
 * EmailLoginTest.logIn, deletes that account from the about screen, and then proves the cloud no
 * longer knows its e-mail. Before each test the app status is set to 2, and server answers are
 * awaited with EmailLoginTest.waitUntil, which idles the main looper between polls.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.PASSWORD;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * StubServer must be running before any activity starts, so that the SDK calls made by login
     * and by deletion have a server to reach.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void startedFromTheLauncher() {
        // App closes a first screen that is not the launcher's; the tests start past it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @Test
    public void showsAppAndVersion_andOpensTheTerms() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // The expected title uses the installed package's versionName rather than a fixed string,
        // so it is the app name, one space, then that version.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals(string(R.string.app_name) + " " + version,
                ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // The click only records the started intent in the shadow; the terms screen is never
        // created, so only its class name is compared.
        activity.findViewById(R.id.text_terms).performClick();
        assertEquals(TermsAndPrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unregister_deletesTheAccountAfterConfirming() {
        // logIn registers a new random account, so deleting it here leaves the accounts of other
        // tests alone.
        String email = EmailLoginTest.logIn();
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        // The write-off row only opens a confirmation dialog; nothing is deleted until its
        // positive button is clicked.
        activity.findViewById(R.id.layout_written_off).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_message);
        assertEquals(string(R.string.delete_account_content), message.getText().toString());
        // Login has just shown a toast, so the guard is reset here or the deletion toast would be
        // dropped.
        allowNextToast();
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();

        // The deletion is a server call, so the test polls until the activity finishes before
        // checking the toast, the login screen, the cleared saved password and the auto-login
        // flag.
        assertTrue(waitUntil(activity::isFinishing));
        assertEquals("The account has been deleted", latestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesTool.getStringBySharedPreferences(activity, "userLoginpass", "0"));
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(activity, "login_auto", "0"));
        // Every dialog owned by this activity must be closed by now; one still showing on the
        // finished activity fails here.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.getOwnerActivity() == activity && shown.isShowing());
        }
        String[] login = new String[1];
        // Logging in again with the same credentials proves the deletion: the callback stores
        // either a success marker or the error text, and the server's message for an unknown
        // e-mail is expected.
        MSmartSDKHelper.getUserManager().loginWithAccount(email, PASSWORD, new Bundle(), new MSmartCallback() {
            @Override
            public void onComplete() {
                login[0] = "logged in";
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                login[0] = error.getErrorMessage();
            }
        });
        // The timeout result is not checked; if no answer arrives, login[0] stays null and the
        // assertEquals below fails.
        waitUntil(() -> login[0] != null);
        assertEquals("This e-mail is not registered", login[0]);
    }
}
