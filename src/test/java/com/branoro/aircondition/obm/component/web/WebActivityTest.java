/*
 * Checks that WebActivity loads the address in the KEY_URL extra into its WebView, and that an
 * Intent without that extra makes the activity finish during creation.
 */
package com.branoro.aircondition.obm.component.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The campaign helpers open the page with its address as "KEY_URL", in a new task.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsKeyUrl_orClosesWithoutOne() {
        String url = "https://campaign.example/draw?activityUUID=u1&token=t&language=en";
        // The Intent is built from the application context with the new-task flag, as a caller
        // outside an activity would build it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The query string is expected exactly as given, with no parameters added or reordered.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        WebActivity empty = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)).create().get();
        assertTrue(empty.isFinishing());
    }
}
