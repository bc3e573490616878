/*
 * Drives LoginActivity under Robolectric against StubServer for the two third-party sign-in
 * buttons. The Facebook user is named through a system property keyed by ShadowLoginManager.USER:
 * with it unset the flow ends in a cancel toast, and with it set the flow ends in a signed-in
 * session on HomeActivity. Toast arming, toast reading and polling for the next started activity
 * come from EmailLoginTest's helpers. After each test the property is cleared and LoginManager is
 * logged out, so no named user or current token carries into the next test.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitForStart;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.ShadowLoginManager;
import com.branoro.aircondition.obm.beans.Constant;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.CloudDirectory;
import com.branoro.stub.server.StubServer;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * The Facebook button signs the Facebook user named to the sign-in stand-in (ShadowLoginManager)
 * in; Twitter sign-in is not available (Twitter Kit stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * StubServer is started once for the whole class, before any test builds a LoginActivity.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The property is cleared first, so a later test that names no user takes the cancel path;
     * logOut drops the current AccessToken that the relogin check in the first test compares
     * against.
     */
    @After
    public void forgetFacebookUser() {
        System.clearProperty(ShadowLoginManager.USER);
        LoginManager.getInstance().logOut();
    }

    /** Presses the Facebook button and confirms the notice. */
    static void facebookButton(LoginActivity activity) {
        // The Facebook button first shows a notice dialog, and only that dialog's positive button
        // goes on to sign-in, so the two clicks must come in this order.
        activity.findViewById(R.id.facebook_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
    }

    @Test
    public void facebook_needsThePolicy_thenSignsTheNamedUserIn_andAgainWithTheKeptToken() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This is the agreement dialog shown at setup; it is compared after the click to show that
        // the blocked click opened no new dialog.
        Dialog agreement = ShadowDialog.getLatestDialog();
        // allowNextToast is armed before each action whose toast is then read with latestToast.
        allowNextToast();
        activity.findViewById(R.id.facebook_layout).performClick();
        assertEquals(string(R.string.tips_for_check_policy), latestToast());
        assertEquals(agreement, ShadowDialog.getLatestDialog());

        // Ticking the policy lifts the block seen just above.
        activity.findViewById(R.id.ll_policy).performClick();
        allowNextToast();
        facebookButton(activity);
        // With no user named the sign-in is reported as cancelled; waitUntil polls because the
        // toast does not appear at once.
        assertTrue(waitUntil(() -> "facebook account oauth Cancel".equals(latestToast())));

        // A random id gives each run a distinct third-party account; the property value is the id
        // and the nickname joined by a colon.
        String id = "fb" + UUID.randomUUID();
        System.setProperty(ShadowLoginManager.USER, id + ":Fay");
        facebookButton(activity);
        assertEquals(HomeActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertEquals("Fay", Content.userInfo.getNickName());
        // The cloud directory is asked which third-party id owns the current session, which ties
        // that session to this Facebook user.
        assertEquals(id, CloudDirectory.thirdIdOfSession(Content.SessionID));

        // The token is kept so assertSame below can show the relogin reused it rather than getting
        // a new one.
        AccessToken kept = AccessToken.getCurrentAccessToken();
        // With isRelogIn set, the new LoginActivity goes to HomeActivity from setup alone, with no
        // button pressed.
        Constant.isRelogIn = true;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStart(again).getComponent().getClassName());
        assertSame(kept, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void twitterButton_explainsThatItIsNotAvailable() {
        // The Twitter button only explains itself in a dialog; no activity may be started.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.twitter_layout).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_message);
        assertEquals(string(R.string.views_twitter_tip_message), message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberedTwitterLogin_fallsBackToTheLoginPage() {
        Context app = RuntimeEnvironment.getApplication();
        // A remembered Twitter login type and the auto-login flag, with relogin set, make
        // LoginActivity try that login at start; it must give up with a toast and show the manual
        // form with an empty email field instead of the auto-login page.
        SharedPreferencesTool.saveStringBySharedPreferences(app, "login_type", String.valueOf(LoginActivity.TWITTER_SRC));
        SharedPreferencesTool.saveBooleanBySharedPreferences(app, "login_auto", true);
        Constant.isRelogIn = true;
        allowNextToast();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("Twitter sign-in is not available here", latestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login_page).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_auto_login_page).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.etmail1)).getText().toString().isEmpty());
    }
}
