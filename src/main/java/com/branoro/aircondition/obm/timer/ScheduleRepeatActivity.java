package com.branoro.aircondition.obm.timer;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The days a schedule repeats on, Monday to Sunday, for the schedule editors. It gets the
 * schedule being edited as the extra "Schedule" and, on save, gives it back under the same key
 * with RESULT_OK: repeat 2 with the ticked days in week (1 Monday .. 7 Sunday), or repeat 1
 * (once) with no days when none is ticked. Back leaves the schedule as it was.
 */
public class ScheduleRepeatActivity extends BaseActivity {

    private static final int[] DAYS = {R.string.screens_a_monday, R.string.screens_a_tuesday,
            R.string.screens_a_wednesday, R.string.screens_a_thursday, R.string.screens_a_friday,
            R.string.screens_a_saturday, R.string.screens_a_sunday};

    private Schedule mSchedule;
    private ListView mWeekList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_repeat);
        initTopLeft(true);
        initTitle(R.string.screens_a_repeat_title);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.save);

        mSchedule = (Schedule) getIntent().getSerializableExtra("Schedule");
        if (mSchedule == null) {
            mSchedule = new Schedule();
        }
        List<String> days = new ArrayList<>();
        for (int day : DAYS) {
            days.add(getString(day));
        }
        mWeekList = findViewById(R.id.list_week);
        mWeekList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, days));
        if (mSchedule.getRepeat() == 2 && mSchedule.getWeek() != null) {
            for (Integer day : mSchedule.getWeek()) {
                if (day != null && day >= 1 && day <= 7) {
                    mWeekList.setItemChecked(day - 1, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_top_right_text) {
            List<Integer> week = new ArrayList<>();
            SparseBooleanArray checked = mWeekList.getCheckedItemPositions();
            for (int position = 0; position < DAYS.length; position++) {
                if (checked.get(position)) {
                    week.add(position + 1);
                }
            }
            Schedule result = new Schedule(mSchedule);
            result.setRepeat(week.isEmpty() ? 1 : 2);
            result.setWeek(week);
            Intent data = new Intent();
            data.putExtra("Schedule", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
