package com.branoro.aircondition.obm.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.manager.Manager;
import com.branoro.aircondition.obm.timer.ScheduleListActivityTest;
import com.branoro.aircondition.obm.view.CylinderView;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.CloudDirectory;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The screen of a dehumidifier with an adjustable water-full level (a "DM" model, B5 item 0x2D):
 * its set-up and tank go through the app server's stand-in, its controls to the IoT stand-in's
 * dehumidifier.
 */
@RunWith(RobolectricTestRunner.class)
public class DMActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static void await(BooleanSupplier done) {
        DehumidifierActivityTest.await(done);
    }

    /** The account's tank dehumidifier, the third in its list. */
    public static final int DM_INDEX = 2;

    public static Device dmDevice() {
        Device device = App.getInstance().getDeviceList().get(DM_INDEX);
        assertTrue(device.isDM());
        return device;
    }

    /** Logs in and opens the screen for the DM dehumidifier, as the device list does. */
    static DMActivity open() {
        DehumidifierActivityTest.logIn();
        Device device = dmDevice();
        Content.currDevice = device.getApplianceInfo();
        App.getInstance().setCurrentDevice(device);
        Intent intent = new Intent(App.getInstance(), DMActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", DM_INDEX);
        DMActivity screen = Robolectric.buildActivity(DMActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static String text(DMActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a control and lets its command (sent after a 300 ms pause) reach the appliance. */
    private static void tap(DMActivity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theListAsksForTheSetUpThenOpensTheScreenWithItsTank() {
        Intent login = DehumidifierActivityTest.HomeActivityLogIn.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DehumidifierActivityTest.awaitQueried();
        Device device = dmDevice();
        RecyclerView list = home.findViewById(R.id.layout_container);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(DM_INDEX).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // First the drainage choice, then region and capacity.
        Dialog drainage = ShadowDialog.getLatestDialog();
        assertNotNull(drainage.findViewById(R.id.selectionGroup));
        drainage.findViewById(R.id.btn_ok).performClick();
        Dialog setUp = ShadowDialog.getLatestDialog();
        assertNotNull(setUp.findViewById(R.id.area_eu));
        setUp.findViewById(R.id.area_eu).performClick();
        assertEquals("20 L", ((TextView) setUp.findViewById(R.id.ca_20_txt)).getText().toString());
        setUp.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        Intent started = ScheduleListActivityTest.nextStarted(home, DMActivity.class);
        assertNotNull(started);
        assertEquals(DM_INDEX, started.getIntExtra("DEVICE_INDEX_KEY", -1));

        // The set-up reached the server (posted on a worker thread): another copy of the device
        // reads it back.
        Device copy = new Device();
        copy.setDeviceId(device.getDeviceId());
        for (int i = 0; i < 10 && copy.getDMBean() == null; i++) {
            boolean[] read = new boolean[1];
            Manager.getInstance().requestDMBeanData(copy, () -> read[0] = true);
            await(() -> read[0]);
        }
        assertEquals("eu", copy.getDMBean().getLocation());
        assertEquals("1", copy.getDMBean().getModel());

        DMActivity screen = Robolectric.buildActivity(DMActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Tank Dehumidifier", text(screen, R.id.layout_top_title));
        assertEquals("Dryer", text(screen, R.id.dm_icon_1_text));
        assertEquals(screen.getString(R.string.Room_Humidity) + "60%", text(screen, R.id.tv_current_hum));

        // App's status round asks the server for the tank; the screen's own round shows it. A
        // tank just emptied: 0 %, full in 2.4 h at the EU model's 20 l a day.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> device.getDMWaterLevel() != null);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(": 0%", text(screen, R.id.current_water_txt));
        assertEquals("2h", text(screen, R.id.water_level_reminder));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.current_water_full_parent).getVisibility());
    }

    @Test
    public void controlsReachTheApplianceAfterAShortPause() {
        DMActivity screen = open();
        Device device = screen.getDevice();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_bg).getVisibility());
        // The humidity ruler draws once it scrolls into view.
        screen.findViewById(R.id.seek_bar).draw(new Canvas(Bitmap.createBitmap(1080, 192, Bitmap.Config.ARGB_8888)));
        // Off, a mode is not sent.
        tap(screen, R.id.dm_icon_2_parent);
        assertEquals(1, screen.getStatus().setMode);

        tap(screen, R.id.open_btn);
        assertEquals(View.GONE, screen.findViewById(R.id.close_bg).getVisibility());
        assertEquals(1, ((DeHumidification) device.getStatus()).powerMode);
        assertEquals(1, Content.currdeHumi.powerMode);

        tap(screen, R.id.dm_icon_2_parent);
        assertEquals(2, Content.currdeHumi.setMode);
        assertEquals("Smart", text(screen, R.id.dm_icon_3_text));
        tap(screen, R.id.dm_icon_3_parent);
        assertEquals(3, Content.currdeHumi.setMode);
        tap(screen, R.id.tv_fan_high_parent);
        assertEquals(80, Content.currdeHumi.windSpeed);

        // The living-room scene: target 60 %, high fan, target-humidity mode.
        tap(screen, R.id.rlt_livingroom);
        assertEquals(60, Content.currdeHumi.humidity_set);
        assertEquals(1, Content.currdeHumi.setMode);
        assertEquals(80, Content.currdeHumi.windSpeed);
        assertEquals(R.drawable.icon_basement_select,
                shadowOf(((ImageView) screen.findViewById(R.id.icon_livingroom)).getDrawable()).getCreatedFromResId());
        // The bedroom scene: target 50 %, low fan.
        tap(screen, R.id.rlt_bedroom);
        assertEquals(40, Content.currdeHumi.windSpeed);
        assertEquals(R.drawable.icon_basement_select,
                shadowOf(((ImageView) screen.findViewById(R.id.icon_bedroom)).getDrawable()).getCreatedFromResId());

        // The pump (the fourth button on a model with a pump and an anion switch).
        tap(screen, R.id.dm_icon_4_parent);
        assertEquals(1, Content.currdeHumi.pumpSwitch);
        assertEquals(R.drawable.dm_icon_pumb_on,
                shadowOf(((ImageView) screen.findViewById(R.id.dm_icon_4_icon)).getDrawable()).getCreatedFromResId());

        // The water-full level: the third quarter of the tank.
        tap(screen, R.id.dm_icon_4_parent);
        screen.findViewById(R.id.rlt_dialog).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((CylinderView) picker.findViewById(R.id.dialog_cylinderView)).setWarningWater("3");
        picker.findViewById(R.id.btn_water_level_dialog).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(picker.isShowing());
        assertEquals(75, Content.currdeHumi.tankWaringLevel);
    }

    @Test
    public void theTankTipsAndTheResetGoThroughTheServer() {
        DMActivity screen = open();
        Device device = screen.getDevice();
        boolean[] read = new boolean[1];
        device.queryDMData(() -> read[0] = true);
        await(() -> device.getDMWaterLevel() != null);

        screen.findViewById(R.id.rl_question).performClick();
        Dialog normal = ShadowDialog.getLatestDialog();
        assertNotNull(normal.findViewById(R.id.tools_btn_water_ok));
        normal.findViewById(R.id.tools_btn_water_ok).performClick();

        // As the server reports a full tank.
        DMWaterLevel full = device.getDMWaterLevel();
        full.setWaterLevel("100");
        full.setAbsoluteWaterLevel("100");
        full.setNeedTips(1);
        screen.refreshWaterLevel();
        assertEquals(": 100%", text(screen, R.id.current_water_txt));

        // A water-full level below the water in the tank is refused.
        tap(screen, R.id.open_btn);
        screen.findViewById(R.id.rlt_dialog).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((CylinderView) picker.findViewById(R.id.dialog_cylinderView)).setWarningWater("3");
        picker.findViewById(R.id.btn_water_level_dialog).performClick();
        assertTrue(picker.isShowing());
        assertEquals("Water level lower than current water, please empty the water tank first.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
        picker.dismiss();

        screen.findViewById(R.id.rl_question).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tools_btn_water_reset).performClick();
        await(() -> "0".equals(device.getDMWaterLevel().getWaterLevel()));
        assertEquals(": 0%", text(screen, R.id.current_water_txt));
    }

    @Test
    public void aFullOrSkewedTankShowsItsDialogOnce() {
        App.isShowWaterFullDialog = false;
        App.isShowWaterTankSkewDialog = false;
        DMActivity screen = open();
        assertFalse(App.isShowWaterFullDialog);
        // The tank fills up to its float; App's next status round brings the appliance's warning.
        CloudDirectory.setTankLevel(screen.getDevice().getDeviceId(), 100);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> App.isShowWaterFullDialog);
        assertTrue(screen.getStatus().tankShow);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        full.findViewById(R.id.btn_water_level_dialog).performClick();

        screen.onStatusChange(screen.getStatus());
        assertFalse(full.isShowing());

        // As a tank that sits askew would report it.
        screen.getStatus().tankFail = true;
        screen.onStatusChange(screen.getStatus());
        assertTrue(App.isShowWaterTankSkewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
