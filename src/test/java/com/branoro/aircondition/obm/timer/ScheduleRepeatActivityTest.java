/*
 * Drives the repeat-day picker under Robolectric. pick launches it with a schedule in the
 * "Schedule" extra, flips list rows, confirms with the top-right text and returns the schedule
 * from the result intent. The test builds one schedule ticked on days 1 and 3 and checks two
 * outcomes. While a day stays ticked, repeat stays 2 and the week lists the ticked days. When
 * every tick is cleared, repeat becomes 1 and the week is empty.
 */
package com.branoro.aircondition.obm.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/**
 * The schedule editors pass a copy of the schedule with the chosen days as "Schedule" and read
 * its repeat and week back from the same key.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRepeatActivityTest {

    /**
     * Each toggle index flips that row's checked state, so a ticked day is cleared and an unticked
     * one is set. Positions are zero-based: position 0 reads back as week day 1 and position 6 as
     * day 7. The asserts require confirming to finish the screen with RESULT_OK before the result
     * extra is read.
     */
    private static Schedule pick(Schedule schedule, int... toggle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleRepeatActivity.class);
        intent.putExtra("Schedule", schedule);
        ScheduleRepeatActivity activity = Robolectric.buildActivity(ScheduleRepeatActivity.class, intent).setup().get();
        ListView week = activity.findViewById(R.id.list_week);
        for (int position : toggle) {
            week.setItemChecked(position, !week.isItemChecked(position));
        }
        activity.findViewById(R.id.layout_top_right_text).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (Schedule) shadow.getResultIntent().getExtras().get("Schedule");
    }

    @Test
    public void tickedDays_repeatWeekly_noneMeansOnce() {
        Schedule schedule = new Schedule(7L);
        schedule.setLabel("Night");
        schedule.setRepeat(2);
        schedule.setWeek(Arrays.asList(1, 3));

        // Monday and Wednesday come ticked; Wednesday off, Sunday on.
        Schedule weekly = pick(schedule, 2, 6);
        assertEquals(2, weekly.getRepeat());
        assertEquals(Arrays.asList(1, 7), weekly.getWeek());
        assertEquals("Night", weekly.getLabel());

        // This reuses the schedule as built, ticked on days 1 and 3. Toggling positions 0 and 2
        // clears both days, so no day is left and the screen answers repeat 1 with an empty week.
        Schedule once = pick(schedule, 0, 2);
        assertEquals(1, once.getRepeat());
        assertEquals(Collections.emptyList(), once.getWeek());
    }
}
