/*
 * Builds a MineDialog per test, routes its confirm callback into sent, and reads the sheet it
 * shows back through ShadowDialog's latest dialog, since the tests hold no reference to that
 * sheet. drag() stands in for a user drag by setting the progress and firing the stop-tracking
 * callback, which is where the tests see the dialog turn bar positions into values and send them.
 * Fan sheets read the current speed from the static Content.currstatus, so tests set it before
 * building a sheet and clear it after each test.
 */
package com.branoro.aircondition.obm.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.api.command.DeviceStatus;
import com.branoro.cons.Content;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The air conditioner's bottom sheets for the humidity target and the fan: what a drag or the
 * switch hands to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MineDialogTest {

    /** Each confirmation as "taskId/status/value". */
    private final List<String> sent = new ArrayList<>();

    /**
     * Each call builds a fresh Activity; the lambda formats each (taskId, status, progress)
     * confirmation into sent.
     */
    private MineDialog dialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MineDialog dialog = new MineDialog(activity);
        dialog.setOnclickConfirm((taskId, status, progress) -> sent.add(taskId + "/" + status + "/" + progress));
        return dialog;
    }

    /**
     * The most recently shown Dialog, so reusing one MineDialog for several builder calls still
     * reaches the newest sheet.
     */
    private static Dialog sheet() {
        return ShadowDialog.getLatestDialog();
    }

    private static String label() {
        return ((TextView) sheet().findViewById(R.id.txt_function_num)).getText().toString();
    }

    /** Drops the bar at a position, as a finished drag does. */
    private static void drag(int progress) {
        SeekBar bar = sheet().findViewById(R.id.seekbar);
        // The asserted lists hold one entry per drag, sent from onStopTrackingTouch fired below,
        // so the value comes from where the bar rests.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @After
    public void noStatus() {
        // currstatus is static, so a fan speed left here would leak into later tests' fan sheets.
        Content.currstatus = null;
    }

    @Test
    public void theHumidityBarRunsFrom35To85AndTheSwitchSendsToo() {
        MineDialog dialog = dialog();
        // Task 7 at 60 percent; the bar sits at 60 - 35 = 25, as the next assertions show.
        dialog.builderProgress(7, 60, 6);
        assertEquals("60%", label());
        assertEquals(25, ((SeekBar) sheet().findViewById(R.id.seekbar)).getProgress());

        // Position 50 maps back to 35 + 50 = 85, the top of the range, and is sent as 7/true/85
        // while the switch is on.
        drag(50);
        assertEquals("85%", label());
        ((CheckBox) sheet().findViewById(R.id.check_switch)).setChecked(false);
        // Turning the switch off disables the bar and sends the last value again with status
        // false.
        assertFalse(sheet().findViewById(R.id.seekbar).isEnabled());
        assertEquals("[7/true/85, 7/false/85]", sent.toString());
    }

    @Test
    public void theFanBarSnapsToItsSpeedsAndAutoIs102() {
        DeviceStatus status = new DeviceStatus();
        // 60 shows as Medium, with the bar at position 50.
        status.fanSpeed = 60;
        Content.currstatus = status;
        MineDialog dialog = dialog();
        dialog.builderNaturalFlow(true, true, false);
        assertEquals("Medium", label());
        assertEquals(50, ((SeekBar) sheet().findViewById(R.id.seekbar)).getProgress());

        // Positions snap to speeds: 90 sends 80, 45 sends 60 and 10 sends 40, each with taskId -1
        // and status false.
        drag(90);
        drag(45);
        drag(10);
        ((CheckBox) sheet().findViewById(R.id.check_switch)).setChecked(true);
        // Checking the switch selects Auto, which is sent as speed 102 with status true.
        assertEquals("Auto", label());
        assertEquals("[-1/false/80, -1/false/60, -1/false/40, -1/true/102]", sent.toString());

        // Without a medium speed the bar splits at 50; a one-speed unit always sends low.
        sent.clear();
        dialog.builderNaturalFlow(false, false, false);
        // 45 falls below the split at 50, so it sends 40.
        drag(45);
        dialog.builderNaturalFlow(false, false, true);
        // Even at 90 the one-speed sheet sends 40 and shows Low.
        drag(90);
        assertEquals("Low", label());
        assertEquals("[-1/false/40, -1/false/40]", sent.toString());
    }

    @Test
    public void draggingOutOfAutoFanSendsTheDraggedSpeedOnce() {
        DeviceStatus status = new DeviceStatus();
        // 102 is the Auto speed, so the no-wind sheet opens showing Auto.
        status.fanSpeed = 102;
        Content.currstatus = status;
        MineDialog dialog = dialog();
        dialog.builderNoWind(3, true, true, true, true);
        assertEquals("Auto", label());

        // Dragging to 0 leaves Auto: the switch unchecks, the label shows 1%, and position 0 is
        // sent once as value 1, not 0.
        drag(0);
        assertFalse(((CheckBox) sheet().findViewById(R.id.check_switch)).isChecked());
        assertEquals("1%", label());
        assertEquals("[3/false/1]", sent.toString());
    }
}
