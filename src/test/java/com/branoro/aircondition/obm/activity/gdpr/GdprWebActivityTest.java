/*
 * Starts GdprWebActivity with the two intent flags its callers pass and checks what each mode
 * shows and hands back. In sign-up mode the policy is loaded as HTML data and the accept bar is
 * shown; agreeing finishes the page with RESULT_OK and has_select true, and stores
 * PRIVACY_VERSION. With both flags true the accept bar is hidden.
 */
package com.branoro.aircondition.obm.activity.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * SignUpActivity opens the page with has_login false and has_accept false and reads "has_select"
 * back; About opens it with has_accept true, only to read.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprWebActivityTest {

    /**
     * setup runs create, start and resume, so the page has already loaded when the caller inspects
     * it.
     */
    private static GdprWebActivity start(boolean hasLogin, boolean hasAccept) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GdprWebActivity.class);
        intent.putExtra("has_login", hasLogin);
        intent.putExtra("has_accept", hasAccept);
        return Robolectric.buildActivity(GdprWebActivity.class, intent).setup().get();
    }

    @Test
    public void signUp_agreeReturnsHasSelect() {
        GdprWebActivity activity = start(false, false);
        WebView web = activity.findViewById(R.id.web_view);
        // The policy goes through loadDataWithBaseURL, so the check reads the last data string
        // passed to that call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Privacy policy"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_accept).getVisibility());

        activity.findViewById(R.id.btn_agree).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("has_select", false));
        // Agreeing also records the policy version in shared preferences, read back here as the
        // string "2.0".
        assertEquals("2.0", SharedPreferencesTool.get(RuntimeEnvironment.getApplication(), "PRIVACY_VERSION"));
    }

    @Test
    public void accepted_onlyShowsThePage() {
        GdprWebActivity activity = start(true, true);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_accept).getVisibility());
    }
}
