/*
 * Runs account migration on MigrateActivity after a login through EmailLoginTest's helpers: the
 * tick, the region picked in RegionListActivity, the confirm dialog and the outcome dialogs. A
 * first move succeeds and starts a market intent and then LoginActivity. A second move of the same
 * account fails with the cloud's message, and signing in again shows the offer of the new app
 * without leaving the login screen. Without the tick, agreeing only shows a toast.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.PASSWORD;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.region.RegionBean;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Moving an e-mail account to the new app; the login then refuses it and offers the new app. */
@RunWith(RobolectricTestRunner.class)
public class MigrateActivityTest {

    /**
     * Runs StubServer.start() once before any test of this class, ahead of the logins.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The text of a view in the latest dialog, or null. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the dialog lacks this view, so waitUntil
        // can poll before the dialog exists.
        TextView text = dialog == null ? null : dialog.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Used once Content.mRegion is set and the tick is on; agreeing then goes straight to the
     * confirm dialog, with no region picker.
     */
    private static void agreeAndConfirm(MigrateActivity activity) {
        activity.findViewById(R.id.tv_agree).performClick();
        assertEquals(string(R.string.sure_to_migrate_to_msmarthome), dialogText(R.id.views_dialog_title));
        allowNextToast();
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
    }

    @Test
    public void agreeRegionAndConfirm_moveTheAccount_thenLoginOffersTheNewApp() {
        String email = EmailLoginTest.logIn();
        MigrateActivity activity = Robolectric.setupActivity(MigrateActivity.class);
        // rl_select is the tick; without it, tv_agree only shows a toast, as the second test
        // shows.
        activity.findViewById(R.id.rl_select).performClick();
        activity.findViewById(R.id.tv_agree).performClick();
        // With no region chosen yet, agreeing opens RegionListActivity for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegionListActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Returning area US as the result leads to the confirm dialog, whose positive button is
        // pressed next.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RegionListActivity.KEY_REGION_AREA, "US"));
        allowNextToast();
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();

        assertTrue(waitUntil(() -> string(R.string.successful_migration).equals(dialogText(R.id.views_dialog_title))));
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
        // Two activities start, in this order: an intent whose data string ends with the new app's
        // package name, then LoginActivity.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertTrue(market.getDataString(), market.getDataString().endsWith("com.branoro.ai.overseas"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("COME_FROM_MIGRATE", login.getStringExtra("KEY_COME_FROM"));

        // The region is set directly on the static Content.mRegion, so the second agree needs no
        // picker.
        RegionBean region = new RegionBean();
        region.setName("United States");
        region.setArea("US");
        Content.mRegion = region;
        agreeAndConfirm(activity);
        // The same account is moved a second time; the cloud refuses, and its message appears in
        // the dialog.
        assertTrue(waitUntil(() -> string(R.string.the_migration_failed).equals(dialogText(R.id.views_dialog_title))));
        assertEquals("The account has already been migrated", dialogText(R.id.views_dialog_message));

        // On a fresh login screen, the account that has moved gets the offer of the new app, and
        // no activity is started.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EmailLoginTest.signIn(again, email, PASSWORD);
        assertTrue(waitUntil(() -> string(R.string.your_account_has_been_migrated_to_msmarthome_do_you_want_to_login_msmarthome_now)
                .equals(dialogText(R.id.views_dialog_message))));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void withoutTheTick_nothingMoves() {
        EmailLoginTest.logIn();
        MigrateActivity activity = Robolectric.setupActivity(MigrateActivity.class);
        allowNextToast();
        activity.findViewById(R.id.tv_agree).performClick();
        // The message is compared as literal English text, not as a resource.
        assertEquals("Please agree to the terms", latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Disagreeing finishes the screen.
        activity.findViewById(R.id.tv_disagree).performClick();
        assertTrue(activity.isFinishing());
    }
}
