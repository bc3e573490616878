/*
 * Robolectric tests of the air conditioner's function list and every screen it opens, run against
 * the stub server. The AirConditionActivityTest helpers log in, load the appliance, open the
 * control screen, power it on and wait for the status the appliance reports. Most steps share one
 * pattern: click a row, take the next started intent from the shadow activity, build that screen
 * with openStarted, then poll with waitUntil until text that depends on the server appears.
 * Server-side results are checked apart from the UI, either through a second Device with the same
 * id or through the SDK's device list in cloudList. Screens are closed after each test.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.applianceStatus;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.logInAndLoadTheAirConditioner;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.menuIcon;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.open;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.openAirConditioner;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.openStarted;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.powerOn;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.waitForAppliance;
import static com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivity;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivityTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.timer.ScheduleDialog;
import com.branoro.aircondition.obm.view.CustomViewPager;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;
import com.branoro.widget.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * The air conditioner's function list (the control screen's top-right button) and the screens it
 * opens: timers, sleep curve, temperature unit, energy and its limit, self-check, information,
 * the function description, deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void closeScreens() {
        AirConditionActivityTest.closeOpenedScreens();
    }

    /** The function list, opened by the control screen's top-right button. */
    public static FunctionActivity openFunctions(AirConditionActivity control) throws Exception {
        // The top-right icon starts FunctionActivity. The sleep-curve status turning visible is
        // taken as the sign that the list has loaded its data.
        control.findViewById(R.id.layout_top_right_icon).performClick();
        FunctionActivity functions = (FunctionActivity) openStarted(shadowOf(control).getNextStartedActivity());
        waitUntil("the sleep curve", () -> functions.findViewById(R.id.sleep_status).getVisibility() == View.VISIBLE);
        return functions;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The count that the function list's energy page shows, once it has come. */
    private static String energyCount(FunctionActivity functions) throws Exception {
        // relativeLayout5 is the energy row. Its page first shows no count, so the wait lasts
        // until the text holds "kWh".
        functions.findViewById(R.id.relativeLayout5).performClick();
        Activity energy = openStarted(shadowOf(functions).getNextStartedActivity());
        waitUntil("the count", () -> text(energy, R.id.tv_energy).contains("kWh"));
        return text(energy, R.id.tv_energy);
    }

    /** A count's row as the user reads it: its label, then the count. */
    private static String row(Activity activity, int id) {
        // The view's parent is the row: child 0 is the label and child 1 the count, joined by a
        // space, for example "Items checked 12".
        ViewGroup row = (ViewGroup) activity.findViewById(id).getParent();
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    @Test
    public void anOnTimerIsSavedOnTheServerAndListed() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity control = openAirConditioner(ac);
        FunctionActivity functions = openFunctions(control);

        functions.findViewById(R.id.relativeLayout1).performClick();
        // The timer screen may start only after an asynchronous fetch. peek looks at the intent
        // without taking it, and the next line takes it.
        waitUntil("the timer screen", () -> shadowOf(functions).peekNextStartedActivity() != null);
        TimerActivity timer = (TimerActivity) openStarted(shadowOf(functions).getNextStartedActivity());
        ((Switch) timer.findViewById(R.id.switch_timer)).setChecked(true);
        ((TimePicker) timer.findViewById(R.id.time_picker)).setHour(7);
        ((TimePicker) timer.findViewById(R.id.time_picker)).setMinute(30);
        ((CheckBox) timer.findViewById(R.id.cb_week_6)).setChecked(false);
        ((CheckBox) timer.findViewById(R.id.cb_week_7)).setChecked(false);
        // The screen finishes only once the save has been done, so waiting for isFinishing waits
        // for the server.
        timer.findViewById(R.id.btn_save).performClick();
        waitUntil("saved", timer::isFinishing);

        // A new function list fetches the timers again, so its row shows what the server now
        // holds.
        FunctionActivity again = openFunctions(control);
        again.findViewById(R.id.relativeLayout1).performClick();
        waitUntil("the timer screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(TimerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // With days 6 and 7 unchecked, five day names follow the time, Mon to Fri, joined with no
        // separator.
        assertEquals("07:30 AM " + again.getString(R.string.Mon) + again.getString(R.string.Tues)
                + again.getString(R.string.Wed) + again.getString(R.string.Thur) + again.getString(R.string.Fri),
                text(again, R.id.timer11));
        // No off-timer yet; its row opens the off-timer screen on the list already fetched.
        assertEquals("--:--", text(again, R.id.time22));
        // No wait is needed: this row starts the off-timer screen at once with the list already in
        // hand.
        again.findViewById(R.id.relativeLayout2).performClick();
        assertEquals(TimerOffActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFavoriteIsSavedAndTheMenuSetsTheAirConditionerToIt() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity control = openAirConditioner(ac);
        FunctionActivity functions = openFunctions(control);

        // Heat at 28 degrees on high wind.
        functions.findViewById(R.id.express_item).performClick();
        ScheduleDialog sheet = functions.getScheduleDialog();
        // The sheet's helpers turn device values into wheel positions: mode 4 and wind 3. The
        // temperature wheel starts at 16 degrees, so position 12 selects 28.
        sheet.getModeWheel().setCurrentItem(sheet.toLocalModeValue(4));
        sheet.getTempWheel().setCurrentItem(28 - 16);
        sheet.getFanWheel().setCurrentItem(sheet.toLocalWindValue(3));
        sheet.getView().findViewById(R.id.confirm_btn).performClick();
        assertEquals(functions.getString(R.string.heat_) + " 28℃ " + functions.getString(R.string.High),
                text(functions, R.id.express_item_txt));
        // A separate Device with the same id reads the favorite straight from the server, apart
        // from the screen's own copy.
        Device fresh = new Device();
        fresh.setDeviceId(ac.getDeviceId());
        waitUntil("the favorite on the server", () -> {
            // Clearing the favorite before each query means only a fresh answer can pass the
            // check.
            fresh.setExpress(null);
            boolean[] done = new boolean[1];
            fresh.queryExpress(() -> done[0] = true);
            try {
                waitUntil("the favorite", () -> done[0]);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return fresh.getExpress() != null && fresh.getExpress().getMode() == 4;
        });

        // The appliance is powered on before the favorite is sent. The wind value 3 chosen above
        // is expected to arrive as a fan speed of 80.
        powerOn(control, ac);
        menuIcon(control, R.string.favorite).performClick();
        waitForAppliance(ac, "the favorite", status -> status.mode == 4 && status.setTemperature == 28
                && status.fanSpeed == 80);
    }

    @Test
    public void theSleepCurveStartsOnTheServer() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity control = openAirConditioner(ac);
        FunctionActivity functions = openFunctions(control);
        // The sleep curve starts off for a freshly loaded appliance.
        assertEquals(functions.getString(R.string.off), text(functions, R.id.sleep_status));

        functions.findViewById(R.id.rl_sleep).performClick();
        // Opening the sleep curve finishes the function list. After saving, the sleep screen
        // starts a new function list, which is picked up below.
        assertTrue(functions.isFinishing());
        SleepCurveActivity sleep = (SleepCurveActivity) openStarted(shadowOf(functions).getNextStartedActivity());
        Switch on = sleep.findViewById(R.id.switch_sleep);
        assertFalse(on.isChecked());
        on.setChecked(true);
        sleep.findViewById(R.id.btn_save).performClick();
        waitUntil("saved", sleep::isFinishing);

        FunctionActivity back = (FunctionActivity) openStarted(shadowOf(sleep).getNextStartedActivity());
        waitUntil("the curve runs", () -> back.getString(R.string.on).equals(text(back, R.id.sleep_status)));
    }

    @Test
    public void theUnitSwitchReachesTheAirConditioner() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        FunctionActivity functions = openFunctions(openAirConditioner(ac));
        CheckBox unit = functions.findViewById(R.id.switch_temp);
        // Unchecked means Celsius; one click should reach the appliance as tempUnit 1.
        assertFalse(unit.isChecked());

        unit.performClick();
        waitForAppliance(ac, "Fahrenheit", status -> status.tempUnit == 1);
        
        // The box is checked only after the appliance has reported Fahrenheit.
        assertTrue(unit.isChecked());
    }

    @Test
    public void theEnergyLimitStartsAndStopsOnlyWhileTheAirConditionerRuns() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity control = openAirConditioner(ac);
        FunctionActivity functions = openFunctions(control);
        // Nothing has run yet, so the count is 0.0 kWh while the appliance is off.
        assertEquals(functions.getString(R.string.power) + ": 0.0 kWh", energyCount(functions));

        functions.findViewById(R.id.rl_limit).performClick();
        LimitPowerActivity off = (LimitPowerActivity) openStarted(shadowOf(functions).getNextStartedActivity());
        waitUntil("the limit", () -> off.getString(R.string.start).equals(text(off, R.id.btn_action)));
        off.findViewById(R.id.btn_action).performClick();
        // While the appliance is off, starting the limit only shows the device_is_off toast.
        assertEquals(off.getString(R.string.device_is_off), latestToast());

        powerOn(control, ac);
        // After power-on a new function list is opened, so the limit screen sees the running
        // appliance.
        FunctionActivity running = openFunctions(control);
        running.findViewById(R.id.rl_limit).performClick();
        LimitPowerActivity limit = (LimitPowerActivity) openStarted(shadowOf(running).getNextStartedActivity());
        // The wheel adapter has more than one item only once the limit ranges have come from the
        // server.
        waitUntil("the ranges", () -> limit.floatAdapter.getItemsCount() > 1);
        limit.findViewById(R.id.btn_action).performClick();
        waitUntil("the limit runs", () -> limit.getString(R.string.Cancel).equals(text(limit, R.id.btn_action)));
        CustomViewPager pages = limit.findViewById(R.id.customPager);
        // A running limit switches the pager to page 1 and turns the button into Cancel.
        assertEquals(1, pages.getCurrentItem());
        waitUntil("its figures", () -> text(limit, R.id.tv_limit).contains("0.5"));
        // This screen writes a full-width colon before the figure, unlike the energy page's ": ".
        // 0.5 kWh over 01:00 is what the screen offers before any wheel is moved.
        assertEquals(limit.getString(R.string.power) + "：0.5 kWh", text(limit, R.id.tv_limit));
        assertEquals("01:00", text(limit, R.id.tv_time));

        // Half an hour on: 0.6 kWh at the stand-in's nominal 1.2 kW, and half the limit's hour left.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        // Each new function list and energy page reads the count again, so the advanced clock
        // shows up in it.
        FunctionActivity later = openFunctions(control);
        assertEquals(later.getString(R.string.power) + ": 0.6 kWh", energyCount(later));
        later.findViewById(R.id.rl_limit).performClick();
        LimitPowerActivity left = (LimitPowerActivity) openStarted(shadowOf(later).getNextStartedActivity());
        // A second limit screen reads the running limit from the server: one hour minus the thirty
        // minutes is 00:30.
        waitUntil("the time left", () -> "00:30".equals(text(left, R.id.tv_time)));

        // The first limit screen, still held, cancels the limit. Its button returns to start and
        // the pager to page 0.
        limit.findViewById(R.id.btn_action).performClick();
        waitUntil("the limit stops", () -> limit.getString(R.string.start).equals(text(limit, R.id.btn_action)));
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void theLimitRunsForTheHoursOnTheWheelAfterTheScreenIsShownAgain() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity control = openAirConditioner(ac);
        powerOn(control, ac);
        FunctionActivity functions = openFunctions(control);
        functions.findViewById(R.id.rl_limit).performClick();
        // An ActivityController is kept so the test can pause, resume and at last destroy this
        // screen.
        ActivityController<LimitPowerActivity> screen = Robolectric.buildActivity(LimitPowerActivity.class,
                shadowOf(functions).getNextStartedActivity()).setup();
        LimitPowerActivity limit = screen.get();
        waitUntil("the ranges", () -> limit.floatAdapter.getItemsCount() > 1);
        ((WheelView) limit.findViewById(R.id.wv_hour)).setCurrentItem(2);
        // The adapter reference is kept only so the next wait can tell, by identity, that resuming
        // built a new one.
        Object threeHours = limit.floatAdapter;
        // covered and shown again, the screen asks for the limit again
        screen.pause().resume();
        waitUntil("asked again", () -> limit.floatAdapter != threeHours);

        limit.findViewById(R.id.btn_action).performClick();
        waitUntil("the limit runs", () -> !"00:00".equals(text(limit, R.id.tv_time)));
        // Hour-wheel position 2 gave 03:00, which matches position 0 giving the 01:00 seen above.
        // The chosen hours therefore hold after the adapter is replaced.
        assertEquals("03:00", text(limit, R.id.tv_time));
        // Destroyed by hand because this screen was built outside openStarted.
        screen.pause().stop().destroy();
    }

    @Test
    public void theSelfCheckShowsItsResultAndItsDetails() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        FunctionActivity functions = openFunctions(openAirConditioner(ac));
        functions.findViewById(R.id.relativeLayout4).performClick();
        DeviceCheckActivity check = (DeviceCheckActivity) openStarted(shadowOf(functions).getNextStartedActivity());
        // The result block turns visible only when the check is done. The stub reports 12 items,
        // all normal.
        waitUntil("the result", () -> check.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("Items checked 12", row(check, R.id.test_tv));
        assertEquals("Normal items 12", row(check, R.id.normal_tv));
        assertEquals("Abnormal items 0", row(check, R.id.abnormal_tv));
        assertEquals(check.getString(R.string.done), text(check, R.id.button_cancel));

        check.findViewById(R.id.layout_top_right_text).performClick();
        Activity details = openStarted(shadowOf(check).getNextStartedActivity());
        // The details screen gets its figures asynchronously, so the wait lasts until the count
        // reads 12.
        waitUntil("the details", () -> text(details, R.id.tv_check_num).equals("12"));
        assertEquals("All items are normal.", text(details, R.id.tv_propose_des));
    }

    @Test
    public void informationRenamesAndDeletesTheAirConditionerInTheCloud() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        FunctionActivity functions = openFunctions(openAirConditioner(ac));
        functions.findViewById(R.id.rl_about).performClick();
        InformationActivity info = (InformationActivity) openStarted(shadowOf(functions).getNextStartedActivity());
        // Name and serial number show at once, while the firmware version arrives later from the
        // server.
        assertEquals("Air Conditioner", text(info, R.id.tv_device_name));
        assertEquals(ac.getSn(), text(info, R.id.tv_device_num));
        waitUntil("the firmware version", () -> text(info, R.id.firmware_version_txt).equals("3.0.2"));

        info.findViewById(R.id.tv_device_name).performClick();
        ShadowActivity.IntentForResult names = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(DeviceNameListActivity.class.getName(), names.intent.getComponent().getClassName());
        // receiveResult hands back the name that DeviceNameListActivity would return, under the
        // key "device_name_key".
        shadowOf(info).receiveResult(names.intent, Activity.RESULT_OK,
                new Intent().putExtra("device_name_key", "Bedroom"));
        assertEquals("Bedroom", text(info, R.id.tv_device_name));

        info.findViewById(R.id.layout_top_right_text).performClick();
        waitUntil("renamed", () -> info.getString(R.string.UpdateSuccess).equals(latestToast()));
        // The rename is checked in the cloud list, where the renamed appliance is expected first.
        assertEquals("Bedroom", cloudList().get(0).getString("deviceName"));

        info.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Sure_to_delete).performClick();
        waitUntil("deleted", () -> info.getString(R.string.DeleteSuccessfully).equals(latestToast()));
        assertTrue(info.isFinishing());
        // After deletion, no entry in the cloud list may still carry this appliance's deviceID.
        for (android.os.Bundle left : cloudList()) {
            assertFalse(ac.getDeviceId().equals(left.getString("deviceID")));
        }
    }

    @Test
    public void deletingRemovesTheAirConditionerFromTheCloud() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        FunctionActivity functions = openFunctions(openAirConditioner(ac));
        functions.findViewById(R.id.rl_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming deletes the appliance and starts HomeActivity with index_page "0".
        confirm.findViewById(R.id.views_dialog_positive).performClick();

        waitUntil("back home", () -> shadowOf(functions).peekNextStartedActivity() != null);
        Intent home = shadowOf(functions).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("index_page"));
        assertEquals(functions.getString(R.string.DeleteSuccessfully), latestToast());
        List<android.os.Bundle> left = cloudList();
        // Two appliances remain in the account, the first of type 0xA1.
        assertEquals(2, left.size());
        assertEquals("0xA1", left.get(0).getString("deviceType"));
    }

    @Test
    public void theFunctionDescriptionListsTheAirConditionersFunctions() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        AirConditionActivity control = openAirConditioner(ac);
        FunctionActivity functions = openFunctions(control);
        // The red dot marks a function description the user has not opened yet.
        assertEquals(View.VISIBLE, functions.findViewById(R.id.function_des_red_point).getVisibility());

        functions.findViewById(R.id.rl_function_des).performClick();
        Activity description = openStarted(shadowOf(functions).getNextStartedActivity());
        RecyclerView list = description.findViewById(R.id.recyclerView);
        // Favorite, both swings, ECO, sleep, frost protection (8 degree heat) and schedules.
        assertEquals(7, list.getAdapter().getItemCount());

        AirConditionActivity again = openAirConditioner(ac);
        // Once the description has been opened, the control screen no longer shows its red dot.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.top_right_red_point).getVisibility());
    }

    @Test
    public void geolocationAsksForTheLocationFirstThenForItInTheBackground() throws Exception {
        Device ac = logInAndLoadTheAirConditioner();
        FunctionActivity functions = openFunctions(openAirConditioner(ac));
        functions.findViewById(R.id.rlGeolocation).performClick();
        // The first dialog leads to the request for fine location, with request code 103.
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(functions).getLastRequestedPermission();
        assertEquals(103, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        shadowOf(functions.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not deliver the result by itself, so it is passed in directly; 0 is
        // PERMISSION_GRANTED for both permissions.
        functions.onRequestPermissionsResult(103, asked.requestedPermissions, new int[]{0, 0});
        // With location granted, the next dialog leads to the background location request, with
        // request code 104.
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
        asked = shadowOf(functions).getLastRequestedPermission();
        assertEquals(104, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, asked.requestedPermissions[0]);
    }

    private static List<android.os.Bundle> cloudList() throws InterruptedException {
        @SuppressWarnings("unchecked")
        final List<android.os.Bundle>[] list = new List[1];
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<android.os.Bundle>>() {
            @Override
            public void onComplete(List<android.os.Bundle> devices) {
                list[0] = devices;
            }

            @Override
            public void onError(MSmartErrorMessage error) {
            }
        });
        waitUntil("the cloud's list", () -> list[0] != null);
        // Runs the work posted to the main looper before the list is returned.
        ShadowLooper.idleMainLooper();
        return list[0];
    }
}
