/*
 * Drives the sign-up screen under Robolectric against the stub server, which is started once for
 * the class. pickRegion plays the region picker by answering its result intent, and fill types the
 * three text fields. The tests combine these with the terms toggle: a full sign-up that ends in
 * the tips dialog and an account that cannot log in yet, a refusal for an e-mail already
 * registered, and the order in which the screen's own checks report.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.PASSWORD;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.string;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.region.RegionListActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test of this class, so every sign-up below has a server to answer
        // it.
        StubServer.start();
    }

    private static void pickRegion(SignUpActivity activity) {
        activity.findViewById(R.id.regionLayout).performClick();
        // The region row opens RegionListActivity for a result. The test hands back RESULT_OK with
        // a code and a name itself, as the picker would, and the screen then shows that name.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegionListActivity.class.getName(), picker.intent.getComponent().getClassName());
        Intent region = new Intent()
                .putExtra(RegionListActivity.KEY_REGION_CODE, "84000000")
                .putExtra(RegionListActivity.KEY_REGION_NAME, "United States");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, region);
    }

    private static void fill(SignUpActivity activity, String email, String password, String again) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.check_password)).setText(again);
    }

    @Before
    public void startedFromTheLauncher() {
        // App closes a first screen that is not the launcher's; the tests start past it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @Test
    public void termsRegionAndPassword_createTheAccount() {
        String email = "new-" + UUID.randomUUID() + "@example.com";
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The register button stays disabled until layout_agree is tapped a few steps below.
        assertFalse(activity.findViewById(R.id.registration_bt).isEnabled());
        activity.findViewById(R.id.tv_term).performClick();
        assertEquals(TermsAndPrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pickRegion(activity);
        assertEquals("United States", ((TextView) activity.findViewById(R.id.regionName)).getText().toString());
        activity.findViewById(R.id.layout_agree).performClick();
        assertTrue(activity.findViewById(R.id.registration_bt).isEnabled());
        fill(activity, email, PASSWORD, PASSWORD);
        activity.findViewById(R.id.registration_bt).performClick();

        // The latest dialog may be one without a message view, so the wait also requires that view
        // before the tips text is read.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_message) != null));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.views_register_tips_message),
                ((TextView) tips.findViewById(R.id.views_dialog_message)).getText().toString());
        tips.findViewById(R.id.views_dialog_positive).performClick();
        assertTrue(activity.isFinishing());

        // The new account waits for the code mailed to it: the cloud does not log it in yet.
        assertNotNull(AccountVerifyActivityTest.mailedCode(email));
        // A one-element array lets the anonymous callback store its outcome: "done" on success,
        // otherwise the sub-error code as text.
        String[] login = new String[1];
        MSmartSDKHelper.getUserManager().loginWithAccount(email, PASSWORD, new Bundle(), new MSmartCallback() {
            @Override
            public void onComplete() {
                login[0] = "done";
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                login[0] = String.valueOf(error.getSubErrorCode());
            }
        });
        // The wait's result is not asserted. If it times out, login[0] stays null and the next
        // assertion fails instead. 6000 is the sub-error code the cloud answers with for this
        // account.
        waitUntil(() -> login[0] != null);
        assertEquals("6000", login[0]);
    }

    @Test
    public void registeredEmail_isRefusedByTheCloud() {
        // EmailLoginTest.register creates and verifies an account first, so this address is
        // already taken.
        String email = EmailLoginTest.register();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        pickRegion(activity);
        activity.findViewById(R.id.layout_agree).performClick();
        fill(activity, email, PASSWORD, PASSWORD);
        allowNextToast();
        activity.findViewById(R.id.registration_bt).performClick();

        assertTrue(waitUntil(() -> latestToast() != null));
        // The toast ends with the cloud's error code in parentheses. Passing the toast as the
        // assertion message shows the actual text if the check fails.
        assertTrue(latestToast(), latestToast().endsWith("(3103)"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsThenRegionThenPasswords_areChecked() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fill(activity, "someone@example.com", PASSWORD, PASSWORD);
        // The fields are filled but the terms are not agreed, and the terms check fires first.
        activity.findViewById(R.id.registration_bt).performClick();
        assertEquals(string(R.string.read_the_terms_of_service_tips), latestToast());

        activity.findViewById(R.id.layout_agree).performClick();
        activity.findViewById(R.id.registration_bt).performClick();
        // The terms are agreed but no region is picked. The combined empty-fields message appears
        // even though e-mail and passwords are filled, so the region counts as a required field.
        assertEquals(string(R.string.account_password_and_region_fields_cannot_be_empty), latestToast());

        pickRegion(activity);
        // Only the repeated password differs, by one trailing character, which the match check
        // catches.
        fill(activity, "someone@example.com", PASSWORD, PASSWORD + "x");
        activity.findViewById(R.id.registration_bt).performClick();
        assertEquals(string(R.string.password_do_not_match), latestToast());
    }
}
