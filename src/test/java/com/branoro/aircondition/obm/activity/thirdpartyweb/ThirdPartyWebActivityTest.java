/*
 * Starts ThirdPartyWebActivity the way its static factory does, by capturing the Intent that
 * newInstance asks a host activity to start and launching the activity from it, then checks the
 * title bar and the WebView's last loaded URL.
 */
package com.branoro.aircondition.obm.activity.thirdpartyweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MeFragment opens the voice-assistant pages through newInstance(context, title, url, true).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyWebActivityTest {

    @Test
    public void newInstance_showsTitleAndLoadsUrl() {
        Activity me = Robolectric.setupActivity(Activity.class);
        ThirdPartyWebActivity.newInstance(me, "Amazon Alexa", "https://web-host.example/static/app/alexa/index.html", true);
        // Robolectric records started activities instead of launching them, so the Intent built by
        // newInstance is read back here and handed to buildActivity.
        Intent started = shadowOf(me).getNextStartedActivity();

        ThirdPartyWebActivity activity = Robolectric.buildActivity(ThirdPartyWebActivity.class, started).setup().get();

        assertEquals("Amazon Alexa", ((TextView) activity.findViewById(R.id.layout_top_title)).getText().toString());
        WebView web = activity.findViewById(R.id.web_view);
        // The shadow reports the URL passed to loadUrl, so the address reaches the WebView
        // unchanged.
        assertEquals("https://web-host.example/static/app/alexa/index.html", shadowOf(web).getLastLoadedUrl());
    }
}
