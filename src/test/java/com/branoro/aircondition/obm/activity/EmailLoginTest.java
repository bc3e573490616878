/*
 * Tests e-mail login on LoginActivity against StubServer, and holds the static helpers the other
 * account tests use. register creates and verifies a random account through the SDK, logIn then
 * signs it in through the real screen, and waitUntil drives the main looper while HTTP answers
 * arrive. The tests cover a correct login and what it remembers, a wrong password, the input
 * checks made before any cloud call, auto-login from saved preferences, and the privacy-policy
 * dialog. latestToast reads toasts that use a custom view, and allowNextToast gets tests past the
 * screens' one-second toast guard.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.beans.Constant;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * E-mail login on the launcher screen: the cloud stand-in decides, the migrate status comes from
 * the server replacement. The static helpers serve the other account tests.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    /**
     * Shared by all account tests; its 8 characters fall inside the 6-to-20 length the login
     * screen accepts.
     */
    public static final String PASSWORD = "secret12";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A new account in the cloud stand-in, as sign-up and its e-mail's code leave it. */
    public static String register() {
        // The random UUID gives each call its own account, so no test meets an account another
        // test made.
        String email = "acc-" + UUID.randomUUID() + "@example.com";
        MSmartSDKHelper.getUserManager().registerWithEmail(email, PASSWORD, email, null);
        // The account is verified with the mailed code, so logging in goes home instead of to
        // AccountVerifyActivity.
        AccountVerifyActivityTest.verify(email);
        return email;
    }

    /** Registers a new account and logs it in on the login screen; returns its e-mail. */
    public static String logIn() {
        String email = register();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, email, PASSWORD);
        // The cloud answers later, so the started intent is polled for rather than read at once.
        Intent home = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return email;
    }

    /** Types the account in, ticks the policy and signs in; the cloud's answer comes later. */
    static void signIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.etmail1)).setText(email);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        // Without the policy tick, sign-in stops at the policy toast, as
        // inputIsCheckedBeforeTheCloud shows.
        activity.findViewById(R.id.ll_policy).performClick();
        // Earlier started intents, such as the terms page, are cleared so that waitForStart
        // returns the one this sign-in causes.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.sign_in_btn).performClick();
    }

    /** The next activity that activity starts, waiting for it; null if none. */
    public static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        // getNextStartedActivity consumes it, so a second read would return the next intent or
        // null.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Idles the main looper until the condition holds, for at most 20 seconds (the emulated test
     * JVM is slow at a first HTTP call).
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        // 400 rounds of a 50 ms sleep make the 20-second limit. The looper is idled before each
        // check so that posted callbacks run first. A timeout returns false instead of failing,
        // leaving the caller to assert.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** The text of the latest toast (ToastUtil's has its own view); null when none was shown. */
    public static String latestToast() {
        // A toast without a custom view is read from ShadowToast's text; a toast built by
        // ToastUtil carries its text in the tvMsg view of its layout.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.branoro.ac.oversea.R.id.tvMsg);
        return text.getText().toString();
    }

    /** The screens drop a toast that follows another within a second; this starts a new window. */
    public static void allowNextToast() {
        // Call this just before the action whose toast is asserted.
        ClickUtil.isFastDoubleClick(Integer.MIN_VALUE);
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void rightPassword_goesHomeAndRemembersTheLogin() {
        String email = register();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(activity, email, PASSWORD);
        Intent home = waitForStart(activity);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A successful login sends index_page '0' and finishes the login screen. It also saves the
        // e-mail, the password and the auto-login flag that rememberedLogin_signsInAtStart relies
        // on.
        assertEquals("0", home.getStringExtra("index_page"));
        assertTrue(activity.isFinishing());
        assertEquals(email, SharedPreferencesTool.getStringBySharedPreferences(app(), "userLogin", "0"));
        assertEquals(PASSWORD, SharedPreferencesTool.getStringBySharedPreferences(app(), "userLoginpass", "0"));
        assertTrue(SharedPreferencesTool.getBooleanBySharedPreferences(app(), "login_auto", "0"));
        assertEquals(email, Content.userInfo.getEmail());
        // The session id is filled from the cloud's answer; an empty id would mean there is no
        // session.
        assertFalse(Content.SessionID.isEmpty());
    }

    @Test
    public void wrongPassword_showsTheCloudsMessageAndStays() {
        String email = register();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        allowNextToast();

        signIn(activity, email, "wrong-one");

        // The text is the cloud's error message, not a resource string, so it is compared as a
        // literal.
        assertTrue(waitUntil(() -> "Wrong password".equals(latestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The login form stays visible and auto-login stays off, so a failed attempt leaves
        // nothing remembered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login_page).getVisibility());
        assertFalse(SharedPreferencesTool.getBooleanBySharedPreferences(app(), "login_auto", "0"));
    }

    @Test
    public void inputIsCheckedBeforeTheCloud() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mail = activity.findViewById(R.id.etmail1);
        EditText password = activity.findViewById(R.id.password_et);
        View signIn = activity.findViewById(R.id.sign_in_btn);

        // Each check is hit with only one fault at a time: no policy tick, then an e-mail without
        // '@', then a 5-character password, one short of the minimum of 6. None of them reaches
        // the cloud, so no activity starts.
        mail.setText("someone@example.com");
        password.setText(PASSWORD);
        allowNextToast();
        signIn.performClick();
        assertEquals(string(R.string.tips_for_check_policy), latestToast());

        activity.findViewById(R.id.ll_policy).performClick();
        mail.setText("someone.example.com");
        allowNextToast();
        signIn.performClick();
        assertEquals(string(R.string.Emailaccountformatisnotcorrect), latestToast());

        mail.setText("someone@example.com");
        password.setText("12345");
        allowNextToast();
        signIn.performClick();
        assertEquals(string(R.string.Pleasetypeinthepasswordlengthof6to20), latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberedLogin_signsInAtStart() {
        String email = register();
        // These four preferences and Constant.isRelogIn are what the test sets so that
        // LoginActivity logs in automatically with the saved account at start.
        SharedPreferencesTool.saveStringBySharedPreferences(app(), "userLogin", email);
        SharedPreferencesTool.saveStringBySharedPreferences(app(), "userLoginpass", PASSWORD);
        SharedPreferencesTool.saveStringBySharedPreferences(app(), "login_type", String.valueOf(LoginActivity.MIDEA_SRC));
        SharedPreferencesTool.saveBooleanBySharedPreferences(app(), "login_auto", true);
        Constant.isRelogIn = true;

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The auto-login page is visible at once, before the cloud answers; the home intent
        // follows only after waiting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_auto_login_page).getVisibility());
        Intent home = waitForStart(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void policyDialog_agreeNeedsTheTick_withdrawLeaves() {
        // The first LoginActivity shows the policy dialog, and its link opens the terms screen.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_policy).performClick();
        assertEquals(TermsAndPrivacyActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Agree does nothing until the dialog's own tick is set; after that the dialog closes and
        // the activity stays open.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_policy).performClick();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(first.isFinishing());

        // A second LoginActivity shows no new dialog, so the latest dialog is still the first one:
        // the agreement is remembered.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Once IS_SHOW_POLICY_TIPS is set to true, the next LoginActivity shows the dialog again,
        // and withdraw finishes that activity.
        SharedPreferencesTool.putObj(app(), "IS_SHOW_POLICY_TIPS", true);
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_withdraw).performClick();
        assertTrue(second.isFinishing());
    }
}
