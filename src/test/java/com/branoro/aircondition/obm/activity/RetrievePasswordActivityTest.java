/*
 * Drives the forgot-password screen under Robolectric against the cloud the tests run with. One
 * test registers an account, reaches the reset screen through the login screen's link, submits the
 * address, and then signs in with the password read back from the logged reset mail. The other
 * test covers the empty, malformed and unregistered cases. Helpers for toasts, waiting and
 * registration come from EmailLoginTest, and the mail lookup comes from AccountVerifyActivityTest.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "Forgot password" on the login screen: the cloud mails a new password. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    /** The password in the last reset mail to email, as the cloud stand-in logs the mail. */
    static String mailedPassword(String email) {
        // Returns the first capture group of the pattern: the run of non-space characters after
        // the fixed reset wording in the last mail to that address. The malformed-email test
        // expects null when no such mail exists.
        return AccountVerifyActivityTest.lastMailed(email, "your password was reset, the new one is (\\S+)");
    }

    @Before
    public void startedFromTheLauncher() {
        // App closes a first screen that is not the launcher's; the tests start past it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @Test
    public void reset_mailsANewPasswordThatLogsIn() {
        String email = EmailLoginTest.register();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.findemail)).setText(" " + email + " ");
        activity.findViewById(R.id.resend_active_email).performClick();

        // The request is asynchronous, so waitUntil polls until the screen finishes. By then the
        // screen has shown the success toast and started LoginActivity.
        assertTrue(waitUntil(activity::isFinishing));
        assertEquals(string(R.string.Passwordresetsuccessfullypleaseloginemailchangepassword), latestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String password = mailedPassword(email);
        assertNotNull(password);

        // A fresh login screen proves that the mailed password is now the account's password,
        // because signing in with it must lead to HomeActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EmailLoginTest.signIn(again, email, password);
        Intent home = EmailLoginTest.waitForStart(again);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void malformedOrUnknownEmail_staysWithAMessage() {
        RetrievePasswordActivity activity = Robolectric.setupActivity(RetrievePasswordActivity.class);
        EditText email = activity.findViewById(R.id.findemail);

        // The checks report in order: empty first, then format. Each is answered at once by a
        // local toast. Only a well-formed address reaches the cloud, and its refusal arrives
        // later, hence the wait.
        activity.findViewById(R.id.resend_active_email).performClick();
        assertEquals(string(R.string.Emailaccountcannotbeempty), latestToast());
        email.setText("nobody.example.com");
        activity.findViewById(R.id.resend_active_email).performClick();
        assertEquals(string(R.string.Emailaccountformatisnotcorrect), latestToast());

        email.setText("nobody-here@example.com");
        activity.findViewById(R.id.resend_active_email).performClick();
        assertTrue(waitUntil(() -> "This e-mail is not registered".equals(latestToast())));
        assertFalse(activity.isFinishing());
        assertNull(mailedPassword("nobody-here@example.com"));
    }
}
