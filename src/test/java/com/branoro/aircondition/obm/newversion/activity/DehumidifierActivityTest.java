/*
 * Tests DehumidifierActivity end to end against the stub server. Shared helpers sign up a fresh
 * account, load App's device list and poll until the status and B5 answers arrive. Polling happens
 * on real time while the main looper is idled, because those answers come from other threads.
 * open() puts the first 0xA1 device into App and Content and passes its B5 functions the way the
 * list does. The tests tap controls and check the activity's DeHumidification status, the views
 * and the static Content.currdeHumi. A second screen built on the same intent reads the state
 * back. The helpers are public or package-level, so other tests in the package log in through
 * them.
 */
package com.branoro.aircondition.obm.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.MoreDHActivity;
import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.view.CircularSeekBarNew;
import com.branoro.aircondition.obm.timer.ScheduleListActivityTest;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The dehumidifier screen, opened from the device list: each control edits the status, sends it
 * to the IoT stand-in's dehumidifier, and the screen shows the appliance's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DehumidifierActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Login's outcome is checked later by loading the list, so this callback ignores both
     * completion and errors.
     */
    private static final MSmartCallback IGNORE = new MSmartCallback() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onError(MSmartErrorMessage errorMessage) {
        }
    };

    /** A fresh account logged in through the SDK, its device list loaded by App. */
    public static void logIn() {
        signIn();
        loadList();
    }

    /** Registers a fresh account and logs in through the SDK. */
    public static void signIn() {
        // register returns the new account's name, and every account uses the same password.
        // Idling the main looper delivers the login answer before the list is requested.
        MSmartSDKHelper.getUserManager().loginWithAccount(ShareDeviceTest.register("dehu"), "secret12",
                new Bundle(), IGNORE);
        ShadowLooper.idleMainLooper();
    }

    /**
     * App loads the logged-in user's devices and queries each; the B5 query goes out 400 ms
     * later on a timer thread.
     */
    public static void loadList() {
        App.getInstance().queryDeviceList();
        // The list's answer replaces the devices of an earlier account.
        ShadowLooper.idleMainLooper();
        // The list answer alone is not enough. The wait lasts until every device also has its
        // status and its B5 answer.
        awaitQueried();
    }

    /** Waits for the three appliances' status and B5 answers. */
    public static void awaitQueried() {
        // Exactly three devices are expected, and each must have a non-null B5 and a non-null
        // status. A shorter list keeps the wait going.
        await(() -> App.getInstance().getDeviceList().size() == 3 && App.getInstance().getDeviceList()
                .stream().allMatch(device -> device.getB5() != null && device.getStatus() != null));
    }

    /**
     * Waits up to 5 s of real time, idling the main looper, for answers that come from other
     * threads (a latch's timed wait: the sandbox's clock does not move by itself).
     */
    public static void await(BooleanSupplier done) {
        // The latch is never counted down, so each await simply times out after 50 ms and acts as
        // a real-time sleep between looper idles.
        CountDownLatch never = new CountDownLatch(1);
        // At most 400 rounds of 50 ms, about 20 s of real time. The loop stops as soon as the
        // condition holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                never.await(50, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle delivers anything posted during the final sleep. The assertion then fails
        // the test if the condition never held.
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** The account's first dehumidifier in App's list, and its index there. */
    public static int dehumidifierIndex() {
        for (int i = 0; i < App.getInstance().getDeviceList().size(); i++) {
            // The type is compared as the string "0xA1". The first match wins, and a list without
            // one fails the test instead of returning an index.
            if ("0xA1".equals(App.getInstance().getDeviceList().get(i).getType())) {
                return i;
            }
        }
        throw new AssertionError("no dehumidifier in the list");
    }

    /** Logs in and opens the screen as the device list does for a plain dehumidifier. */
    static ActivityController<DehumidifierActivity> open() {
        logIn();
        Device device = App.getInstance().getDeviceList().get(dehumidifierIndex());
        Content.currDevice = device.getApplianceInfo();
        App.getInstance().setCurrentDevice(device);
        Intent intent = new Intent(App.getInstance(), DehumidifierActivity.class);
        // The B5 answer is cast to DeHumiFunctions and sent as a serializable extra, just as the
        // list sends it.
        intent.putExtra("DeHumiFunctions_KEY", (DeHumiFunctions) device.getB5());
        ActivityController<DehumidifierActivity> screen = Robolectric.buildActivity(DehumidifierActivity.class, intent).setup();
        // Delivers status answers that arrived while the screen was being set up, so the tests
        // start from the appliance's current state.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static String text(DehumidifierActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(DehumidifierActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Each tap idles the main looper so the command's answer and the view updates have been
        // applied before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFromTheListAndShowsTheAppliance() {
        Intent intent = HomeActivityLogIn.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Idles the main looper one second ahead on the sandbox clock, so delayed work posted by
        // the list runs before the answers are awaited.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitQueried();
        RecyclerView list = home.findViewById(R.id.layout_container);
        // The recycler has no size until it is measured and laid out, and until then
        // findViewHolderForAdapterPosition finds no holder to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        int index = dehumidifierIndex();
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Intent started = ScheduleListActivityTest.nextStarted(home, DehumidifierActivity.class);
        assertNotNull(started);
        DeHumiFunctions functions = (DeHumiFunctions) started.getSerializableExtra("DeHumiFunctions_KEY");
        // The B5 functions reach the screen only through the intent's extra, so they are checked
        // there.
        assertTrue(functions.Pumb && functions.Anion && functions.UpDownWind);
        assertEquals(7, functions.MotorType);

        DehumidifierActivity screen = Robolectric.buildActivity(DehumidifierActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // The appliance's status: off, indoor 60 %, target 50 %, medium fan.
        assertEquals("Dehumidifier", text(screen, R.id.layout_top_title));
        assertEquals("60%", text(screen, R.id.tv_Indoor_value));
        assertEquals("50", text(screen, R.id.tv_seek_bar_result));
        assertEquals(screen.getString(R.string.dm_fan_mid), text(screen, R.id.tv_Wind_speed_value));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.status_closed).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlt_pure).getVisibility());

        tap(screen, R.id.iv_power);
        assertEquals(1, screen.getDeviceStatus().powerMode);
        // The power tap changes the activity's status and the static Content.currdeHumi alike.
        assertEquals(1, Content.currdeHumi.powerMode);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.status_open).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.status_closed).getVisibility());
    }

    @Test
    public void controlsReachTheApplianceAndItsAnswerShows() {
        DehumidifierActivity screen = open().get();
        tap(screen, R.id.iv_power);
        assertEquals(1, screen.getDeviceStatus().powerMode);

        // A touch at the top of the ring, half way along it: 60 %.
        CircularSeekBarNew ring = screen.findViewById(R.id.circularSeekBar2);
        // The ring gets an exact 200 by 200 size, so the touch coordinates below fall on it.
        // Touching the top centre, at x 100 and y 5, gives 60.
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 5, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("60", text(screen, R.id.tv_seek_bar_result));
        assertEquals(60, screen.getDeviceStatus().humidity_set);
        // At 57 % the label rounds to 60, and 60 is what is sent.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 73.5f, 8.8f, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 73.5f, 8.8f, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("60", text(screen, R.id.tv_seek_bar_result));
        assertEquals(60, screen.getDeviceStatus().humidity_set);

        // The plus button raises the target by 5, from 60 to 65.
        tap(screen, R.id.img_humvalue_add);
        assertEquals("65", text(screen, R.id.tv_seek_bar_result));
        assertEquals(65, screen.getDeviceStatus().humidity_set);

        tap(screen, R.id.mode_dry);
        assertEquals(4, screen.getDeviceStatus().setMode);
        TextView dry = screen.findViewById(R.id.mode_dry).findViewById(R.id.txt);
        // The selected mode's label turns white.
        assertEquals(screen.getResources().getColor(R.color.white), dry.getCurrentTextColor());
        // The same mode again goes back to the target-humidity mode.
        tap(screen, R.id.mode_dry);
        assertEquals(1, screen.getDeviceStatus().setMode);

        tap(screen, R.id.iv_display);
        assertEquals(1, screen.getDeviceStatus().pumbMode);
        tap(screen, R.id.iv_updownwind);
        assertEquals(1, screen.getDeviceStatus().upAndDownSwing);

        // The function menu's anion button goes through the same click handling.
        ViewPager pager = screen.findViewById(R.id.vp);
        // The pager only builds its pages during measure and layout, and the anion button exists
        // in its tree only once its page is there. The second pass lays out the pages the first
        // pass added.
        for (int i = 0; i < 2; i++) {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 600);
        }
        pager.findViewById(R.id.iv_negative_ions).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.getDeviceStatus().ionSetSwitch);
        assertEquals(R.drawable.icon_dehum_ion_open,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_negative_ions)).getDrawable()).getCreatedFromResId());

        // A new screen reads the same state back from the appliance.
        DehumidifierActivity again = Robolectric.buildActivity(DehumidifierActivity.class, screen.getIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        DeHumidification status = again.getDeviceStatus();
        assertEquals(1, status.powerMode);
        assertEquals(65, status.humidity_set);
        assertEquals(1, status.pumbMode);
        assertEquals(1, status.ionSetSwitch);
        assertEquals(1, status.upAndDownSwing);
    }

    @Test
    public void fanSpeedComesFromThePickerAndIsLockedInSomeModes() {
        DehumidifierActivity screen = open().get();
        // Off, the fan button does nothing.
        tap(screen, R.id.iv_wind);
        // When no dialog has been shown at all, getLatestDialog is null, and that also counts as
        // no picker.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        tap(screen, R.id.iv_power);
        tap(screen, R.id.mode_dry);
        tap(screen, R.id.iv_wind);
        // In dry mode the fan button shows a toast instead of the picker. The toast's custom view
        // holds the message.
        assertEquals(screen.getString(R.string.windspeed_is_not_adjustable_under_dryer_mode),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
        // Tapping dry again leaves dry mode, so the next fan tap opens the picker.
        tap(screen, R.id.mode_dry);

        tap(screen, R.id.iv_wind);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        RadioGroup speeds = (RadioGroup) ((android.view.ViewGroup) picker.findViewById(R.id.views_dialog_content)).getChildAt(0);
        // check takes a view id, so the picker's buttons carry plain ids. Id 3 leads to fan speed
        // 40, which is shown with the low label.
        speeds.check(3);
        picker.findViewById(R.id.views_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isShowing());
        assertEquals(40, screen.getDeviceStatus().windSpeed);
        assertEquals(screen.getString(R.string.dm_fan_low), text(screen, R.id.tv_Wind_speed_value));
    }

    @Test
    public void aFullTankOrARemovedBucketShowsItsDialogOnce() {
        // The flag is a static field on App, so a value left by an earlier test would hide the
        // dialog here. It is reset before the screen opens.
        App.isShowWaterFullDialog = false;
        ActivityController<DehumidifierActivity> controller = open();
        DehumidifierActivity screen = controller.get();
        tap(screen, R.id.iv_power);

        // Status frames go straight into onCmdComplete. Error code 37 brings up the dialog with
        // the bucket tips and disables the display and fan buttons.
        screen.onCmdComplete(statusFrame(37));
        Dialog removed = ShadowDialog.getLatestDialog();
        assertTrue(removed.isShowing());
        assertEquals(screen.getString(R.string.bucketTips), ((TextView) removed.findViewById(R.id.tvTips)).getText().toString());
        assertFalse(screen.findViewById(R.id.iv_display).isEnabled());
        assertFalse(screen.findViewById(R.id.iv_wind).isEnabled());

        removed.findViewById(R.id.btn_water_level_dialog).performClick();
        // After the dialog is closed, error code 38 brings up no new dialog and enables the
        // buttons again.
        screen.onCmdComplete(statusFrame(38));
        // One dialog per screen: the flag stays set until the screen is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.findViewById(R.id.iv_display).isEnabled());

        // Taking the screen through pause, stop and destroy clears the flag, so the next screen
        // can show the dialog again.
        controller.pause().stop().destroy();
        assertFalse(App.isShowWaterFullDialog);
    }

    @Test
    public void theTopBarOpensMoreAndGoesHome() {
        DehumidifierActivity screen = open().get();
        tap(screen, R.id.layout_top_right_icon);
        assertEquals(MoreDHActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        tap(screen, R.id.layout_top_left);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries "0" as the string extra index_page, and the dehumidifier screen
        // finishes.
        assertEquals("0", home.getStringExtra("index_page"));
        assertTrue(screen.isFinishing());
    }

    /** The dehumidifier's 0xC8 status frame, powered on, with the given error code. */
    private static byte[] statusFrame(int errCode) {
        // Ten header bytes, twenty body bytes and one trailing byte make 31. Every byte not set
        // below stays zero.
        byte[] frame = new byte[10 + 20 + 1];
        frame[0] = (byte) 0xAA;
        frame[2] = (byte) 0xA1;
        frame[10] = (byte) 0xC8;
        frame[11] = 1;
        frame[12] = 1;
        frame[13] = 60;
        frame[18] = 50;
        frame[24] = 60;
        // The error code is the only byte that changes between calls.
        frame[26] = (byte) errCode;
        return frame;
    }

    /** Logs in through the login screen, as HomeActivity is reached. */
    static class HomeActivityLogIn {
        static Intent logIn() {
            // Registers an account, then logs in through LoginActivity itself rather than through
            // the SDK. This covers the path that leads to HomeActivity.
            String email = ShareDeviceTest.register("dehu");
            com.branoro.aircondition.obm.activity.LoginActivity login =
                    Robolectric.buildActivity(com.branoro.aircondition.obm.activity.LoginActivity.class).setup().get();
            login.doLogin(email, "secret12");
            ShadowLooper.idleMainLooper();
            // Returns the HomeActivity intent that the login started, which the caller uses to
            // build that screen.
            return ScheduleListActivityTest.nextStarted(login, HomeActivity.class);
        }
    }
}
