package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LoginActivity opens the screen for an account the cloud has not verified, after saving its
 * e-mail as "userLogin".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifyActivityTest {

    @Before
    public void startedFromTheLauncher() {
        // App closes a first screen that is not the launcher's; the tests start past it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @Test
    public void mailedCodeVerifiesTheAccount_wrongCodeDoesNot() {
        String email = "verify-me@example.com";
        SharedPreferencesTool.saveStringBySharedPreferences(RuntimeEnvironment.getApplication(), "userLogin", email);

        AccountVerifyActivity activity = Robolectric.setupActivity(AccountVerifyActivity.class);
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
