/*
 * Lets the user create or edit a timed air-conditioner schedule (time, on/off, repeat days, label,
 * mode/temperature/fan) and send it to the server. loadData takes the schedule from the launching
 * intent or builds a new one for the current device, converts its temperature and stored UTC time
 * for local display, and snapshots the starting values. Wheel changes, the repeat-day screen
 * result, the label dialog and the settings dialog all write into the same Schedule, mostly
 * through updateData, and updateView redraws the summary rows from it. Saving posts to an add or
 * update endpoint; the response either closes the screen or shows an error. On back, the snapshot
 * decides whether to ask before discarding edits.
 */
package com.branoro.aircondition.obm.timer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.NameDialog;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.ScheduleUtil;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.TimerUtil;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 创建定时
 */
public class ScheduleActivity extends JBaseActivity implements RadioGroup.OnCheckedChangeListener, OnWheelChangedListener, ResponseHandler {
    public static final String TAG = "ScheduleActivity";
    /**
     * 当前选中 周期时间
     */
    private List<Integer> mWeeks = new ArrayList<>();
    /**
     * hour wheel
     */
    private WheelView mHourWheel;
    /**
     * ampm wheel
     */
    private WheelView mAMPMWheel;
    /**
     * minutes wheel
     */
    private WheelView mMinWheel;
    /**
     * on off wheel
     */
    private WheelView mONOFFWheel;
    /**
     * hour index
     */
    private int mHourIndex = 0;
    /**
     * mins index
     */
    private int mMinsIndex = 0;
    /**
     * am pm index
     */
    private int mAMPMIndex = 0;
    /**
     * on off index
     */
    private int mOnOFfIndex = 0;
    /**
     * Index 0 is the "on" text and index 1 the "close" text; updateData maps index 0 to switcher
     * value 2 and index 1 to switcher value 1.
     */
    private String[] mONOFFContent;
    /**
     * wheel is 24 hours
     */
    private boolean is24Hours = true;
    /**
     * Time format as it was when the screen loaded, compared in isChanged so that switching
     * between 12 and 24 hours alone counts as an unsaved edit.
     */
    private boolean oIs24Hours = true;
    /**
     * schedule info
     */
    private Schedule mSchedule;
    /**
     * Only set when the intent carried a "Schedule" extra, so it stays null for a new schedule.
     */
    private Schedule mOriginSchedule;
    /**
     * schedule name
     */
    private TextView mLabelTxt;
    /**
     * repeat days
     */
    private TextView mRepeatDayTxt;
    /**
     * settings content
     */
    private TextView mSettingTxt;
    /**
     * schedule setting dialog
     */
    private ScheduleDialog mScheduleDialog;

    /**
     * Starting values captured at the end of loadData; isChanged compares the live schedule and
     * wheel state against them.
     */
    private int oMode;
    private int oTemp;
    private int oFan;
    private int oHours;
    private int oMinutes;
    /**
     * Display text of the repeat days, rebuilt by updateView; isChanged compares these strings
     * rather than the week lists.
     */
    private String mCurWeekStr;
    private String oWeekStr;
    private int oOnOFF;
    private RadioGroup mRadioGroup;
    private String oLabel = "";

    /**
     * The stored boolean is true when the 12-hour format is chosen, since saveData writes
     * !is24Hours and loadData reads it back negated.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView looks up views with findViewById, so the layout must already be set when it
        // runs.
        setContentView(R.layout.activity_schedule);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedule);
    }

    @Override
    public void initView() {
        mONOFFContent = new String[]{getResources().getString(R.string.on),
                getResources().getString(R.string.close)};
        // The dialog gets the device's cooling temperature limits when they can be read; its click
        // listener redraws the summary so choices made in it show at once.
        setScheduleDialog(generateScheduleDialog());
        getScheduleDialog().setOnClickListener(v -> {
            refresh();
            getScheduleDialog().getDialog().dismiss();
        });
        findViewById(R.id.week_layout).setOnClickListener(this);
        findViewById(R.id.label_layout).setOnClickListener(this);
        findViewById(R.id.settings_layout).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        mLabelTxt = findViewById(R.id.label_repeat_day);
        mRepeatDayTxt = findViewById(R.id.time_repeat_day);
        mSettingTxt = findViewById(R.id.settings_repeat_day);
        mRepeatDayTxt.setText("");
        mRadioGroup = findViewById(R.id.group);

        // Selects the radio button for the format currently held in is24Hours; left stands for 24
        // hours and right for 12.
        mRadioGroup.check(is24Hours ? R.id.left : R.id.right);
        mRadioGroup.setOnCheckedChangeListener(this);
        initWheelViews();
        updateView();
    }

    @Override
    public void loadData() {
        super.loadData();
        Intent intent = getIntent();
        // An intent carrying a "Schedule" extra means editing an existing one; otherwise a new
        // schedule is built for the current appliance.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Schedule")) {
            setOriginSchedule((Schedule) intent.getExtras().get("Schedule"));
            setSchedule(getOriginSchedule());
            // Kept so the duplicate-name check in updateScheduleToServer lets an edited schedule
            // keep its own name.
            mScheduleOriginLabel = getOriginSchedule().getLabel();
        } else {
            try {
                // If the appliance id can't be parsed the exception is only printed and mSchedule
                // stays null, so getSchedule hands out blank schedules.
                setSchedule(new Schedule(Long.valueOf(Content.currDevice.getApplianceId())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mScheduleOriginLabel = "";
        }
        if (Content.currstatus != null) {
            // Brings the stored temperature into the unit the device currently shows, so the
            // settings summary and the snapshot use the same unit.
            int transferTemp = transferTempValue(getSchedule().getTemperature());
            getSchedule().setTemperature(transferTemp);
        }
        Calendar calendar = Calendar.getInstance();
        // A non-negative scheduleId marks a schedule that already exists on the server (saving
        // then uses the update endpoint). Its stored UTC time is turned into a local "HH:mm"
        // string and split into hour and minute.
        if (getSchedule() != null && getSchedule().getScheduleId() >= 0) {
            String mTime = TimerUtil.toLOCALTime(getSchedule().getTime());
            String[] tmpTimer = mTime.split(":");//should conversion to local time
            mCurHours = Integer.parseInt(tmpTimer[0]);
            mCurMinutes = Integer.parseInt(tmpTimer[1]);
            if (getSchedule().getWeek() != null) {
                mWeeks.addAll(getSchedule().getWeek());
                Collections.sort(mWeeks);
            }
        } else {
            // A new schedule starts at the current local time; updateData then writes that time,
            // the time zone and the weeks into it.
            mCurHours = calendar.get(Calendar.HOUR_OF_DAY);
            mCurMinutes = calendar.get(Calendar.MINUTE);
            updateData();
        }

        oMode = getSchedule().getMode();
        oTemp = getSchedule().getTemperature();
        oFan = getSchedule().getWind();
        oHours = mCurHours;
        oMinutes = mCurMinutes;
        oOnOFF = getSchedule().getSwitcher();
        // Repeat value 2 means repeating on the chosen weekdays; any other value is shown as a
        // one-time schedule.
        if (getSchedule() != null && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(ScheduleActivity.this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        oWeekStr = mCurWeekStr;
        oLabel = getSchedule().getLabel();
        is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(ScheduleActivity.this,
                IS_12H_KEY, "0");
        oIs24Hours = is24Hours;
    }

    /**
     * Values under 50 are treated as Celsius and values over 50 as Fahrenheit. tempUnit 1 means
     * the device shows Fahrenheit, so 26 with unit 1 goes through c2f and 78 with any other unit
     * goes through f2c. A value of exactly 50, or one already in the right unit, is returned
     * unchanged.
     */
    private int transferTempValue(int tempC) {
        if (Content.currstatus == null) {
            return tempC;
        }
        byte tempUnit = Content.currstatus.tempUnit;

        if (tempC < 50 && 1 == Content.currstatus.tempUnit) {
            return Integer.valueOf(ScheduleUtil.c2f(String.valueOf(tempC)));
        }

        if (tempC > 50 && 1 != Content.currstatus.tempUnit) {
            return Integer.valueOf(ScheduleUtil.f2c(String.valueOf(tempC)));
        }

        return tempC;
    }
    /**
     * The string tags are what onChanged uses to tell the four wheels apart, since all of them
     * share this activity as their listener.
     */
    private void initWheelViews() {
        mAMPMWheel = findViewById(R.id.ampm);
        mHourWheel = findViewById(R.id.hour);
        mMinWheel = findViewById(R.id.minus);
        mONOFFWheel = findViewById(R.id.onoff);
        mMinWheel.setTag("mins");
        mHourWheel.setTag("hour");
        mAMPMWheel.setTag("ampm");
        mONOFFWheel.setTag("onoff");
        mMinWheel.addChangingListener(this);
        mAMPMWheel.addChangingListener(this);
        mHourWheel.addChangingListener(this);
        mONOFFWheel.addChangingListener(this);
        updateWheelView();
    }

    /**
     * Rebuilt whenever the time format changes. The hour wheel covers 0–23 in 24-hour mode or 0–11
     * in 12-hour mode, with the AM/PM wheel shown only in 12-hour mode. Wheel positions are
     * recomputed from mCurHours, so switching formats keeps the same time of day.
     */
    private void updateWheelView() {
        mONOFFWheel.setViewAdapter(new ArrayWheelAdapter<>(ScheduleActivity.this, mONOFFContent));
        mONOFFWheel.setVisibleItems(7);
        mONOFFWheel.setCyclic(false);
        mONOFFWheel.setVisibility(View.VISIBLE);

        mAMPMWheel.setViewAdapter(new ArrayWheelAdapter<>(ScheduleActivity.this, mAMPMContent));
        mAMPMWheel.setVisibleItems(7);
        mAMPMWheel.setCyclic(false);
        mAMPMWheel.setVisibility(is24Hours ? View.GONE : View.VISIBLE);
        mHourWheel.setViewAdapter(new NumericWheelAdapter(ScheduleActivity.this, 0, is24Hours ? 23 : 11, "%02d"));
        mHourWheel.setCyclic(true);
        mMinWheel.setViewAdapter(new NumericWheelAdapter(ScheduleActivity.this, 0, 59, "%02d"));
        mMinWheel.setCyclic(true);
        mHourIndex = TimerUtil.getHourIndex(mCurHours, is24Hours);
        mMinsIndex = mCurMinutes;
        mAMPMIndex = TimerUtil.get12HourAMPMIndex(mCurHours);
        // A switcher of 2 selects index 0 ("on"); any other value, including a new schedule's
        // default, selects index 1.
        mOnOFfIndex = 1;
        if (getSchedule().getSwitcher() == 2) {
            mOnOFfIndex = 0;
        }
        mAMPMWheel.setCurrentItem(mAMPMIndex);
        mMinWheel.setCurrentItem(mMinsIndex);
        mHourWheel.setCurrentItem(mHourIndex);
        mONOFFWheel.setCurrentItem(mOnOFfIndex);
    }

    @Override
    public void refresh() {
        super.refresh();
        updateView();
    }

    /**
     * Redraws the repeat, label and settings rows from the schedule. The settings text normally
     * has mode, temperature and fan; mode 5 leaves out the temperature, and modes 1 and 3 leave
     * out the fan.
     */
    private void updateView() {
        if (getSchedule() != null && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(ScheduleActivity.this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        mRepeatDayTxt.setText(mCurWeekStr);
        if (StringUtils.isNotEmpty(getSchedule().getLabel())) {
            mLabelTxt.setText(getSchedule().getLabel());
        } else {
            mLabelTxt.setText(getResources().getString(R.string.unnamed));
        }

        int currentMode = getSchedule().getMode();
        try {
            // An out-of-range mode or fan value, or a missing dialog, throws here; the catch
            // leaves the settings row as it was.
            String modeContent = mScheduleDialog.getModeContent()[getScheduleDialog().toLocalModeValue(currentMode)];
            String tempContent = getScheduleDialog().getTempContentDisplay(getSchedule().getTemperature());
            String windContent = mScheduleDialog.getFanContent()[getScheduleDialog().toLocalWindValue(getSchedule().getWind())];
            String currentContent = modeContent + " " + tempContent + " " + windContent;
            if (currentMode == 5) {
                currentContent = modeContent + " " + windContent;
            } else if (currentMode == 3 || currentMode == 1) {
                currentContent = modeContent + " " + tempContent;
            }
            mSettingTxt.setText(currentContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * update data
     */
    private void updateData() {
        // Writes the wheel time into the schedule as UTC, along with the current time zone and its
        // id. It runs after every wheel change, so the schedule always matches the wheels.
        if (getSchedule() != null) {
            StringBuilder sb = new StringBuilder();
            String hour;
            // Hours and minutes are zero-padded to two digits, so 7 and 5 become "07:05" before
            // the UTC conversion.
            if (mCurHours < 10) {
                hour = "0" + mCurHours;
            } else {
                hour = String.valueOf(mCurHours);
            }
            sb.append(hour).append(":");
            String min;
            if (mCurMinutes < 10) {
                min = "0" + mCurMinutes;
            } else {
                min = String.valueOf(mCurMinutes);
            }
            sb.append(min);
            getSchedule().setTime(TimerUtil.toUTCTime(sb.toString()));
            getSchedule().setTimezone(TimerUtil.getCurrentTimeZone());
            getSchedule().setTimezoneName(TimerUtil.getCurrentTimeZoneId());
            if (2 == getSchedule().getRepeat()) {
                // An empty mWeeks leaves whatever week list the schedule already has unchanged.
                if (mWeeks != null && !mWeeks.isEmpty()) {
                    if (getSchedule().getWeek() == null) {
                        getSchedule().setWeek(new ArrayList<>());
                    } else {
                        getSchedule().getWeek().clear();
                    }
                    getSchedule().getWeek().addAll(mWeeks);
                    Collections.sort(getSchedule().getWeek());
                }
            } else {
                // A one-time schedule stores a single weekday: the UTC weekday of the chosen time,
                // which can differ from the local day near midnight.
                List<Integer> tmpWeeks = new ArrayList<>();
                tmpWeeks.add(TimerUtil.getUTCWeek(sb.toString()));
                getSchedule().setWeek(tmpWeeks);
            }
            getSchedule().setSwitcher(mOnOFfIndex == 0 ? 2 : 1);
        }
    }

    /**
     * Hour and AM/PM changes each combine the stored index of the other wheel with the new value
     * through TimerUtil.get24Hour. For example, the hour wheel at 3 with PM selected in 12-hour
     * mode yields the 24-hour value used by updateData.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String tag = String.valueOf(wheel.getTag());
        if ("hour".equals(tag)) {
            mHourIndex = newValue;
            mCurHours = TimerUtil.get24Hour(newValue, is24Hours, mAMPMIndex);
        } else if ("mins".equals(tag)) {
            mCurMinutes = newValue;
        } else if ("ampm".equals(tag)) {
            mAMPMIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, is24Hours, newValue);
        } else if ("onoff".equals(tag)) {
            mOnOFfIndex = newValue;
        }
        updateData();
    }

    private void jumpToFunction() {
        jumpToFunction(false);
    }

    /**
     * Only back navigation asks for confirmation, and only when isChanged reports edits; after a
     * save or an error the screen closes directly.
     */
    private void jumpToFunction(boolean isBack) {
        if (isBack && isChanged()) {
            showDialog();
        } else {
            finish();
        }

    }

    /**
     * Sends a Schedule built from the current one, carrying the current weekday list, to the
     * repeat screen; the choice comes back in onActivityResult under REQUEST_CODE.
     */
    private void jumpToWeekListPage() {
        Intent intent = new Intent(ScheduleActivity.this, ScheduleRepeatActivity.class);
        Schedule tmpSch = new Schedule(getSchedule());
        tmpSch.setWeek(mWeeks);
        intent.putExtra("Schedule", tmpSch);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                saveData();
                break;
            case R.id.week_layout:
                jumpToWeekListPage();
                break;
            case R.id.label_layout:
                showNameDialog();
                break;
            case R.id.settings_layout:
                showSettingsDialog();
                break;
            // The top-left back button takes the same path as the system back key.
            case R.id.layout_top_left:
                jumpToFunction(true);
                break;
            // Each top-right bar element saves, the same as the confirm button.
            case R.id.right_part:
            case R.id.layout_top_right_text:
            case R.id.layout_top_right_icon:
                saveData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the repeat screen is used. Its repeat value replaces the
        // schedule's, and its weekdays replace mWeeks only for weekly repeat, so a one-time choice
        // clears them.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Schedule tmpSch = (Schedule) data.getExtras().get("Schedule");
            getSchedule().setRepeat(tmpSch.getRepeat());
            mWeeks.clear();
            if (2 == tmpSch.getRepeat()) {
                mWeeks.addAll(tmpSch.getWeek());
            }
            updateData();
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        jumpToFunction(true);
    }

    /**
     * True if any field differs from its loadData snapshot. A null label always counts as changed,
     * and the null check has to come before the equals call.
     */
    private boolean isChanged() {
        boolean isChanged = (oIs24Hours != is24Hours)
                || (oOnOFF != getSchedule().getSwitcher())
                || (oHours != mCurHours)
                || (oMinutes != mCurMinutes)
                || (oMode != getSchedule().getMode())
                || (oTemp != getSchedule().getTemperature())
                || (oFan != getSchedule().getWind())
                || (!oWeekStr.equals(mCurWeekStr))
                || (getSchedule().getLabel() == null)
                || (!getSchedule().getLabel().equals(oLabel));
        return isChanged;
    }

    /**
     * Falls back to a dialog without device temperature limits if none was built. The dialog works
     * on the live schedule, so its choices apply directly.
     */
    private void showSettingsDialog() {
        if (mScheduleDialog == null) {
            mScheduleDialog = new ScheduleDialog(ScheduleActivity.this);
        }

        mScheduleDialog.setSchedule(getSchedule());
        mScheduleDialog.builderDialog();
    }

    /**
     * @description name dialog
     */
    public void showNameDialog() {
        // Confirming stores the typed text as the label and redraws. Duplicate names are only
        // checked when saving.
        NameDialog.Builder builder = new NameDialog.Builder(ScheduleActivity.this);
        builder.setTitle(R.string.Label);
        final String msg = getSchedule().getLabel();
        builder.setMessage(StringUtils.isNullorEmpty(msg) ? "" : msg);
        builder.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    getSchedule().setLabel(builder.getMessage());
                    refresh();
                    dialog.dismiss();
                });

        builder.setNegativeButton(R.string.Cancel,
                (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Asks whether to leave with unsaved edits; yes closes the screen without saving, no just
     * closes the dialog.
     */
    public void showDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setMessage(R.string.change_not_saved_tips);
        builder.setPositiveButton(R.string.yes_but,
                (dialog, which) -> {
                    jumpToFunction();
                    dialog.dismiss();
                });
        builder.setNegativeButton(R.string.no_but,
                (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Stamps the user and app ids before sending. The time-format preference is saved at this
     * point even if the server later rejects the schedule. The loading indicator shown here is
     * hidden by the duplicate-name check, onSucceed or onError.
     */
    private void saveData() {

        showLoad();
        if (Content.userInfo != null) {
            getSchedule().setUserId(Content.userInfo.getId());
        }
        getSchedule().setAppId(Constant.APPID);
        SharedPreferencesTool.saveBooleanBySharedPreferences(ScheduleActivity.this,
            IS_12H_KEY,
            !is24Hours);
        updateScheduleToServer(getSchedule());
    }

    /**
     * update schedule to server
     */
    private void updateScheduleToServer(Schedule schedule) {
        if (schedule == null) {
            return;
        }
        // Rejects a label already used by another AC schedule, unless it is the label this
        // schedule loaded with.
        if (ScheduleHelper.isACScheduleContainSameName(schedule.getLabel())
                && !TextUtils.equals(mScheduleOriginLabel, schedule.getLabel())) {
            postShowToast(getString(R.string.schedule_repeat_name_tip));
            hideLoad();
            return;
        }
        // A negative id means the schedule has never been stored, so it is added; otherwise it is
        // updated.
        String url = schedule.getScheduleId() < 0 ? "/schedule/add" : "/schedule/update";
        RequestUtils.request(url, schedule, this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.left:
                is24Hours = true;
                break;
            case R.id.right:
                is24Hours = false;
                break;
        }
        updateWheelView();
    }

    @Override
    public void DataReceive(String msg) {

        // errCode 0 posts message 99 to UIHandler; any other code posts message 0 with its text.
        // Codes 3106, 3204 and 3205 also open the login screen and close this one.
        JSONObject jsonObject = (JSONObject) JSONObject.parse(msg);
        if (jsonObject.containsKey("errCode")) {
            int errCode = jsonObject.getInteger("errCode");
            if (errCode == 0) {
                UIHandler.sendEmptyMessage(99);

            } else {
                UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                // these error codes require logging in again
                if (errCode == 3106 || errCode == 3204 || errCode == 3205) {
                    startActivity(new Intent(ScheduleActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onSucceed(String url, ResultModel result) {
        super.onSucceed(url, result);
        hideLoad();
        printLog("onComplete");
        if (result != null && !TextUtils.isEmpty(result.getErrCode()) && result.getErrCode().equals("0")) {
            jumpToFunction();
        } else if (result != null && !TextUtils.isEmpty(result.getErrMsg())) {
            ToastUtil.show(ScheduleActivity.this, result.getErrMsg());
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        hideLoad();
        printLog("onError");
        jumpToFunction();
    }

    /**
     * Returns a new blank Schedule on every call when none is set, so values written into that
     * returned object are not kept.
     */
    public Schedule getSchedule() {
        if (mSchedule != null) {
            return mSchedule;
        }
        return new Schedule();
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    public Schedule getOriginSchedule() {
        return mOriginSchedule;
    }

    public void setOriginSchedule(Schedule mOriginSchedule) {
        this.mOriginSchedule = mOriginSchedule;
    }

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog scheduleDialog) {
        this.mScheduleDialog = scheduleDialog;
    }

    private ScheduleDialog generateScheduleDialog() {
        // Reads the cooling temperature limits from the current device's B5 capability data. Any
        // failure, such as no current device or a different capability type, falls back to a
        // dialog without limits.
        try {
            int minTempC = ((CmdB5) getDevice().getB5()).cool_adjust_down_temp;
            int maxTempC = ((CmdB5) getDevice().getB5()).cool_adjust_up_temp;
            L.d(TAG, "minTempC: " + minTempC + " maxTempC: " + maxTempC);
            return new ScheduleDialog(ScheduleActivity.this, minTempC, maxTempC);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            return new ScheduleDialog(ScheduleActivity.this);
        }
    }

    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }

    /**
     * Index 0 is AM and index 1 is PM, matching the index TimerUtil.get12HourAMPMIndex returns and
     * get24Hour accepts.
     */
    private String[] mAMPMContent = {"AM", "PM"};
    /**
     * Hour of day from Calendar.HOUR_OF_DAY or TimerUtil.get24Hour, independent of the wheel
     * format; updateData and the snapshot both use it.
     */
    private int mCurHours;
    private int mCurMinutes;
    /**
     * Request code for the repeat-day screen, checked in onActivityResult.
     */
    public static final int REQUEST_CODE = 200;

    /**
     * Empty for a new schedule, so any existing name counts as a duplicate when saving it.
     */
    private String mScheduleOriginLabel = "";
}
