/*
 * Builds ScheduleDHDialog on a bare activity around a schedule with mode 1, humidity 60 and wind
 * 4. It checks that the wheels start at that schedule's values through the dialog's own mappings.
 * It then moves each wheel, clicks confirm, and checks that the new values were written into the
 * same Schedule object and that the click listener ran.
 */
package com.branoro.aircondition.obm.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * EditScheduleDHActivity shows the sheet on its schedule, writes the summary from the dialog's
 * labels (humidity h at getDehumidify()[h / 5 - 7]) and redraws it on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDHDialogTest {

    @Test
    public void wheelsStartAtTheScheduleAndWriteIntoIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Schedule schedule = new Schedule(7L);
        schedule.setType(1);
        schedule.setMode(1);
        schedule.setTemperature(60);
        schedule.setWind(4);
        // A one-element array lets the lambda flip the flag, since a local boolean it captures
        // must stay effectively final.
        boolean[] confirmed = {false};

        ScheduleDHDialog sheet = new ScheduleDHDialog(activity);
        sheet.setSchedule(schedule);
        sheet.setOnClickListener(v -> confirmed[0] = true);
        sheet.builderDialog();
        Dialog dialog = sheet.getDialog();
        WheelView mode = dialog.findViewById(R.id.mode);
        WheelView humidity = dialog.findViewById(R.id.temperature);
        WheelView fan = dialog.findViewById(R.id.fan);

        // Humidity 60 maps to index 60 / 5 - 7 = 5, whose label is "60%"; the humidity wheel must
        // start at that same index.
        assertEquals("60%", sheet.getDehumidify()[60 / 5 - 7]);
        assertEquals(60 / 5 - 7, humidity.getCurrentItem());
        assertEquals(sheet.toLocalWindValue(4), fan.getCurrentItem());
        assertEquals(activity.getString(R.string.schedule_dh_dehumidify), sheet.getModeContent()[sheet.toLocalModeValue(1)]);

        // Wheel positions are local indexes, so the mode is set through toLocalModeValue and read
        // back as the schedule's mode 3.
        mode.setCurrentItem(sheet.toLocalModeValue(3));
        // Index 10 stands for (10 + 7) * 5 = 85 percent, the humidity asserted after confirm.
        humidity.setCurrentItem(10);
        fan.setCurrentItem(2);
        dialog.findViewById(R.id.confirm_btn).performClick();

        assertEquals(3, schedule.getMode());
        assertEquals(85, schedule.getTemperature());
        assertEquals(2, schedule.getWind());
        assertTrue(confirmed[0]);
    }
}
