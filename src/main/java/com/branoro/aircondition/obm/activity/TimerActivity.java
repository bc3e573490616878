/*
 * Edits one appointment for the current appliance; one screen serves both the on-timer and the
 * off-timer through the isOnTimer hook. loadData builds a fresh DeviceAppoint, copying from the
 * matching Content appointment or using defaults, and records whether one existed. initView shows
 * it in a switch, a time picker and seven day boxes, and save reads them back. save then either
 * stores the appointment locally or sends it, with this activity as the callback. Only a server
 * answer of errCode "0", a virtual appliance or a missing appliance replaces the Content
 * appointment and closes the screen.
 */
package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;

import java.util.Locale;

/**
 * The on-timer of the current air conditioner (TimerOffActivity: the off-timer): whether it runs,
 * the time of day and the days it repeats on. It edits the appointment FunctionActivity put in
 * Content.on_appoint (off_appoint); saving sends it to the app server (APPOINT_UPDATE, or
 * APPOINT_ADD when there was none yet), makes it the current one and closes. A virtual appliance
 * keeps it locally.
 */
public class TimerActivity extends JBaseActivity {

    /**
     * Index day - 1 holds the box for day number day; initView and save both read the array this
     * way.
     */
    private static final int[] WEEK_BOXES = {R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3,
            R.id.cb_week_4, R.id.cb_week_5, R.id.cb_week_6, R.id.cb_week_7};

    /**
     * A separate object from the one in Content, so leaving without saving leaves the current
     * appointment unchanged.
     */
    private DeviceAppoint mAppoint;
    /**
     * Picks APPOINT_UPDATE over APPOINT_ADD when saving.
     */
    private boolean mExisting;
    private Switch mSwitch;
    private TimePicker mTimePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_timer);
        super.onCreate(savedInstanceState);
    }

    /** true: the timer switches the appliance on; TimerOffActivity answers false. */
    protected boolean isOnTimer() {
        return true;
    }

    @Override
    public void loadData() {
        DeviceAppoint current = isOnTimer() ? Content.on_appoint : Content.off_appoint;
        mExisting = current != null;
        mAppoint = new DeviceAppoint();
        // The switcher flag marks which timer this is, for new and copied appointments alike.
        mAppoint.setSwitcher(isOnTimer());
        if (mExisting) {
            mAppoint.setStatus(current.isStatus());
            mAppoint.setTime(current.getTime());
            mAppoint.setWeek(current.getWeek());
        } else {
            mAppoint.setStatus(false);
            // A first timer starts off, at 22:00 for on or 08:00 for off, repeating every day.
            mAppoint.setTime(isOnTimer() ? "22:00" : "08:00");
            mAppoint.setWeek("1,2,3,4,5,6,7");
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true);
        initTitle(isOnTimer() ? R.string.screens_a_timer_on_title : R.string.screens_a_timer_off_title);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_timer_label)).setText(isOnTimer()
                ? R.string.screens_a_timer_on_label : R.string.screens_a_timer_off_label);
        mSwitch = findViewById(R.id.switch_timer);
        mSwitch.setChecked(mAppoint.isStatus());

        mTimePicker = findViewById(R.id.time_picker);
        // Only the display follows the phone's 12/24-hour setting; getHour still returns 0–23.
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        // A time that does not split into two parts leaves the picker at its own value; "7:05"
        // gives hour 7, minute 5.
        String[] time = mAppoint.getTime() != null ? mAppoint.getTime().split(":") : new String[0];
        if (time.length == 2) {
            mTimePicker.setHour(Integer.parseInt(time[0].trim()));
            mTimePicker.setMinute(Integer.parseInt(time[1].trim()));
        }

        // contains matches single digits, so "1,3,7" checks boxes 1, 3 and 7; a null week leaves
        // every box unchecked.
        String week = mAppoint.getWeek() != null ? mAppoint.getWeek() : "";
        for (int day = 1; day <= 7; day++) {
            ((CheckBox) findViewById(WEEK_BOXES[day - 1])).setChecked(week.contains(String.valueOf(day)));
        }
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_save) {
            save();
        }
    }

    private void save() {
        // The days as "1,2,3" (1 Monday .. 7 Sunday); a timer that runs needs at least one day.
        StringBuilder week = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            if (((CheckBox) findViewById(WEEK_BOXES[day - 1])).isChecked()) {
                // A comma goes only between days, so checking 2 and 5 gives "2,5".
                if (week.length() > 0) {
                    week.append(',');
                }
                week.append(day);
            }
        }
        // A timer that is switched off may be saved with no days; its week is then the empty
        // string.
        if (mSwitch.isChecked() && week.length() == 0) {
            showToast(R.string.screens_a_timer_choose_day);
            return;
        }
        mAppoint.setStatus(mSwitch.isChecked());
        mAppoint.setWeek(week.toString());
        // Locale.US keeps ASCII digits; hour 7, minute 5 becomes "07:05", the form initView splits
        // again.
        mAppoint.setTime(String.format(Locale.US, "%02d:%02d", mTimePicker.getHour(), mTimePicker.getMinute()));

        if (Content.isVirtual || Content.currDevice == null) {
            saved();
            return;
        }
        showLoadDialog();
        // The appointment's bean properties become the request body, with applianceId added.
        JSONObject body = (JSONObject) JSON.toJSON(mAppoint);
        body.put("applianceId", Content.currDevice.getApplianceId());
        RequestUtils.request(mExisting ? ServerPath.APPOINT_UPDATE : ServerPath.APPOINT_ADD, body.toJSONString(), this);
    }

    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        super.onSucceed(url, resultModel);
        dismissLoadDialog();
        // Any other errCode shows the server's message and keeps the screen open for another try;
        // a null model only closes the dialog.
        if (resultModel != null && "0".equals(resultModel.getErrCode())) {
            saved();
        } else if (resultModel != null) {
            showToast(resultModel.getErrMsg());
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        dismissLoadDialog();
        super.onError(errorMessage);
    }

    private void saved() {
        if (isOnTimer()) {
            // A reopened timer screen copies from this stored object.
            Content.on_appoint = mAppoint;
        } else {
            Content.off_appoint = mAppoint;
        }
        finish();
    }
}
