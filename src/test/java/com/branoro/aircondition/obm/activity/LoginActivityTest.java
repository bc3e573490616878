/*
 * Checks the app's launch path and one login control. Robolectric's application is App, the
 * package's launch intent names LoginActivity, and the screen started from that intent shows its
 * e-mail field, password field and sign-in button. The eye control switches the password field
 * between masked and plain text.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void appStartsAndTheLauncherShowsTheLoginFields() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The launch intent is resolved from the manifest through the package manager, so this
        // check fails if another activity becomes the launcher.
        Intent launch = App.getInstance().getPackageManager()
                .getLaunchIntentForPackage(App.getInstance().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Runs the work posted during setup before the fields are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.etmail1).getVisibility());
        assertNotNull(activity.findViewById(R.id.password_et));
        assertNotNull(activity.findViewById(R.id.sign_in_btn));
    }

    @Test
    public void theEyeShowsThePasswordAndHidesItAgain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.password_et);
        password.setText("secret12");
        activity.findViewById(R.id.eye_iv_parent).performClick();
        // Any transformation other than PasswordTransformationMethod counts as shown; the second
        // click brings the masking back.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.findViewById(R.id.eye_iv_parent).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
