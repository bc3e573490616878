/*
 * Runs the real HomeActivity and a bare fragment host against StubServer, logging in through the
 * HomeActivityTest and ShareDeviceTest helpers and reading views by id. The Me tab tests click
 * entries and then feed an activity result back to HomeActivity, as the region picker would, to
 * see the tab redraw its region and rebate entries. The list test first builds a share between two
 * accounts through the SDK's user and device managers, switching logins in a fixed order because
 * each call acts for whoever is logged in, and then hosts MainFragment to see both lists. Screens
 * opened by a test are closed after it.
 */
package com.branoro.aircondition.obm.fragment;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static com.branoro.aircondition.obm.activity.HomeActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.aircondition.obm.region.RebateProgramActivity;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Me tab (MeFragment) and where it leads, and the older device list (fragment.MainFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, before any test logs in.
        StubServer.start();
    }

    @After
    public void close() {
        // Shuts the screens the test opened, so the next test starts without them.
        HomeActivityTest.closeScreens();
    }

    private static MeFragment meTab(HomeActivity home) {
        // Switching tabs does not resume the fragment at once, so the helper waits until a
        // MeFragment is resumed, not just attached.
        home.findViewById(R.id.layout_me).performClick();
        await("the Me tab", () -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MeFragment && fragment.isResumed()) {
                    return true;
                }
            }
            return false;
        });
        // After the wait the first MeFragment in the manager is returned; null only if the manager
        // holds none.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return (MeFragment) fragment;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theMeTabShowsTheUser_theRegionChosenThereOpensTheRebateProgramme() {
        HomeActivity home = HomeActivityTest.screen(HomeActivity.class, HomeActivityTest.logIn());
        View me = meTab(home).getView();
        assertEquals("Tester", text(me, R.id.me_name));
        assertEquals(Content.userInfo.getEmail(), text(me, R.id.me_email_addr));
        // A new user has no region: the entry is marked and the US-only rebate entry is hidden.
        assertEquals(View.VISIBLE, me.findViewById(R.id.red_point_region).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_rebate).getVisibility());

        // Opening the picker clears the red point and starts RegionListActivity with
        // KEY_REGION_MODIFY set to true.
        me.findViewById(R.id.ll_region).performClick();
        Intent regions = started(RegionListActivity.class);
        assertNotNull(regions);
        assertTrue(regions.getBooleanExtra(RegionListActivity.KEY_REGION_MODIFY, false));
        assertEquals(View.GONE, me.findViewById(R.id.red_point_region).getVisibility());

        // The result is delivered to HomeActivity, the fragment's host; the tab then shows the
        // region name and reveals the rebate entry for this region.
        shadowOf(home).receiveResult(regions, Activity.RESULT_OK, new Intent()
                .putExtra(RegionListActivity.KEY_REGION_NAME, "United States")
                .putExtra(RegionListActivity.KEY_REGION_CODE, "84000000"));
        assertEquals("United States", text(me, R.id.tv_region));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_rebate).getVisibility());
        me.findViewById(R.id.ll_rebate).performClick();
        assertNotNull(started(RebateProgramActivity.class));
    }

    @Test
    public void withoutTheUsersInfo_theMeTabStillOpensAndTakesARegion() {
        HomeActivity home = HomeActivityTest.screen(HomeActivity.class, HomeActivityTest.logIn());
        // as when the system restarts the app on the home screen, past the login that reads it
        Content.userInfo = null;
        // The tab is first opened only now, after userInfo was cleared, so its set-up runs with
        // null user info.
        View me = meTab(home).getView();

        me.findViewById(R.id.ll_region).performClick();
        shadowOf(home).receiveResult(started(RegionListActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(RegionListActivity.KEY_REGION_NAME, "United States")
                .putExtra(RegionListActivity.KEY_REGION_CODE, "84000000"));
        // The region result still reveals the rebate entry without any user info.
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_rebate).getVisibility());
    }

    /** Hosts a fragment as HomeActivity hosts its pages. */
    public static class Host extends FragmentActivity {
        /**
         * generateViewId gives an id no layout resource uses; it is fixed when the class loads, so
         * tests can add fragments to CONTAINER.
         */
        public static final int CONTAINER = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A single empty FrameLayout is the whole content, so the added fragment is the only
            // UI.
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    @Test
    public void theOlderListSeparatesTheUsersOwnDevicesFromThoseSharedWithIt() {
        // Two fresh accounts; register returns the String that logIn takes.
        String owner = ShareDeviceTest.register("owner");
        String user = ShareDeviceTest.register("user");
        ShareDeviceTest.logIn(owner);
        String ownerId = MSmartSDKHelper.getUserManager().getUserID();
        // One-element array so the anonymous callback can store the id; a captured local variable
        // would have to be effectively final.
        String[] deviceId = new String[1];
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> devices) {
                // Takes the owner's first device, so the owner's list must not be empty here.
                deviceId[0] = devices.get(0).getString("deviceID");
            }

            @Override
            public void onError(MSmartErrorMessage error) {
            }
        });
        // The list arrives through the callback, so the test waits until an id has been stored.
        await("the owner's devices", () -> deviceId[0] != null);
        MSmartSDKHelper.getUserManager().logout();
        ShareDeviceTest.logIn(user);
        String userId = MSmartSDKHelper.getUserManager().getUserID();
        // Logged in as the user, who applies for the owner's device; null callbacks mean neither
        // outcome is observed.
        MSmartSDKHelper.getUserDeviceManager().applyDevice(deviceId[0], ownerId, null);
        MSmartSDKHelper.getUserManager().logout();
        ShareDeviceTest.logIn(owner);
        // Logged back in as the owner, who approves the user's application with true, sharing the
        // device with the user.
        MSmartSDKHelper.getUserDeviceManager().confirmDeviceApply(deviceId[0], userId, true, null);
        MSmartSDKHelper.getUserManager().logout();
        // The user logs in last, so MainFragment lists that user's devices.
        ShareDeviceTest.logIn(user);

        Host host = HomeActivityTest.screen(Host.class, null);
        MainFragment list = new MainFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null just below.
        host.getSupportFragmentManager().beginTransaction().add(Host.CONTAINER, list).commitNow();
        ListView own = list.getView().findViewById(R.id.device_list_view);
        ListView shared = list.getView().findViewById(R.id.shared_device_list_view);
        // The lists fill later; the user's own list is expected to hold three devices and the
        // shared list only the device approved above.
        await("the lists", () -> own.getAdapter().getCount() == 3 && shared.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, from which the shared device's
        // name is read.
        View sharedRow = shared.getAdapter().getView(0, null, shared);
        assertEquals("Air Conditioner", text(sharedRow, R.id.views_home_device_name));
    }
}
