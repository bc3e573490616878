/*
 * Drives the home screen end to end under Robolectric. Each test registers and logs in a new
 * account through LoginActivity, opens HomeActivity with the intent that login started, then works
 * its list, tabs and dialogs while await runs the main looper until the cloud's answers arrive.
 * Opened screens are kept in a static list and destroyed after every test. Started activities are
 * drained from Robolectric's queue into a second static list, which started() searches by class.
 * logIn, screen, await, started and closeScreens are public and static, so other test classes can
 * use them together with this shared state.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.feedback.FeedBackActivity;
import com.branoro.aircondition.obm.dialog.OfflineReminderDialog;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivity;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.TokenNetworkHelper;
import com.branoro.aircondition.obm.weather.TemperatureUnitEnum;
import com.branoro.aircondition.obm.weather.WeatherWebActivity;
import com.branoro.aircondition.obm.weather.WeatherWindowView;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The home screen (HomeActivity and its device list, newversion.fragment.MainFragment) of a user
 * logged in on LoginActivity: the cloud's devices, its tabs, opening, switching and deleting a
 * device, the offline reminder, the migrate notice and the weather window.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Used both to register the account and to type on the login screen, so the two always match.
     */
    public static final String PASSWORD = "secret12";

    /** Started activities seen by started() and not yet asked for. */
    private static final List<Intent> started = new ArrayList<>();

    /**
     * Runs StubServer.start() once before any test of this class, ahead of the logins that reach
     * the cloud.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Registers a fresh account with the cloud (an air conditioner and two dehumidifiers) and logs
     * in on LoginActivity as the user does; answers the intent that opens the home screen.
     */
    public static Intent logIn() {
        // The cloud stand-in outlives a test: the user of an earlier test is logged out first, as
        // LoginActivity.logout does, with the device list the app read for that user.
        MSmartSDKHelper.getUserManager().logout();
        // Lets the work that logout posts to the main looper run before the device list is
        // emptied.
        ShadowLooper.idleMainLooper();
        // The App's device list is shared across tests; emptying it makes openHome's count of four
        // items hold for this user alone.
        App.getInstance().getDeviceList().clear();
        // A random UUID gives every call a new address, so no account is registered twice across
        // tests.
        String email = "home-" + UUID.randomUUID() + "@example.com";
        MSmartSDKHelper.getUserManager().registerWithEmail(email, PASSWORD, "Tester", null);
        AccountVerifyActivityTest.verify(email);
        LoginActivity login = screen(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etmail1)).setText(email);
        ((EditText) login.findViewById(R.id.password_et)).setText(PASSWORD);
        login.findViewById(R.id.ll_policy).performClick();
        login.findViewById(R.id.sign_in_btn).performClick();
        // A one-element array lets the lambda below store the intent it finds, since a lambda can
        // capture only effectively final locals.
        Intent[] home = new Intent[1];
        // started() both finds and removes the HomeActivity intent, so the lambda keeps it here to
        // be returned.
        await("the home screen opens", () -> (home[0] = started(HomeActivity.class)) != null);
        // Drops any other intents the login started, so later started() calls in a test see only
        // those that come after the home screen.
        started.clear();
        return home[0];
    }

    /** Screens opened by screen() and not yet closed. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Opens a screen as the intent asks (none: its plain start) and keeps it until closeScreens.
     */
    public static <T extends Activity> T screen(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        // Kept so closeScreens can destroy it after the test; this includes the LoginActivity
        // opened by logIn.
        screens.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens a test opened, so that they no longer hear the events (EventBus, the
     * cloud) of the tests after it.
     */
    public static void closeScreens() {
        for (ActivityController<?> controller : screens) {
            // The lifecycle is walked in its own order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
        screens.clear();
        // Otherwise the next test's started() would find intents that nobody asked for here.
        started.clear();
    }

    @After
    public void close() {
        closeScreens();
    }

    /** Runs the main looper (its clock too) until done holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier done) {
        // The deadline is wall-clock time, 20000 ms from now. The condition is checked first, so
        // one that already holds returns at once without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            try {
                // A short real sleep gives background threads, such as those waiting on network
                // replies, time to run between looper rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test as an AssertionError instead of being swallowed.
                throw new AssertionError(e);
            }
            // Each round also moves the looper clock 100 ms ahead, so delayed posts fire. For
            // example, one posted 1 s ahead runs after about ten rounds.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The first activity of this class started since it was last asked for, or null. */
    public static Intent started(Class<?> activity) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity consumes Robolectric's queue, so every intent is moved into the
        // static list, where later calls can still find it.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        for (Iterator<Intent> it = started.iterator(); it.hasNext(); ) {
            Intent intent = it.next();
            // Intents without a component are kept but never match. The component's class name
            // must equal the class's full name.
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                // Only the first match is removed. With FeedBackActivity and AirConditionActivity
                // queued, asking for the second returns it and leaves the first for a later call.
                it.remove();
                return intent;
            }
        }
        return null;
    }

    private static HomeActivity openHome() {
        HomeActivity home = screen(HomeActivity.class, logIn());
        // The list holds four items while the account has three devices. Positions 0 to 2 are the
        // devices; the pull-refresh test shows that a newly bound device takes position 3 and the
        // count becomes five.
        await("the devices are listed", () -> list(home).getAdapter().getItemCount() == 4);
        return home;
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.layout_container);
    }

    /** The list's tile at this position, laid out. */
    private static View tile(HomeActivity home, int position) {
        RecyclerView list = list(home);
        // Measuring and laying out at an exact 1080 by 1920 makes the RecyclerView bind view
        // holders for the positions that fit. findViewHolderForAdapterPosition returns null for a
        // position that was not laid out, and reading itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying out again on every call picks up adapter changes, such as a deleted or added
        // tile.
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheCloudsDevicesAndTheTabsSwitchPages() {
        HomeActivity home = openHome();
        assertEquals("Air Conditioner", text(tile(home, 0), R.id.views_main_device_name));
        assertEquals("Dehumidifier", text(tile(home, 1), R.id.views_main_device_name));
        assertEquals("Tank Dehumidifier", text(tile(home, 2), R.id.views_main_device_name));
        assertEquals(View.GONE, home.findViewById(R.id.bot_part_no_devices).getVisibility());
        // One list shows the tiles: the grid, not the horizontal row too.
        assertEquals(View.GONE, home.findViewById(R.id.rv_layout_container).getVisibility());

        ViewPager pages = home.findViewById(R.id.vp);
        // The layout_me tab selects page 2 and turns tv_me to the selected color;
        // layout_conditioner then brings back page 0 and the normal color.
        home.findViewById(R.id.layout_me).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(home.getResources().getColor(R.color.home_tab_btn_select),
                ((TextView) home.findViewById(R.id.tv_me)).getCurrentTextColor());
        home.findViewById(R.id.layout_conditioner).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(home.getResources().getColor(R.color.home_tab_btn_normal),
                ((TextView) home.findViewById(R.id.tv_me)).getCurrentTextColor());
    }

    @Test
    public void aTapOpensTheControlScreen_thePowerButtonSwitchesTheAppliance() {
        HomeActivity home = openHome();
        Device ac = App.getInstance().getDeviceList().get(0);
        // The tap waits until the cloud has supplied both the status and the B5 data for device 0;
        // the power check below casts that status to DeviceStatus.
        await("the air conditioner's status and functions", () -> ac.getB5() != null && ac.getStatus() != null);

        tile(home, 0).performClick();
        Intent control = started(AirConditionActivity.class);
        assertNotNull(control);
        // The extra carries the tile's index in App's device list, here 0.
        assertEquals(0, control.getIntExtra("DEVICE_INDEX_KEY", -1));

        // The expected outcome is chosen from the current state: a powerStatus of 1 counts as on,
        // and any other value as off.
        boolean wasOn = ((DeviceStatus) ac.getStatus()).powerStatus == 1;
        tile(home, 0).findViewById(R.id.views_main_device_power).performClick();
        await("the air conditioner switches", () -> (((DeviceStatus) ac.getStatus()).powerStatus == 1) != wasOn);
        // If the device was on, the tile must now read views_off; otherwise it must read views_on.
        String state = home.getString(wasOn ? R.string.views_off : R.string.views_on);
        await("its tile shows it", () -> state.equals(text(tile(home, 0), R.id.views_main_device_state)));
    }

    @Test
    public void aLongPressDeletesTheDeviceFromTheCloud() {
        HomeActivity home = openHome();
        // Position 1 is the Dehumidifier tile.
        tile(home, 1).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.Delete_device), text(confirm.getWindow().getDecorView(), R.id.views_dialog_title));
        // Confirming starts the delete; the list shrinks from four items to three once the cloud
        // answers.
        confirm.findViewById(R.id.views_dialog_positive).performClick();

        await("the dehumidifier leaves the list", () -> list(home).getAdapter().getItemCount() == 3);
        // The toast carries its own view, so the message is read from its tvMsg view.
        assertEquals(home.getString(R.string.delete_device_successful),
                text(ShadowToast.getLatestToast().getView(), R.id.tvMsg));
        List<?>[] cloudList = new List<?>[1];
        // Asks the cloud itself rather than the app's list: of the three devices registered at
        // login, two must remain.
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<android.os.Bundle>>() {
            @Override
            public void onComplete(List<android.os.Bundle> devices) {
                cloudList[0] = devices;
            }

            @Override
            public void onError(MSmartErrorMessage error) {
            }
        });
        await("the cloud's list", () -> cloudList[0] != null);
        assertEquals(2, cloudList[0].size());
    }

    @Test
    public void anOfflineDeviceShowsTheReminder_whoseFeedbackButtonLeadsOn() {
        HomeActivity home = openHome();
        // Changing the shared Device object in App's list is enough; the tile is tapped without
        // any relayout or refresh in between.
        App.getInstance().getDeviceList().get(0).setOnline(false);
        tile(home, 0).performClick();

        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof OfflineReminderDialog);
        // The reminder takes the place of the control screen: no AirConditionActivity intent is
        // started.
        assertNull(started(AirConditionActivity.class));
        reminder.findViewById(R.id.llFeedback).performClick();
        // The feedback row both dismisses the reminder and starts FeedBackActivity.
        assertFalse(reminder.isShowing());
        assertNotNull(started(FeedBackActivity.class));
    }

    @Test
    public void theMigrateNoticeShowsOnce_learnMoreOpensTheGuide() {
        HomeActivity home = openHome();
        String title = home.getString(R.string.dialog_title_notice);
        // The notice appears on its own after home opens, so the test waits for a showing dialog
        // with the notice's title rather than for any dialog.
        await("the migrate notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.views_dialog_title)));
        Dialog notice = ShadowDialog.getLatestDialog();
        // Once the notice has shown, IS_SHOW_NOTICE is stored as true; when the key is absent, the
        // read falls back to false.
        assertTrue((boolean) SharedPreferencesTool.getObj(home, "IS_SHOW_NOTICE", false));

        notice.findViewById(R.id.views_dialog_positive).performClick();
        // Idling runs the work the click posted before the started-activity check.
        ShadowLooper.idleMainLooper();
        assertNotNull(started(MigrateActivity.class));
        assertFalse(notice.isShowing());
        // After the notice closes, the pdv_migrate_tips view on home is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.pdv_migrate_tips).getVisibility());
    }

    @Test
    public void thePullRefreshShowsADeviceBoundMeanwhile() {
        HomeActivity home = openHome();
        // Binding goes to the cloud directly, so only the refresh can bring the new device into
        // the app's list.
        MSmartSDKHelper.getUserDeviceManager().bindDevice("0xAC", "Bedroom", null);
        ((SmartRefreshLayout) home.findViewById(R.id.refresh_root_layout)).autoRefresh();
        await("the new device is listed", () -> list(home).getAdapter().getItemCount() == 5);
        // The bound device, named Bedroom, lands at position 3, after the three earlier devices.
        assertEquals("Bedroom", text(tile(home, 3), R.id.views_main_device_name));
    }

    @Test
    public void theWeatherWindowShowsTheWeatherWhereTheUserIs_aTapOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permission and an enabled GPS provider are set before home opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(-0.1276);
        here.setLatitude(51.5072);
        // The object returned by StubServer.start() is given TokenNetworkHelper's client id and
        // secret here, and the weather answers below.
        StubServer.start().client(TokenNetworkHelper.CLIENT_ID, TokenNetworkHelper.CLIENT_SECRET);
        // A static setting that the app reads: Celsius gives 23°C/14°C in the window and
        // temperatureUnit=CELSIUS in the page's address.
        Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
        // Two answers are registered at two points: Paris at 2.3522, 48.8566 and London at -0.1,
        // 51.5. The simulated position, -0.1276, 51.5072, lies next to the second, so the window
        // must show London's 21 and 23/14 rather than Paris's 25.
        StubServer.start().observeWeather("{\"cityEn\":\"Paris\"}", 2.3522, 48.8566,
                "{\"observe\":{\"temperature\":\"25\"}}");
        StubServer.start().observeWeather("{\"cityEn\":\"London\",\"countryEn\":\"United Kingdom\","
                + "\"provinceEn\":\"England\"}", -0.1, 51.5, "{\"observe\":{\"temperature\":\"21\","
                + "\"wetness\":\"60%\",\"weatherText\":\"Cloudy\"},"
                + "\"days\":[{\"dayHighTemperature\":\"23\",\"nightLowTemperature\":\"14\"}]}");

        HomeActivity home = openHome();
        WeatherWindowView window = home.findViewById(R.id.weather_window_view);
        // The phone finds where it is once home shows: the first answer is laid out in the window.
        shadowOf(locations).simulateLocation(here);
        // A height above zero means the window has been laid out with the weather.
        await("the weather", () -> window.getHeight() > 0);
        assertEquals("London", text(window, R.id.tv_city));
        assertEquals("21", text(window, R.id.tv_temp));
        assertEquals("23°C/14°C", text(window, R.id.tv_high_low_temp));

        window.performClick();
        window.performClick();
        Intent page = started(WeatherWebActivity.class);
        assertNotNull(page);
        String url = page.getStringExtra("weatherUrl");
        // The address is built from the server base, the access token, the simulated position as
        // set (-0.1276,51.5072, not the registered -0.1,51.5), and countryEn with its space
        // encoded as %20.
        assertTrue(url, url.startsWith(StubServer.start().base() + "/static/app/weather-uat/index.html#/?accessToken="
                + Content.AccessToken + "&location=-0.1276,51.5072&country=United%20Kingdom"));
        // City, language and temperature unit end the query.
        assertTrue(url, url.endsWith("&city=London&lang=" + Content.language + "&temperatureUnit=CELSIUS"));
        // A real HTTP request to the built address must answer 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
