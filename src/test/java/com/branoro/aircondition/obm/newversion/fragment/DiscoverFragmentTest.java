/*
 * Tests DiscoverFragment inside MeFragmentTest's host screen, using the helpers from
 * HomeActivityTest. The fragment must load the mainPage address on the app server, with the app id
 * and page 1, into its web view. Next an ElebActivityEvent goes out on the default EventBus, and
 * the script action for the lucky draw is called. The campaign must then open in WebActivity at
 * the event's address, with the event's id, token and the device language attached.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static com.branoro.aircondition.obm.activity.HomeActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.fragment.MeFragmentTest;
import com.branoro.aircondition.obm.luckydraw.event.ElebActivityEvent;
import com.branoro.aircondition.obm.luckydraw.event.LuckDrawJsAction;
import com.branoro.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The discover page (DiscoverFragment): the app server names the page, which the page's web view
 * shows; the page's script opens the ELEB campaign offered to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        // Closes the screens this test opened, so they do not carry over into other tests.
        HomeActivityTest.closeScreens();
    }

    @Test
    public void theDiscoverPageShowsTheServersPage_whoseScriptOpensTheCampaign() throws Exception {
        MeFragmentTest.Host host = HomeActivityTest.screen(MeFragmentTest.Host.class, null);
        DiscoverFragment discover = new DiscoverFragment();
        host.getSupportFragmentManager().beginTransaction().add(MeFragmentTest.Host.CONTAINER, discover).commitNow();
        WebView web = discover.getView().findViewById(R.id.web);
        // start() also returns the running server, and its base address starts the expected page
        // address.
        String page = StubServer.start().base() + "/product/mainPage.html?appId="
                + host.getString(R.string.appId) + "&page=1";
        // The page loads asynchronously, so the test waits until the web view's last loaded
        // address matches, and the label names what was awaited.
        await("the discover page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));

        // The event comes first, because the id and token it carries are what the later script
        // call puts into the campaign address.
        EventBus.getDefault().post(new ElebActivityEvent("eleb-1", "https://promo.example/projects/app_eleb22", "t0k3n"));
        new LuckDrawJsAction().gotoLuckyDraw("https://promo.example/projects/app_eleb22/index.html");
        Intent campaign = started(WebActivity.class);
        assertNotNull(campaign);
        // The address that opens is the event's own, not the index page passed to gotoLuckyDraw.
        // The activityUUID, the token and the language from Locale.getDefault are added as query
        // parameters.
        assertEquals("https://promo.example/projects/app_eleb22?activityUUID=eleb-1&token=t0k3n&language="
                + Locale.getDefault().getLanguage(), campaign.getStringExtra("KEY_URL"));
    }
}
