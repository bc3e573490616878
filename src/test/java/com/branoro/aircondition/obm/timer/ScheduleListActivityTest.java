/*
 * Tests the schedule screens of an air conditioner and a dehumidifier against the stub server.
 * logInAndPick registers and logs in a new account, waits for the appliance's capabilities and
 * fills the static Content fields the screens read. seed adds schedules through the request path
 * and returns the server's copy. The helpers nextStarted, start, name and row drive the screens:
 * following started intents, naming a schedule in its dialog and building list rows. Each test
 * opens a list or editor, acts through clicks and dialogs, then waits for the list to show the
 * server's updated schedules.
 */
package com.branoro.aircondition.obm.timer;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.newversion.activity.DehumidifierActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.fragment.SceneFragmentTest;
import com.branoro.aircondition.obm.tools.TimerUtil;
import com.branoro.api.command.DeviceStatus;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;
import com.branoro.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The schedule jobs as the control screens start them (Content holds the current appliance): the
 * lists read the appliance's schedules from the app server, the editors add and update them, the
 * list's switch turns one on or off and a long press deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListActivityTest {

    /**
     * Runs once before any test of the class, so every test talks to the same running stub server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Logs a fresh account in through LoginActivity and makes its appliance of this type the
     * current one, as the control screen does before it opens the schedules.
     */
    public static Device logInAndPick(String type) {
        // Content.userInfo is static and may still hold an earlier test's user, so clearing it
        // lets the await below tell when this login has finished.
        Content.userInfo = null;
        String email = ShareDeviceTest.register("sched");
        // Runs the tasks the registration posted to the main looper before the login screen is
        // built.
        ShadowLooper.idleMainLooper();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.doLogin(email, "secret12");
        // Waits for both the logged-in user and the three devices of the new account.
        await(() -> Content.userInfo != null && App.getInstance().getDeviceList().size() == 3);
        Device picked = null;
        // The loop keeps the last device whose type matches; if none matches, picked stays null
        // and device.getB5() below throws.
        for (Device device : App.getInstance().getDeviceList()) {
            if (type.equals(device.getType())) {
                picked = device;
            }
        }
        // The capabilities (B5) are asked for a moment after the list came.
        Device device = picked;
        // Advances the main looper's clock by one second and runs whatever falls due by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> device.getB5() != null);
        Content.mCurrentDevice = picked;
        Content.currDevice = picked.getApplianceInfo();
        // The instanceof checks leave Content.currFuncs and Content.currstatus null when the
        // device holds a capability or status object of another type.
        Content.currFuncs = picked.getB5() instanceof CmdB5 ? (CmdB5) picked.getB5() : null;
        Content.funcs = Content.currFuncs;
        Content.currstatus = picked.getStatus() instanceof DeviceStatus ? (DeviceStatus) picked.getStatus() : null;
        App.getInstance().setCurrentDevice(picked);
        return picked;
    }

    /** Adds a schedule to the current appliance through the app's request path. */
    static Schedule seed(String label, int switcher) {
        // Needs Content.currDevice, so logInAndPick must run first; the appliance id string is
        // parsed as a long.
        Schedule schedule = new Schedule(Long.parseLong(Content.currDevice.getApplianceId()));
        schedule.setLabel(label);
        schedule.setSwitcher(switcher);
        schedule.setTime("06:30");
        // Wraps the single weekday 3 in an ArrayList, because singletonList itself cannot be
        // changed.
        schedule.setWeek(new ArrayList<>(Collections.singletonList(3)));
        // The server's answer is parsed back into a Schedule, so callers get the stored copy; the
        // dehumidifier test compares its schedule id.
        return JSON.parseObject(SceneFragmentTest.post("/schedule/add", schedule).getResult(), Schedule.class);
    }

    private static ActivityController<ScheduleListActivity> openList() {
        // setup runs create, start and resume, so the list screen is live when this returns.
        return Robolectric.buildActivity(ScheduleListActivity.class).setup();
    }

    private static void awaitFinished(Activity activity) {
        await(activity::isFinishing);
    }

    /**
     * The next screen of this type that was started (the login screen starts others of its own
     * meanwhile), or null.
     */
    public static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        // Drains the queue: intents of other types are consumed and dropped, and null comes back
        // once the queue is empty.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The screen is built with the started intent itself, so the extras the caller put in reach
     * it.
     */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = nextStarted(from, type);
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the label dialog from the editor's label row, types the label and confirms with the
     * positive button.
     */
    static void name(Activity editor, String label) {
        editor.findViewById(R.id.label_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.views_dialog_edit)).setText(label);
        dialog.findViewById(R.id.views_dialog_positive).performClick();
    }

    /**
     * Builds a fresh row view from the adapter, so calling it again after the data changed shows
     * the current schedule and its current listeners.
     */
    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void addedScheduleShowsInBothLists() {
        logInAndPick("0xAC");
        // The control screen opens the form list; its + opens the editor.
        ActivityController<ScheduleListActivityV2> controller =
                Robolectric.buildActivity(ScheduleListActivityV2.class).setup();
        ScheduleListActivityV2 form = controller.get();
        form.findViewById(R.id.layout_top_right_icon).performClick();
        EditScheduleActivity editor = start(form, EditScheduleActivity.class);
        ((WheelView) editor.findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) editor.findViewById(R.id.minus)).setCurrentItem(5);
        name(editor, "Morning");
        assertEquals("Morning", ((TextView) editor.findViewById(R.id.label_repeat_day)).getText().toString());

        // Heat at 26 degrees (the sheet starts at cool, 24).
        editor.findViewById(R.id.settings_layout).performClick();
        ScheduleDialog sheet = editor.getScheduleDialog();
        sheet.getModeWheel().setCurrentItem(sheet.toLocalModeValue(4));
        sheet.getTempWheel().setCurrentItem(sheet.getTempWheel().getCurrentItem() + 2);
        sheet.getDialog().findViewById(R.id.confirm_btn).performClick();
        assertFalse(sheet.getDialog().isShowing());
        String settings = ((TextView) editor.findViewById(R.id.settings_repeat_day)).getText().toString();
        // The summary line starts with the heat label from the dialog's modes and contains the
        // temperature 26.
        assertTrue(settings, settings.startsWith(sheet.getModeContent()[sheet.toLocalModeValue(4)]) && settings.contains("26"));

        editor.findViewById(R.id.btn_confirm).performClick();
        awaitFinished(editor);
        // Cycling the form through pause and resume makes it show the saved schedule, and await
        // then polls until exactly one is there.
        controller.pause().resume();
        await(() -> form.getScheduleList().size() == 1);
        Schedule saved = form.getScheduleList().get(0);
        assertEquals(2, saved.getSwitcher());
        assertEquals(2, saved.getStatus());
        assertEquals(4, saved.getMode());
        assertEquals(26, saved.getTemperature());
        assertEquals(Long.parseLong(Content.currDevice.getApplianceId()), saved.getApplianceId());

        // The switch icon swaps to the plain list, which shows the same schedule.
        form.findViewById(R.id.img_switch).performClick();
        assertTrue(form.isFinishing());
        ScheduleListActivity list = start(form, ScheduleListActivity.class);
        await(() -> list.getScheduleList().size() == 1);
        ListView listView = list.findViewById(R.id.schedule_list);
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
        View row = row(listView, 0);
        // The list writes the label with a leading comma, as ",Morning".
        assertEquals(",Morning", ((TextView) row.findViewById(R.id.label)).getText().toString());
        assertEquals("07:05", ((TextView) row.findViewById(R.id.time)).getText().toString());
        // No repeat days were chosen in the editor, so the row reads Once.
        assertEquals(list.getString(R.string.Once), ((TextView) row.findViewById(R.id.repeat)).getText().toString());
        String mode = ((TextView) row.findViewById(R.id.tv_mode)).getText().toString();
        assertTrue(mode, mode.startsWith(list.getString(R.string.HEAT) + " 26"));
    }

    @Test
    public void withTheFunctionsNotYetReadTheSheetKeepsTheChosenMode() {
        logInAndPick("0xAC");
        // With no functions read, the heat entry is found by its label in the mode list rather
        // than through toLocalModeValue.
        Content.currFuncs = null;
        EditScheduleActivity editor = Robolectric.buildActivity(EditScheduleActivity.class).setup().get();
        editor.findViewById(R.id.settings_layout).performClick();
        ScheduleDialog sheet = editor.getScheduleDialog();
        sheet.getModeWheel().setCurrentItem(Arrays.asList(sheet.getModeContent()).indexOf(editor.getString(R.string.heat_)));
        sheet.getDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(4, editor.getSchedule().getMode());
        String settings = ((TextView) editor.findViewById(R.id.settings_repeat_day)).getText().toString();
        assertTrue(settings, settings.startsWith(editor.getString(R.string.heat_)));
    }

    @Test
    public void theSwitchTurnsAScheduleOffAndOn() {
        logInAndPick("0xAC");
        seed("Night", 1);
        ScheduleListActivity list = openList().get();
        await(() -> list.getScheduleList().size() == 1);
        ListView listView = list.findViewById(R.id.schedule_list);
        // A schedule seeded with switcher 1 shows the shutdown text instead of a mode and
        // temperature.
        assertEquals(list.getString(R.string.shutdown), ((TextView) row(listView, 0).findViewById(R.id.tv_mode)).getText().toString());

        // Each click changes the status on the server; the row is built again before the second
        // click so it carries the new state.
        row(listView, 0).findViewById(R.id.switch_button).performClick();
        await(() -> list.getScheduleList().get(0).getStatus() == 1);
        row(listView, 0).findViewById(R.id.switch_button).performClick();
        await(() -> list.getScheduleList().get(0).getStatus() == 2);
    }

    @Test
    public void editingKeepsItsOwnNameButNotAnothers() {
        logInAndPick("0xAC");
        seed("Night", 2);
        seed("Day", 2);
        ActivityController<ScheduleListActivity> controller = openList();
        ScheduleListActivity list = controller.get();
        await(() -> list.getScheduleList().size() == 2);
        ListView listView = list.findViewById(R.id.schedule_list);

        shadowOf(listView).performItemClick(0);
        Intent intent = nextStarted(list, EditScheduleActivity.class);
        // Tapping a row starts the editor with the schedule and the TYPE_AC marker as extras.
        assertEquals("TYPE_AC", intent.getStringExtra("Schedule_TYPE"));
        assertEquals("Night", ((Schedule) intent.getSerializableExtra("Schedule")).getLabel());
        EditScheduleActivity editor = Robolectric.buildActivity(EditScheduleActivity.class, intent).setup().get();
        // The wheels show the time converted from UTC; turning them back through toUTCTime must
        // give the seeded "06:30".
        assertEquals("06:30", TimerUtil.toUTCTime(
                String.format("%02d:%02d", ((WheelView) editor.findViewById(R.id.hour)).getCurrentItem(),
                        ((WheelView) editor.findViewById(R.id.minus)).getCurrentItem())));

        // Another schedule's name: refused here, nothing is sent.
        name(editor, "Day");
        editor.findViewById(R.id.btn_confirm).performClick();
        // Lets the posted toast run before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(editor.getString(R.string.schedule_repeat_name_tip), latestToast());
        assertFalse(editor.isFinishing());

        name(editor, "Late night");
        ((WheelView) editor.findViewById(R.id.onoff)).setCurrentItem(1);
        editor.findViewById(R.id.btn_confirm).performClick();
        awaitFinished(editor);

        controller.pause().resume();
        await(() -> "Late night".equals(list.getScheduleList().get(0).getLabel()));
        assertEquals(1, list.getScheduleList().get(0).getSwitcher());
        // Still two schedules: the edit updated the existing one and added none.
        assertEquals(2, list.getScheduleList().size());
    }

    @Test
    public void anUnnamedScheduleIsSavedAgain() {
        logInAndPick("0xAC");
        // A schedule seeded with no label; confirming it unchanged still saves it and closes the
        // editor.
        seed(null, 2);
        ScheduleListActivity list = openList().get();
        await(() -> list.getScheduleList().size() == 1);
        shadowOf((ListView) list.findViewById(R.id.schedule_list)).performItemClick(0);
        EditScheduleActivity editor = start(list, EditScheduleActivity.class);
        editor.findViewById(R.id.btn_confirm).performClick();
        awaitFinished(editor);
    }

    @Test
    public void aLongPressDeletesAfterConfirmation() {
        logInAndPick("0xAC");
        seed("Night", 2);
        ScheduleListActivity list = openList().get();
        await(() -> list.getScheduleList().size() == 1);
        ListView listView = list.findViewById(R.id.schedule_list);

        // Calls the long-click listener directly with a freshly built row, since a list that is
        // not laid out on screen has no real row to press.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row(listView, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.delete_schedule),
                ((TextView) dialog.findViewById(R.id.views_dialog_title)).getText().toString());
        dialog.findViewById(R.id.views_dialog_positive).performClick();

        await(() -> list.getScheduleList().isEmpty());
        // Once the list is empty, the empty view is shown and the list view is hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
    }

    @Test
    public void theEditorDeletesItsScheduleAndStaysOpenOnARefusal() {
        logInAndPick("0xAC");
        Schedule night = seed("Night", 2);
        // An intent built by hand with the same two extras that a tap on a row would give.
        Intent intent = new Intent(App.getInstance(), EditScheduleActivity.class);
        intent.putExtra("Schedule", night);
        intent.putExtra("Schedule_TYPE", "TYPE_AC");
        EditScheduleActivity editor = Robolectric.buildActivity(EditScheduleActivity.class, intent).setup().get();
        editor.findViewById(R.id.rl_delete).performClick();
        // Confirms with the delete entry of the dialog the delete row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        awaitFinished(editor);

        // The schedule is gone now: updating it is refused and the server's message is shown.
        ActivityController<EditScheduleActivity> again = Robolectric.buildActivity(EditScheduleActivity.class, intent).setup();
        again.get().findViewById(R.id.btn_confirm).performClick();
        // The message comes from the server's refusal, so the test waits for a toast beginning "no
        // schedule"; both calls must return non-null.
        await(() -> latestToast() != null && latestToast().startsWith("no schedule"));
        assertFalse(again.get().isFinishing());

        ScheduleListActivity list = openList().get();
        // Runs the posted tasks before the test waits for the empty list.
        ShadowLooper.idleMainLooper();
        await(() -> list.getScheduleList().isEmpty());
    }

    @Test
    public void theDehumidifierFormShowsOnlyItsSchedulesAndOpensOne() {
        logInAndPick("0xA1");
        // Of the two seeded schedules, only the one with switcher 4 appears in this list, with
        // type 1.
        seed("Cooling", 2);
        Schedule dry = seed("Dry", 4);
        ActivityController<ScheduleListDHActivityV2> controller =
                Robolectric.buildActivity(ScheduleListDHActivityV2.class).setup();
        ScheduleListDHActivityV2 list = controller.get();
        await(() -> list.getScheduleList().size() == 1);
        assertEquals("Dry", list.getScheduleList().get(0).getLabel());
        assertEquals(1, list.getScheduleList().get(0).getType());

        // Tap the form until a schedule's circle answers (taps count 500 ms apart).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ScheduleFormView form = list.findViewById(R.id.schedule_form_view);
        // Draws the view once into an offscreen bitmap of its own size before any tap; this needs
        // the view to have a nonzero width and height.
        form.draw(new Canvas(Bitmap.createBitmap(form.getWidth(), form.getHeight(), Bitmap.Config.ARGB_8888)));
        Intent opened = null;
        // Scans the view in an 8-pixel grid, row by row, and stops at the first tap that started
        // the editor.
        for (int y = 0; y < form.getHeight() && opened == null; y += 8) {
            for (int x = 0; x < form.getWidth() && opened == null; x += 8) {
                form.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                // Each call drains the started intents, so only an editor started by this tap ends
                // the scan.
                opened = nextStarted(list, EditScheduleDHActivity.class);
            }
        }
        assertNotNull(opened);
        assertEquals("TYPE_DH", opened.getStringExtra("Schedule_TYPE"));
        // The editor opened on the seeded Dry schedule, matched by the id the server gave it.
        assertEquals(dry.getScheduleId(), ((Schedule) opened.getSerializableExtra("Schedule")).getScheduleId());

        list.findViewById(R.id.layout_top_right_icon).performClick();
        EditScheduleDHActivity editor = start(list, EditScheduleDHActivity.class);
        name(editor, "Basement");
        editor.findViewById(R.id.btn_confirm).performClick();
        awaitFinished(editor);
        controller.pause().resume();
        await(() -> list.getScheduleList().size() == 2);
        // The new schedule comes second; without changes in the sheet it is saved with switcher 4
        // and 35, and its name now counts as taken.
        Schedule added = list.getScheduleList().get(1);
        assertEquals("Basement", added.getLabel());
        assertEquals(4, added.getSwitcher());
        assertEquals(35, added.getTemperature());
        assertTrue(ScheduleHelper.isDHScheduleContainSameName("Basement"));
    }
}
