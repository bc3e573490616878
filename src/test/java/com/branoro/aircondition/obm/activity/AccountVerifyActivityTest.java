package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.PASSWORD;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.signIn;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LoginActivity opens the screen for an account the cloud has not verified, after saving its
 * e-mail as "userLogin".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifyActivityTest {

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
    public void unverifiedLoginOpensTheScreen_theMailedCodeVerifies_thenLoginSucceeds() {
        String email = "verify-" + UUID.randomUUID() + "@example.com";
        MSmartSDKHelper.getUserManager().registerWithEmail(email, PASSWORD, email, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, email, PASSWORD);
        Intent verify = waitForStart(login);
        assertEquals(AccountVerifyActivity.class.getName(), verify.getComponent().getClassName());

        AccountVerifyActivity activity = Robolectric.buildActivity(AccountVerifyActivity.class, verify).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.tv_verify_tip)).getText().toString().contains(email));
        String code = mailedCode(email);
        assertNotNull("the code was mailed", code);

        EditText codeEdit = activity.findViewById(R.id.et_verify_code);
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        codeEdit.setText(code);
        activity.findViewById(R.id.btn_verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Back on the login screen beneath, the same sign-in goes through.
        login.findViewById(R.id.sign_in_btn).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    /** Gives the cloud back the code mailed to email, as this screen does. */
    static void verify(String email) {
        MSmartSDKHelper.getUserManager().authEmailVerifyCode(null, null, mailedCode(email), email,
                null, null);
    }

    /** The code in the last mail to email, as the stand-in cloud logs the mail. */
    static String mailedCode(String email) {
        return lastMailed(email, "your verification code is (\\d+)");
    }

    /** The group of body in the last mail to email that the stand-in cloud logged; null if none. */
    public static String lastMailed(String email, String body) {
        String found = null;
        Pattern mail = Pattern.compile("Mail to " + Pattern.quote(email) + ": " + body);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = mail.matcher(item.msg);
            if (m.find()) {
                found = m.group(1);
            }
        }
        return found;
    }
}
