/*
 * Shared Robolectric helpers and tests for the air conditioner's control screen. A session
 * registers and logs in through the SDK, has App load its device list, and opens the screen for
 * the device of type 0xAC. A test then clicks a control and polls fresh BusinessApi queries until
 * the appliance reports the change, and redraws before asserting on views. Every screen built by
 * open goes into the static OPENED list, which closeOpenedScreens tears down after each test here
 * and in MusicModeTest. Waits poll in real time for up to 20 s and idle the main looper between
 * tries, because the callbacks complete asynchronously.
 */
package com.branoro.aircondition.obm.newversion.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.FunctionActivity;
import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.aircondition.obm.music.MusicModeActivity;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.beans.Menu;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The air-conditioner screen, opened from the device list on the stand-in cloud's air
 * conditioner (off, cool, 24 °C, fan auto): each control reaches the appliance and its answer
 * shows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AirConditionActivityTest {
    /**
     * Controllers of every screen opened through open, in opening order; it is static, so it is
     * shared across tests and classes until closeOpenedScreens clears it.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any test registers or logs in.
        StubServer.start();
    }

    @After
    public void closeScreens() {
        closeOpenedScreens();
    }

    // ------------------------------------------------------------- helpers for the AC screens

    public static void closeOpenedScreens() {
        for (ActivityController<?> controller : OPENED) {
            // Skips screens that were already destroyed, and pauses, stops and destroys the rest
            // in opening order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Without the clear, controllers from earlier tests would be walked again in every later
        // test.
        OPENED.clear();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The launcher has run, as in every session: App lets other screens open (status 2).
        AppStatusManager.getInstance().setAppStatus(2);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Recorded before setup, so a screen whose setup throws is still in the list that
        // closeOpenedScreens walks.
        OPENED.add(controller);
        // setup takes the activity through create, start, postCreate, resume and visible; the idle
        // that follows runs work posted during those steps before the screen is returned.
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the screen that the intent a screen started names. */
    public static Activity openStarted(Intent started) throws ClassNotFoundException {
        // A null intent means the tap started nothing; the message names this instead of giving a
        // NullPointerException.
        assertNotNull("a screen was started", started);
        // The class is loaded by the component's name, and asSubclass throws ClassCastException if
        // it is not an Activity; the started intent itself is passed on, so its extras reach the
        // new screen.
        return open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // A 20000 ms wall-clock deadline. The condition is tested first, so a condition that
        // already holds returns at once without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which is how the loop ends on timeout.
                fail("timed out: " + what);
            }
            // Each round runs main-looper work that has come due, then sleeps 20 ms so work on
            // other threads can move on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Lets the screen's delayed redraw (500 ms on, at most one each 800 ms) run. */
    public static void redraw() throws InterruptedException {
        // 850 ms of real time clears the 800 ms spacing, then 600 ms of looper time lets the 500
        // ms delayed redraw come due.
        Thread.sleep(850);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /**
     * Registers and logs in a new account through the SDK, with the user the login screen keeps,
     * and has the app load its device list until the air conditioner's status and functions
     * are in.
     */
    public static Device logInAndLoadTheAirConditioner() throws Exception {
        // register returns the email of a fresh account, which logs in below.
        String email = ShareDeviceTest.register("ac");
        // A one-slot array lets the anonymous callback record the outcome: the string done on
        // success, the MSmartErrorMessage on error.
        final Object[] done = new Object[1];
        MSmartCallback callback = new MSmartCallback() {
            @Override
            public void onComplete() {
                done[0] = "done";
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                done[0] = errorMessage;
            }
        };
        MSmartSDKHelper.getUserManager().loginWithAccount(email, "secret12", new Bundle(), callback);
        // Only success ends the wait; an error leaves a non-matching value in done[0], so the wait
        // runs on to its 20 s timeout.
        waitUntil("login", () -> "done".equals(done[0]));
        UserInfo info = new UserInfo();
        info.setId(MSmartSDKHelper.getUserManager().getUserID());
        info.setEmail(email);
        // Content.userInfo and Content.currUser are filled by hand from the SDK's user id before
        // App queries the device list.
        Content.userInfo = info;
        User user = new User();
        user.setUserId(info.getId());
        Content.currUser = user;
        App.getInstance().queryDeviceList();
        // The list loads asynchronously. Waiting until status, B5 functions and B1 properties are
        // all present means the later casts to CmdB5 in openAirConditioner and applianceProperties
        // hold.
        waitUntil("the air conditioner's status and functions", () -> {
            Device ac = airConditioner();
            return ac != null && ac.getStatus() instanceof DeviceStatus && ac.getB5() instanceof CmdB5
                    && ac.getB1() != null;
        });
        return airConditioner();
    }

    public static Device airConditioner() {
        for (Device device : App.getInstance().getDeviceList()) {
            // The first device whose type string is 0xAC; null if the list has none.
            if ("0xAC".equals(device.getType())) {
                return device;
            }
        }
        return null;
    }

    /** Opens the control screen as a tap on the device list does (newversion MainFragment). */
    public static AirConditionActivity openAirConditioner(Device ac) throws InterruptedException {
        // Publishes the device through the Content statics and App before the screen is built, and
        // puts its list index in DEVICE_INDEX_KEY; indexOf gives -1 if the device is not in the
        // list.
        Content.currDevice = ac.getApplianceInfo();
        Content.mCurrentDevice = ac;
        App.getInstance().setCurrentDevice(ac);
        Content.currFuncs = (CmdB5) ac.getB5();
        Content.funcs = (CmdB5) ac.getB5();
        Intent intent = new Intent(App.getInstance(), AirConditionActivity.class)
                .putExtra("DEVICE_INDEX_KEY", App.getInstance().getDeviceList().indexOf(ac));
        AirConditionActivity activity = open(AirConditionActivity.class, intent);
        // Waits out the delayed redraw, so the first assertions see the loaded status.
        redraw();
        return activity;
    }

    /** Switches the air conditioner on with the screen's power button. */
    public static void powerOn(AirConditionActivity activity, Device ac) throws InterruptedException {
        // power_btn_close switches the unit on and power_btn_open switches it off, as the power
        // test uses them.
        activity.findViewById(R.id.power_btn_close).performClick();
        // powerStatus 1 is on; the power-off test waits for 0.
        waitForAppliance(ac, "power on", status -> status.powerStatus == 1);
        redraw();
    }

    /** The appliance's own status, asked for anew. */
    public static DeviceStatus applianceStatus(Device ac) throws InterruptedException {
        final DeviceBean[] answer = new DeviceBean[1];
        // Sends transportCmd41 with the AIR_CONDITION body and keeps the bean from notifyData;
        // notifyErrorData is ignored, so a failed query shows only as the 20 s timeout.
        BusinessApi.getInstance().transportCmd41(ac.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean bean) {
                answer[0] = bean;
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
            }
        }, FactoryDataBody.AIR_CONDITION);
        waitUntil("the appliance's status", () -> answer[0] != null);
        // The cast throws ClassCastException if the answer is another bean type.
        return (DeviceStatus) answer[0];
    }

    /** Waits until the appliance's own status, asked for anew, is as wanted. */
    public static void waitForAppliance(Device ac, String what, Predicate<DeviceStatus> wanted)
            throws InterruptedException {
        // Every poll sends a new query, so the predicate sees the appliance's own reply, not the
        // app's cached Device status.
        waitUntil(what, () -> {
            try {
                // applianceStatus waits up to 20 s itself, so one slow reply can carry the outer
                // wait past its own deadline before the next check.
                return wanted.test(applianceStatus(ac));
            } catch (InterruptedException e) {
                // BooleanSupplier cannot throw checked exceptions, so an interrupt is rethrown as
                // AssertionError and fails the test.
                throw new AssertionError(e);
            }
        });
    }

    /** The appliance's own properties, asked for anew. */
    public static B1Status applianceProperties(Device ac) throws InterruptedException {
        final DeviceBean[] answer = new DeviceBean[1];
        // The B1 query is built from the device's B5 functions, which
        // logInAndLoadTheAirConditioner waited for.
        BusinessApi.getInstance().transportCmdB1(ac.getApplianceInfo(), (CmdB5) ac.getB5(), new CommandB1Response() {
            @Override
            public void notifyData(DeviceBean bean) {
                answer[0] = bean;
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
            }
        });
        waitUntil("the appliance's properties", () -> answer[0] != null);
        return (B1Status) answer[0];
    }

    /** The function menu's icon under the label. */
    public static View menuIcon(Activity activity, int label) {
        String text = activity.getString(label);
        // The label's text is matched against the tag text of items inside the menu_vp pager; the
        // assertion below names the label when nothing matches.
        View icon = findMenuIcon(activity.findViewById(R.id.menu_vp), text);
        assertNotNull("menu item " + text, icon);
        return icon;
    }

    private static View findMenuIcon(View view, String text) {
        // Only view groups are searched, so any leaf view falls through to null.
        if (view instanceof ViewGroup) {
            View tag = view.findViewById(R.id.tag);
            // findViewById also searches descendants, so a group answers with its icon when the
            // first tag in its subtree carries the label and the subtree has an icon.
            if (tag instanceof TextView && text.equals(((TextView) tag).getText().toString())
                    && view.findViewById(R.id.icon) != null) {
                return view.findViewById(R.id.icon);
            }
            // Otherwise the children are searched depth-first, in order, so the first match in
            // tree order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMenuIcon(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Menu menu(AirConditionActivity activity, String type) {
        // Matches the screen's Menu models by type string, such as eco, beep, light or sleep; null
        // when the screen has no menu of that type.
        for (Menu menu : activity.getMenus()) {
            if (type.equals(menu.getTypeStr())) {
                return menu;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------------------- tests

    @Test
    public void powerAndTemperatureReachTheAirConditionerAndShow() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity activity = openAirConditioner(ac);
        assertEquals("Air Conditioner", text(activity, R.id.layout_top_title));
        // Before power on, the closed-state panel is the visible one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_closed).getVisibility());

        powerOn(activity, ac);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_open).getVisibility());
        // 24 is the appliance's starting set point; 16℃ and 30℃ are the bounds that the range test
        // runs into at 30.
        assertEquals("24", text(activity, R.id.temp_main));
        assertEquals("16℃", text(activity, R.id.temp_min));
        assertEquals("30℃", text(activity, R.id.temp_max));
        assertEquals("26.0℃", text(activity, R.id.indoor));
        assertEquals("55%", text(activity, R.id.humidity));

        activity.findViewById(R.id.ac_add_tem_btn).performClick();
        // One step up from 24 gives 25, and the label is checked only after the appliance reports
        // it and the redraw has run.
        waitForAppliance(ac, "25 degrees", status -> status.setTemperature == 25);
        redraw();
        assertEquals("25", text(activity, R.id.temp_main));

        activity.findViewById(R.id.power_btn_open).performClick();
        waitForAppliance(ac, "power off", status -> status.powerStatus == 0);
        redraw();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_closed).getVisibility());
    }

    @Test
    public void modeAndFanSpeedReachTheAirConditionerAndShow() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity activity = openAirConditioner(ac);
        powerOn(activity, ac);
        // The fan starts on automatic; trim drops padding around the label.
        assertEquals(activity.getString(R.string.Auto), text(activity, R.id.fun_speed).trim());

        activity.findViewById(R.id.mode_heat).performClick();
        // Mode 4 is heat here; the range test waits for 5 in fan mode.
        waitForAppliance(ac, "heat", status -> status.mode == 4);
        redraw();
        // Only the selected mode's button shows its txt label.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mode_heat).findViewById(R.id.txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mode_cool).findViewById(R.id.txt).getVisibility());

        // The fan speed sheet: switching Auto off sends the high speed.
        menuIcon(activity, R.string.wind).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        CheckBox auto = sheet.findViewById(R.id.check_switch);
        assertTrue(auto.isChecked());
        auto.performClick();
        // 80 is the fan value the appliance reports, which the screen then labels High.
        waitForAppliance(ac, "high fan speed", status -> status.fanSpeed == 80);
        redraw();
        assertEquals(activity.getString(R.string.High), text(activity, R.id.fun_speed).trim());
    }

    @Test
    public void menuFunctionsReachTheAirConditionerAndShowInTheMenu() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity activity = openAirConditioner(ac);
        powerOn(activity, ac);
        Menu eco = menu(activity, "eco");
        Menu beep = menu(activity, "beep");
        Menu light = menu(activity, "light");
        // Starting menu states: eco and buzzer off, display light on.
        assertFalse(eco.isOn());
        assertFalse(beep.isOn());
        assertTrue(light.isOn());

        // ECO is part of the status the control frame sends.
        menuIcon(activity, R.string.eco).performClick();
        waitForAppliance(ac, "ECO", status -> status.eco == 1);
        // Asserted without a redraw: the eco item already shows on once the status carries it.
        assertTrue(eco.isOn());

        // The buzzer is a property (B0 sets it, B1 reads it back).
        menuIcon(activity, R.string.Beep).performClick();
        // The app's cached B1 is watched, and a B0Status in that slot is refused, so only a real
        // read-back passes.
        waitUntil("the buzzer in the properties read back", () -> ac.getB1().isBuzzerOn
                && !(ac.getB1() instanceof B0Status));
        assertTrue(applianceProperties(ac).isBuzzerOn);
        redraw();
        assertTrue(beep.isOn());

        // The display light is switched by its own status query.
        menuIcon(activity, R.string.LED).performClick();
        // A light value of 7 counts as off, after the menu's light item had been on.
        waitForAppliance(ac, "the display light off", status -> status.light == 7);
        redraw();
        assertFalse(light.isOn());
    }

    @Test
    public void theBarAndTheMenuOpenTheirScreens() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity activity = openAirConditioner(ac);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_right_red_point).getVisibility());

        activity.findViewById(R.id.layout_top_right_icon).performClick();
        // The functions screen is not opened; only its intent is checked, and temp carries the set
        // point as the string 24.0.
        Intent functions = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), functions.getComponent().getClassName());
        assertEquals("24.0", functions.getStringExtra("temp"));
        assertEquals(ac.getApplianceInfo(), Content.currDevice);

        activity.findViewById(R.id.layout_top_right_icon2).performClick();
        // This screen is actually built from the intent, so its title can be read.
        Activity questions = openStarted(shadowOf(activity).getNextStartedActivity());
        assertEquals(questions.getString(R.string.q_a), text(questions, R.id.layout_top_title));

        // The menu answers only while the air conditioner runs.
        menuIcon(activity, R.string.gaia_music_garden).performClick();
        // While the unit is off, the music entry starts nothing, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        powerOn(activity, ac);
        menuIcon(activity, R.string.gaia_music_garden).performClick();
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicModeActivity.class.getName(), music.getComponent().getClassName());
        // The music screen gets the same device index as the control screen.
        assertEquals(App.getInstance().getDeviceList().indexOf(ac), music.getIntExtra("DEVICE_INDEX_KEY", -1));
    }

    @Test
    public void temperatureStaysInItsRangeAndIsFixedInFanMode() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity activity = openAirConditioner(ac);
        powerOn(activity, ac);

        // 30 is the highest: a step over it is refused and nothing is sent.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.ac_add_tem_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        waitForAppliance(ac, "30 degrees", status -> status.setTemperature == 30);
        activity.findViewById(R.id.ac_add_tem_btn).performClick();
        // A seventh step is refused with the up_limit toast, and a fresh query shows 30 kept.
        assertEquals(activity.getString(R.string.up_limit), latestToast());
        assertEquals(30f, applianceStatus(ac).setTemperature, 0f);

        activity.findViewById(R.id.mode_fan).performClick();
        waitForAppliance(ac, "fan mode", status -> status.mode == 5);
        // Mode 5 is fan mode, where lowering is refused as well.
        activity.findViewById(R.id.ac_re_tem_btn).performClick();
        assertEquals(activity.getString(R.string.TemperaturecanntbechangedunderFanmode), latestToast());
        assertEquals(30f, applianceStatus(ac).setTemperature, 0f);

        // Sleep is refused in fan mode, and the menu does not show it on.
        allowNextToast();
        menuIcon(activity, R.string.sleep).performClick();
        assertEquals(activity.getString(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode), latestToast());
        redraw();
        // The refused sleep item still shows off after the redraw.
        assertFalse(menu(activity, "sleep").isOn());
    }
}
