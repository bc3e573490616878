/*
 * Robolectric tests of the FAQ screen against a stub server that is started once for the class.
 * One test walks from the home screen's Me tab to the FAQ screen. It checks the title and the URL
 * the server named, then the intent the feedback button starts. The other test builds the screen
 * with no intent and drives the WebView's client by hand: in-page links load in place, mail links
 * load nothing, and back steps through the pages before closing. Both tests wait for the first
 * page through openFaq, and screens are closed after each test.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static com.branoro.aircondition.obm.activity.HomeActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.feedback.FeedBackActivity;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The FAQ page (FAQWebActivity), opened from the Me tab: the app server names the page for the
 * app and the language, the WebView shows it and keeps its links.
 */
@RunWith(RobolectricTestRunner.class)
public class FAQWebActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        // Cleanup goes to HomeActivityTest.closeScreens, the counterpart of the
        // HomeActivityTest.screen calls used to open screens here.
        HomeActivityTest.closeScreens();
    }

    /** The FAQ screen as its caller opens it, once the WebView has loaded the server's page. */
    private static FAQWebActivity openFaq(Intent intent) {
        // The intent may be null, as in the second test. The await polls until the shadow WebView
        // has a last loaded URL, so callers can read it at once.
        FAQWebActivity faq = HomeActivityTest.screen(FAQWebActivity.class, intent);
        await("the FAQ page", () -> shadowOf(web(faq)).getLastLoadedUrl() != null);
        return faq;
    }

    private static WebView web(FAQWebActivity faq) {
        return faq.findViewById(R.id.web);
    }

    @Test
    public void theMeTabOpensTheFaqPageOfTheAppInTheUsersLanguage_feedbackLeadsOn() throws Exception {
        HomeActivity home = HomeActivityTest.screen(HomeActivity.class, HomeActivityTest.logIn());
        home.findViewById(R.id.layout_me).performClick();
        // The FAQ row is looked up again on each poll because it may not exist, or not be shown,
        // until the Me tab's content is in place.
        await("the Me tab", () -> home.findViewById(R.id.ll_faqs) != null
                && home.findViewById(R.id.ll_faqs).isShown());
        home.findViewById(R.id.ll_faqs).performClick();
        // started returns the intent the click launched for FAQWebActivity; null means the row
        // opened nothing.
        Intent intent = started(FAQWebActivity.class);
        assertNotNull(intent);

        FAQWebActivity faq = openFaq(intent);
        assertEquals(faq.getString(R.string.me_faq),
                ((TextView) faq.findViewById(R.id.layout_top_title)).getText().toString());
        // The expected URL is the stub server's base plus "/faq/page.html", with the app's APPID
        // and the language en_US as query parameters.
        assertEquals(StubServer.start().base() + "/faq/page.html?appId=" + Constant.APPID + "&lang=en_US",
                shadowOf(web(faq)).getLastLoadedUrl());

        faq.findViewById(R.id.llFeedback).performClick();
        Intent feedback = started(FeedBackActivity.class);
        assertNotNull(feedback);
        // getFloatExtra falls back to 0 when the extra is missing, so only an intent that carries
        // the rating 4.0 passes; the delta of 0 asks for an exact match.
        assertEquals(4.0F, feedback.getFloatExtra(FeedBackActivity.KEY_STAR_RATING, 0), 0);
    }

    @Test
    public void linksStayInThePage_mailLinksLoadNothing_backWalksThePagesFirst() throws Exception {
        // The launcher has run, as in every session: App lets other screens open (status 2).
        AppStatusManager.getInstance().setAppStatus(2);
        FAQWebActivity faq = openFaq(null);
        WebView web = web(faq);
        String page = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow WebView keeps no history of its own: each page it showed is entered.
        shadowOf(web).pushEntryToHistory(page);

        // true means the client handled the link itself; the next assert shows it loaded the
        // anchor URL into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, page + "#wifi"));
        assertEquals(page + "#wifi", shadowOf(web).getLastLoadedUrl());
        // Entering the anchor page gives the history two entries, so the first back press can step
        // back instead of closing.
        shadowOf(web).pushEntryToHistory(page + "#wifi");
        // The mail link is also reported as handled, but the last loaded URL stays on the anchor
        // page.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:support@example.com"));
        assertEquals(page + "#wifi", shadowOf(web).getLastLoadedUrl());

        faq.findViewById(R.id.layout_top_left).performClick();
        // Runs the work the click posted to the main looper before the state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(faq.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // After one step back only the first page is left in the shadow history, so this press
        // finishes the screen.
        faq.findViewById(R.id.layout_top_left).performClick();
        assertTrue(faq.isFinishing());
    }
}
