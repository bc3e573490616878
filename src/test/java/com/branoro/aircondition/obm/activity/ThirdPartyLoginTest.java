package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.beans.Constant;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Facebook button goes through the served Facebook SDK's sign-in screen; Twitter sign-in is not
 * available (Twitter Kit stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void facebook_needsThePolicy_thenOpensFacebookSignIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        allowNextToast();
        activity.findViewById(R.id.facebook_layout).performClick();
        assertEquals(string(R.string.tips_for_check_policy), latestToast());
        assertEquals(agreement, ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.ll_policy).performClick();
        activity.findViewById(R.id.facebook_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        allowNextToast();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("facebook account oauth Cancel", latestToast());
    }

    @Test
    public void twitterButton_explainsThatItIsNotAvailable() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.twitter_layout).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_message);
        assertEquals(string(R.string.views_twitter_tip_message), message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberedTwitterLogin_fallsBackToTheLoginPage() {
        Context app = RuntimeEnvironment.getApplication();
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
