/*
 * Offers campaigns for the logged-in user on StubServer, then checks how HomeActivity and the
 * helpers react: which home entries appear, which WebActivity pages start and with what query, and
 * which appliances the warranty helper marks. Campaigns are offered before the home screen opens
 * or before an explicit fetch, so the list the app reads already holds them. Page addresses are
 * checked with regular expressions because the token is issued at run time; only its
 * word-character form is fixed.
 */
package com.branoro.aircondition.obm.luckydraw;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static com.branoro.aircondition.obm.activity.HomeActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.luckydraw.insurance.InsuranceActivityHelper;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The campaigns offered to the user (LuckyDrawActivityHelper, ElebHelper, GaiaActivityHelper,
 * InsuranceActivityHelper): their entries on the home screen and their pages, opened with the
 * user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyDrawActivityHelperTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        HomeActivityTest.closeScreens();
    }

    @Test
    public void theHomeScreenShowsTheOfferedCampaigns_whosePagesOpenWithTheUsersToken() throws Exception {
        Intent homeIntent = HomeActivityTest.logIn();
        String userId = Content.userInfo.getId();
        // Offered before HomeActivity opens, so its fetch already includes both campaigns; the
        // last argument, warranty data, is not needed here.
        StubServer.start().offerActivity(userId, LuckyDrawActivityHelper.ACTIVITY4_NAME, "eleb-1",
                "https://promo.example/projects/app_eleb22", null);
        StubServer.start().offerActivity(userId, LuckyDrawActivityHelper.ACTIVITY2_NAME, "draw-1",
                "https://promo.example/draw", null);
        HomeActivity home = HomeActivityTest.screen(HomeActivity.class, homeIntent);
        View eleb = home.findViewById(R.id.elebActivityView);
        await("the ELEB entry", () -> eleb.getVisibility() == View.VISIBLE);
        // Only offered campaigns get entries; the Gaia entry stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.gaiaActivityView).getVisibility());

        // The lucky draw opens by itself the first time the user gets it, and shows its entry.
        Intent[] draw = new Intent[1];
        // The assignment inside the lambda keeps the Intent that ended the wait; started returns
        // null until one is queued.
        await("the lucky draw's page", () -> (draw[0] = started(WebActivity.class)) != null);
        // The page's language parameter follows the default locale's language code.
        String language = Locale.getDefault().getLanguage();
        assertTrue(draw[0].getStringExtra("KEY_URL"), draw[0].getStringExtra("KEY_URL")
                .matches("https://promo\\.example/draw\\?activityUUID=draw-1&token=\\w+&language=" + language));
        assertEquals(View.VISIBLE, home.findViewById(R.id.FloatAlignStartView).getVisibility());

        eleb.performClick();
        // Home screens of earlier tests still hear the campaigns' events and may open pages too.
        Intent page;
        // started() yields null once no started Intent is left, so assertNotNull ends the loop
        // with a failure instead of spinning when the ELEB page never opens.
        do {
            page = started(WebActivity.class);
            assertNotNull(page);
        } while (!page.getStringExtra("KEY_URL").contains("app_eleb22"));
        assertTrue(page.getStringExtra("KEY_URL"), page.getStringExtra("KEY_URL").matches(
                "https://promo\\.example/projects/app_eleb22\\?activityUUID=eleb-1&token=\\w+&language=" + language));
    }

    @Test
    public void theWarrantyCampaignMarksTheAppliancesNotYetExtended() throws Exception {
        HomeActivityTest.logIn();
        // logIn returns before the device list loads; the wait makes the indices below point at
        // loaded devices, the first two taken as the air conditioner and the dehumidifier.
        await("the user's devices", () -> App.getInstance().getDeviceList().size() == 3);
        String ac = App.getInstance().getDeviceList().get(0).getDeviceId();
        String dehumidifier = App.getInstance().getDeviceList().get(1).getDeviceId();
        // Warranty data is a JSON array of applianceId and warrantyStatus pairs; only the
        // NOT_EXTENDED appliance is expected to get an entry.
        StubServer.start().offerActivity(Content.userInfo.getId(), LuckyDrawActivityHelper.ACTIVITY3_NAME,
                "warranty-1", "https://promo.example/warranty",
                "[{\"applianceId\":\"" + ac + "\",\"warrantyStatus\":\"NOT_EXTENDED\"},"
                        + "{\"applianceId\":\"" + dehumidifier + "\",\"warrantyStatus\":\"EXTENDED\"}]");

        // Fetches the campaign list explicitly, since no home screen is opened in this test.
        LuckyDrawActivityHelper.fetchActivityList();
        await("the warranty states", () -> InsuranceActivityHelper.isNeedShowInsuranceEnter(ac));
        assertFalse(InsuranceActivityHelper.isNeedShowInsuranceEnter(dehumidifier));
        // The URL can be built before the token arrives, and then holds "token=null"; the test
        // waits until a real token is in it.
        await("the user's token", () -> !InsuranceActivityHelper.getActivityUrl(ac).contains("token=null"));
        // This page carries the token, an appId and the appliance id instead of activityUUID and
        // language.
        assertTrue(InsuranceActivityHelper.getActivityUrl(ac).matches(
                "https://promo\\.example/warranty\\?token=\\w+&appId=.*&applianceId=" + ac));

        // Closing the entry for this appliance hides it even though its warranty is still not
        // extended.
        InsuranceActivityHelper.hadHadCloseEnter(ac);
        assertFalse(InsuranceActivityHelper.isNeedShowInsuranceEnter(ac));
    }
}
