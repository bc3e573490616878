/*
 * Lets the user edit one dehumidifier schedule, or create a new one, and then save it to the
 * server or delete it there. loadData takes the Schedule from the launching intent, or builds one
 * for Content.currDevice, and records its starting values. The wheels, the 12/24-hour radio group,
 * the label dialog, the repeat page and ScheduleDHDialog all change the working fields; each wheel
 * change goes through updateData, which writes the time, week and switch state into mSchedule,
 * while updateView redraws the summary texts. Saving posts to add or update depending on the
 * schedule id, and deleting posts to remove. The results come back through onSucceed or onError,
 * and both can close the screen.
 */
package com.branoro.aircondition.obm.timer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.NameDialog;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.TimerUtil;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Description: 单项除湿机编辑Schedule页面
 */
public class EditScheduleDHActivity extends JBaseActivity implements
        RadioGroup.OnCheckedChangeListener, OnWheelChangedListener,ResponseHandler {

    /**
     * The stored flag is true when 12-hour display was chosen, so the 24-hour state is its
     * negation (see loadData and saveData).
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24"; // 用户选择的是否为12小时制
    /**
     * Request code for ScheduleRepeatActivity; onActivityResult only handles results that carry
     * this code.
     */
    public static final int REQUEST_CODE = 200;

    private String mCurLabel; // 当前的label
    /**
     * Display text for the repeat days, or the "Once" string; isChanged compares it with oWeekStr.
     */
    private String mCurWeekStr;

    private WheelView mMinWheel;
    private WheelView mAMPMWheel;
    private WheelView mHourWheel;
    private WheelView mONOFFWheel; // 开启/关闭

    private Schedule mSchedule;
    /**
     * Repeat weekdays kept sorted; they are copied into the schedule only for weekly repeat
     * (repeat == 2).
     */
    private List<Integer> mWeeks = new ArrayList<Integer>();
    private RadioGroup mRadioGroup;
    private TextView mRepeatDayTxt;
    private TextView mLabelTxt;
    private TextView mSettingTxt;

    private Dialog deleteDialog;

    // 保存原始定时值
    private Schedule mOriginSchedule;

    /**
     * 小时值(转换后)
     */
    private int mCurHours;

    /**
     * Minute value 0–59; it also serves directly as the minute wheel index.
     */
    private int mCurMinutes;
    /**
     * Hour wheel position: 0–23 in 24-hour mode, 0–11 in 12-hour mode; TimerUtil maps it and the
     * AM/PM index back to mCurHours.
     */
    private int mHourIndex = 0;
    private int mMinsIndex = 0;

    private int mAMPMIndex = 0;
    /**
     * Index 0 maps to switcher value 4 and index 1 to switcher value 3 (see updateData and
     * updateWheelView).
     */
    private int mOnOFfIndex = 0;

    /**
     * Radio group state; it decides the hour wheel range and whether the AM/PM wheel is shown.
     */
    private boolean is24Hours = true;
    /**
     * Starting 24-hour state, which isChanged compares against.
     */
    private boolean oIs24Hours = true;
    private String[] mAMPMContent = {"AM", "PM"};
    private String[] mONOFFContent;

    // 原始定时值
    private String oLabel = "";
    /**
     * Starting mode, temperature and fan values, recorded in loadData so that isChanged can find
     * unsaved edits.
     */
    private int oMode;
    private int oTemp;
    private int oFan;

    private int oHours;
    private int oMinutes;
    private int oOnOFF;
    private String oWeekStr;

    // 设置参数Dialog
    private ScheduleDHDialog mScheduleDialog;

    /**
     * Label the schedule had when opened, or empty for a new one; a duplicate-name hit is ignored
     * when the label still equals it.
     */
    private String mScheduleOriginLabel = "";
    /**
     * True when the intent marks the schedule as "TYPE_AC"; it picks which name list the duplicate
     * check uses.
     */
    private boolean mIsModifyTypeAC = false;

    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist before the base class setup
        // runs.
        setContentView(R.layout.activity_edit_schedule);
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
        // Index order matters: entry 0 is "on" and entry 1 is "close", which matches the mapping
        // in mOnOFfIndex.
        mONOFFContent = new String[]{getResources()
                .getString(R.string.on),
                getResources().getString(R.string.close)};
        // The dialog is created here, before updateView, because updateView reads its mode,
        // humidity and fan label arrays.
        setScheduleDialog(
                new ScheduleDHDialog(this));
        getScheduleDialog()
                .setOnClickListener(
                        view -> {
                            // When the settings dialog is confirmed, the summary texts are redrawn
                            // from the schedule that the dialog edited.
                            refresh();
                            getScheduleDialog().getDialog().dismiss();
                        });

        findViewById(R.id.week_layout).setOnClickListener(this);
        findViewById(R.id.label_layout).setOnClickListener(this);
        findViewById(R.id.settings_layout).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.rl_delete).setOnClickListener(this);

        mLabelTxt = (TextView) findViewById(R.id.label_repeat_day);
        mRepeatDayTxt = (TextView) findViewById(R.id.time_repeat_day);
        mSettingTxt = (TextView) findViewById(R.id.settings_repeat_day);
        mRepeatDayTxt.setText("");

        mRadioGroup = findViewById(R.id.group);
        mRadioGroup.check(is24Hours ? R.id.left : R.id.right);
        mRadioGroup.setOnCheckedChangeListener(this);

        // The wheels are positioned from mCurHours, mCurMinutes, is24Hours and the schedule's
        // switcher, which loadData fills, so loadData must already have run.
        initWheelViews();
        updateView();

        initDialog();
    }

    /**
     * Builds the delete confirmation; cancel only closes it, and delete closes it and then sends
     * the remove request.
     */
    private void initDialog() {
        deleteDialog = new Dialog(this, R.style.mystyle);
        View mDeleteLayout = getLayoutInflater().inflate(R.layout.schedule_delete_dialog, null);
        deleteDialog.addContentView(mDeleteLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDeleteLayout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }
        });
        mDeleteLayout.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                removeScheduleFromServer(getSchedule());
            }
        });
    }

    /**
     * The server reply comes back through onSucceed or onError, and both close the screen on
     * success or on error.
     */
    private void removeScheduleFromServer(Schedule schedule) {
        showLoad();
        RequestUtils.request("/schedule/remove",schedule,this);
    }

    @SuppressWarnings("unchecked")
    public void loadData() {
        super.loadData();
        Intent i = getIntent();

        // With a "Schedule" extra the screen edits that schedule; otherwise it creates a new one
        // for the current device.
        if (i != null && i.getExtras() != null
                && i.getExtras().containsKey("Schedule")) {
            setOriginSchedule((Schedule) i.getExtras().get("Schedule"));
            setSchedule(getOriginSchedule());
            this.mScheduleOriginLabel = getOriginSchedule().getLabel();

            if ("TYPE_AC".equals(i
                    .getStringExtra("Schedule_TYPE"))) {
                this.mIsModifyTypeAC = true;
            } else {
                this.mIsModifyTypeAC = false;
            }

        } else {
            if (Content.currDevice != null) {
                // A new schedule gets type 1 and a temperature of 35, which is the lowest value
                // updateView accepts.
                setSchedule(new Schedule(
                        Long.parseLong(Content.currDevice.getApplianceId())));
                getSchedule().setType(1);
                // 默认温度值
                getSchedule().setTemperature(35);
            }
            this.mScheduleOriginLabel = "";
        }

        // If neither source gave a schedule, the screen closes at once, because the code below
        // needs one.
        if (mSchedule == null) {
            finish();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // A stored schedule keeps its time in UTC; TimerUtil converts it to local "HH:mm", which
        // is split into hours and minutes.
        if (getSchedule() != null && getSchedule().getScheduleId() >= 0) {
            String[] pre = TimerUtil.toLOCALTime(getSchedule().getTime())
                    .split(":");
            mCurHours = Integer.parseInt(pre[0]);
            mCurMinutes = Integer.parseInt(pre[1]);
            if (getSchedule().getWeek() != null) {
                mWeeks.addAll(getSchedule().getWeek());
                Collections.sort(mWeeks);
            }
        } else {
            // A new schedule starts at the current local time, and updateData writes that time,
            // its timezone and its week into it right away.
            mCurHours = calendar.get(Calendar.HOUR_OF_DAY);
            mCurMinutes = calendar.get(Calendar.MINUTE);
            updateData();
        }

        // 需要保存原来的值，用于判断有没有更改
        oMode = getSchedule().getMode();
        oTemp = getSchedule().getTemperature();
        oFan = getSchedule().getWind();

        // These starting values are taken after the time has been worked out, so a new schedule
        // only counts as changed once the user edits something.
        oHours = mCurHours;
        oMinutes = mCurMinutes;
        oOnOFF = getSchedule().getSwitcher();

        if (getSchedule() != null && 2 == getSchedule()
                .getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        oWeekStr = mCurWeekStr;
        oLabel = getSchedule().getLabel();

        // The stored flag means 12-hour mode, so both the current and the starting 24-hour state
        // are set to its negation.
        boolean status = SharedPreferencesTool.getBooleanBySharedPreferences(
                this, IS_12H_KEY, "0");
        oIs24Hours = is24Hours = !status;
    }

    /**
     * 初始化
     */
    private void initWheelViews() {
        // Each wheel is tagged so that the shared onChanged listener can tell which one moved.
        mAMPMWheel = (WheelView) findViewById(R.id.ampm);
        mHourWheel = (WheelView) findViewById(R.id.hour);
        mMinWheel = (WheelView) findViewById(R.id.minus);
        mONOFFWheel = (WheelView) findViewById(R.id.onoff);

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
     * 更新wheelview
     */
    private void updateWheelView() {
        // Called again whenever the 12/24-hour mode changes, so it rebuilds the adapters and
        // recomputes every index from mCurHours and mCurMinutes instead of keeping the old
        // positions.
        mONOFFWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mONOFFContent));
        mONOFFWheel.setVisibleItems(7);
        mONOFFWheel.setCyclic(false);
        mONOFFWheel.setVisibility(View.VISIBLE);

        mAMPMWheel
                .setViewAdapter(new ArrayWheelAdapter<String>(this, mAMPMContent));
        mAMPMWheel.setVisibleItems(7);
        mAMPMWheel.setCyclic(false);
        // In 24-hour mode the AM/PM wheel is hidden, because the hour wheel already covers 0–23.
        mAMPMWheel.setVisibility(is24Hours ? View.GONE : View.VISIBLE);

        /************ 初始化小时值 start *************/
        mHourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, is24Hours ? 23
                : 11, "%02d"));
        mHourWheel.setCyclic(true);
        /************ 初始化小时值 end *************/

        /************ 初始化分钟值 start *************/
        mMinWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mMinWheel.setCyclic(true);
        /************ 初始化分钟值 end *************/

        mHourIndex = TimerUtil.getHourIndex(mCurHours,is24Hours);
        mMinsIndex = mCurMinutes;
        mAMPMIndex = TimerUtil.get12HourAMPMIndex(mCurHours);
        // The on/off wheel shows "close" unless the switcher is 4.
        mOnOFfIndex = 1;
        if (getSchedule().getSwitcher() == 4) {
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
     * 更新显示值
     */
    private void updateView() {
        // Rebuilds the repeat text, the label (or "unnamed") and the settings summary from the
        // schedule as it is now.
        if (getSchedule() != null && 2 == getSchedule()
                .getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        this.mRepeatDayTxt.setText(mCurWeekStr);
        if (StringUtils.isNotEmpty(getSchedule().getLabel())) {
            this.mLabelTxt.setText(getSchedule().getLabel());
        } else {
            this.mLabelTxt.setText(getResources().getString(R.string.unnamed));
        }

        int mode = this.getSchedule().getMode();
        // 模式
        String TemperatureStr = mScheduleDialog.getModeContent()[getScheduleDialog()
                .toLocalModeValue(mode)];

        // The temperature is clamped to 35–85 and written back to the schedule, because it indexes
        // the humidity array below.
        if (this.getSchedule().getTemperature() < 35) {
            this.getSchedule().setTemperature(35);
        } else if (this.getSchedule().getTemperature() > 85) {
            this.getSchedule().setTemperature(85);
        }

        // 除湿值
        String dehumidifyStr = mScheduleDialog.getDehumidify()[this.getSchedule()
                .getTemperature() / 5 - 7];
        // 风速
        String FanStr = mScheduleDialog.getFanContent()[getScheduleDialog().toLocalWindValue(this.getSchedule().getWind())];
        String stringBuffer = (TemperatureStr + " "
                + dehumidifyStr + " " + FanStr);

        // Modes 2 and 3 leave out the humidity value, and modes 4, 6 and 7 show only the mode
        // name; any other mode shows all three parts.
        switch (mode) {
            case 2:
            case 3:
                stringBuffer = TemperatureStr + " "
                        + FanStr;
                break;
            case 4:
            case 6:
            case 7:
                stringBuffer = TemperatureStr;
                break;
        }
        mSettingTxt.setText(stringBuffer);
    }

    /**
     * 更新用户数据
     */
    private void updateData() {
        // Pads the time to "HH:mm" (9:05 gives "09:05") before converting it to UTC, and stamps
        // the device's current timezone offset and id.
        if (getSchedule() != null) {
            String hour = mCurHours < 10 ? "0" + mCurHours : String
                    .valueOf(mCurHours);
            String mins = mCurMinutes < 10 ? "0" + mCurMinutes : String
                    .valueOf(mCurMinutes);
            getSchedule().setTime(TimerUtil.toUTCTime(hour + ":" + mins));
            getSchedule().setTimezone(TimerUtil.getCurrentTimeZone());
            getSchedule().setTimezoneName(TimerUtil.getCurrentTimeZoneId());
            if (2 == getSchedule().getRepeat()) {
                // For weekly repeat the schedule's week list is refilled from mWeeks only when
                // mWeeks has entries; an empty selection leaves the old list as it is.
                if (mWeeks != null && !mWeeks.isEmpty()) {

                    if (getSchedule().getWeek() == null) {
                        getSchedule().setWeek(new ArrayList<Integer>());
                    } else if (!getSchedule().getWeek().isEmpty()) {
                        getSchedule().getWeek().clear();
                    }
                    getSchedule().getWeek().addAll(mWeeks);
                    Collections.sort(getSchedule().getWeek());
                }
            } else {
                // A one-time schedule gets a single UTC weekday taken from the chosen time, since
                // the UTC day can differ from the local one.
                List<Integer> mTemp = new ArrayList<Integer>();
                mTemp.add(TimerUtil.getUTCWeek(hour + ":" + mins));
                getSchedule().setWeek(mTemp);
            }
            // 0 是开启/1 关闭
            getSchedule().setSwitcher(
                    mOnOFfIndex == 0 ? 4 : 3);
        }
    }

    /**
     * 监听滚动条
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newIndex) {
        // Hour and AM/PM changes each recompute the 24-hour value from both indexes, so moving
        // either wheel keeps mCurHours correct.
        String tag = String.valueOf(wheel.getTag());
        if ("hour".equals(tag)) {
            mHourIndex = newIndex;
            mCurHours = TimerUtil.get24Hour(newIndex,is24Hours,mAMPMIndex);
        } else if ("mins".equals(tag)) {
            mCurMinutes = newIndex;
        } else if ("ampm".equals(tag)) {
            mAMPMIndex = newIndex;
            mCurHours = TimerUtil.get24Hour(mHourIndex,is24Hours,newIndex);
        } else if ("onoff".equals(tag)) {
            mOnOFfIndex = newIndex;
        }

        // Every wheel movement writes straight into the schedule, so the schedule always matches
        // what the wheels show.
        updateData();
    }


    private void jumpToFunction() {
        jumpToFunction(false);
    }

    /**
     * Only a forced exit with unsaved edits asks for confirmation; every other path closes the
     * screen.
     */
    private void jumpToFunction(boolean force) {
       if(force && isChanged()){
           showDialog();
       }else {
           finish();
       }
    }

    private void jumpToWeekListPage() {
        Intent it = new Intent(this, ScheduleRepeatActivity.class);
        // A copy carrying the current weekdays is sent, so the repeat page starts from the
        // selection shown here.
        Schedule schedule=new Schedule(this.getSchedule());
        schedule.setWeek(mWeeks);
        it.putExtra("Schedule", schedule);
        startActivityForResult(it, REQUEST_CODE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every top-right or confirm control saves; the top-left back control goes through the
            // unsaved-changes check.
            case R.id.layout_top_right_icon:
            case R.id.right_part:
            case R.id.btn_confirm:
            case R.id.layout_top_right_text: {
                saveData();
                break;
            }
            case R.id.label_layout:
                showNameDialog();
                break;
            case R.id.layout_top_left:
                jumpToFunction(true);
                break;

            case R.id.week_layout:
                jumpToWeekListPage();
                break;

            case R.id.settings_layout:
                showSettingsDialog();
                break;

            case R.id.rl_delete:
                // The delete dialog is only shown when it is not already showing and the activity
                // is not finishing.
                if (deleteDialog != null && !deleteDialog.isShowing() && !isFinishing()) {
                    deleteDialog.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The repeat mode is taken from the result; weekdays are kept only for weekly repeat
            // (2), and otherwise mWeeks stays empty.
            Schedule schedule = (Schedule) i.getExtras().get("Schedule");
            getSchedule().setRepeat(schedule.getRepeat());
            mWeeks.clear();
            if (2 == schedule.getRepeat()) {
                mWeeks.addAll(schedule.getWeek());
            }
            // updateData runs before updateView so that the schedule's week list matches the new
            // repeat mode before the texts are redrawn.
            updateData();
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
       jumpToFunction(true);
    }

    private boolean isChanged() {
        // Compares every tracked field with its starting value; a null label also counts as a
        // change.
        return oIs24Hours != is24Hours
                || oOnOFF != this.getSchedule().getSwitcher()
                || oHours != mCurHours || oMinutes != mCurMinutes
                || oMode != this.getSchedule().getMode()
                || oTemp != this.getSchedule().getTemperature()
                || oFan != this.getSchedule().getWind()
                || !oWeekStr.equals(mCurWeekStr)
                || this.getSchedule().getLabel() == null
                || !this.getSchedule().getLabel().equals(oLabel);
    }

    private void showSettingsDialog() {
        // The settings dialog edits the shared schedule object itself, so its changes show up in
        // updateView after confirm.
        if (mScheduleDialog == null) {
            mScheduleDialog = new ScheduleDHDialog(this);
        }
        mScheduleDialog.setSchedule(this.getSchedule());
        mScheduleDialog.builderDialog();
    }

    /**
     * 显示修改label dialog
     */
    public void showNameDialog() {
        NameDialog.Builder builder = new NameDialog.Builder(this);
        // 设置标题
        builder.setTitle(R.string.Label);
        String label = getSchedule().getLabel();
        builder.setMessage(StringUtils.isNullorEmpty(label) ? "" : label);
        builder.setPositiveButton(R.string.ok, (dialogInterface,
                                                which) -> {
                    // The entered text is stored as the label without any check; duplicate names
                    // are only caught when saving.
                    getSchedule().setLabel(builder.getMessage());
                    refresh();
                    dialogInterface.dismiss();
                });
        builder.setNegativeButton(R.string.Cancel, (dialogInterface,
                                                    which) -> dialogInterface.dismiss());
        builder.create().show();
    }

    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.change_not_saved_tips);
        // "Yes" saves, and the screen closes only after the server replies; "no" closes without
        // saving.
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
                    saveData();
                    dialog.dismiss();
                });

        builder.setNegativeButton(R.string.no_but, (dialog, which) -> {
                    jumpToFunction();
                    dialog.dismiss();
                });

        builder.create().show();
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // The 12/24-hour preference is stored before the server call, so it is kept even when the
        // duplicate-name check stops the save.
        showLoad();
        if (Content.userInfo != null) {
            getSchedule().setUserId(Content.userInfo.getId());
        }
        getSchedule().setAppId(Constant.APPID);
        SharedPreferencesTool.saveBooleanBySharedPreferences(this, IS_12H_KEY,
                !is24Hours);
        updateScheduleToServer(getSchedule());
    }

    /**
     * 把修改后的Schedule上传至服务器
     */
    private void updateScheduleToServer(Schedule msg) {
        if (msg == null) {
            return;
        }

        // Which name list is checked depends on the schedule type; keeping the original label is
        // allowed, so re-saving an unchanged name passes.
        if (mIsModifyTypeAC) {
            if (ScheduleHelper.isACScheduleContainSameName(msg.getLabel())
                    && !TextUtils.equals(this.mScheduleOriginLabel, msg.getLabel())) {
                postShowToast(
                        getString(R.string.schedule_repeat_name_tip));
                hideLoad();
                return;
            }

        } else {
            if (ScheduleHelper.isDHScheduleContainSameName(msg.getLabel())
                    && !TextUtils.equals(this.mScheduleOriginLabel, msg.getLabel())) {
                postShowToast(
                        getString(R.string.schedule_repeat_name_tip));
                hideLoad();
                return;
            }

        }

        // A negative schedule id means the schedule is not on the server yet, so it is added;
        // otherwise it is updated.
        RequestUtils.request(msg.getScheduleId() < 0 ? "/schedule/add" : "/schedule/update", msg, this);
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {

        // Only the 24-hour flag changes here; mCurHours stays the same and the wheels are rebuilt
        // around it.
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
    public void DataReceive(String data) {
        // An errCode of 0 posts message 99 to UIHandler; any other code posts its text as message
        // 0.
        JSONObject object=(JSONObject)JSONObject.parse(data);
        if(object.containsKey("errCode")){
            int errCode=object.getInteger("errCode");
            if(errCode==0){
                UIHandler.sendEmptyMessage(99);
            }else{
                String msg= StringUtils.errorCodeToString(errCode);
                UIHandler.obtainMessage(0,msg).sendToTarget();
                // For these three error codes, the login screen is opened and this one is closed.
                if(errCode==3106||errCode==3204||errCode==3205){
                    startActivity(new Intent(this,LoginActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onSucceed(String token, ResultModel data) {
        super.onSucceed(token,data);
        hideLoad();
        printLog("onComplete");
        // Only an errCode of exactly "0" closes the screen; on any other reply the server message
        // is shown and the edits stay open.
        if(data!=null&&!TextUtils.isEmpty(data.getErrCode())&&data.getErrCode().equals("0")){
            jumpToFunction();
        }else {
            if(data!=null&&!TextUtils.isEmpty(data.getErrMsg())){
                ToastUtil.show(this,data.getErrMsg());
            }
        }
    }

    @Override
    public void onError(MSmartErrorMessage exception) {
        // After an error the loading view is hidden and the screen closes without retrying.
        hideLoad();
        printLog("onError");
        jumpToFunction();
    }


    /**
     * When no schedule is set, a new unattached Schedule is returned, so writes made through it
     * are not kept.
     */
    public Schedule getSchedule() {
        if (mSchedule != null) {
            return mSchedule;
        }
        return new Schedule();
    }

    public void setSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }

    public Schedule getOriginSchedule() {
        return mOriginSchedule;
    }

    public void setOriginSchedule(Schedule mOriginSchedule) {
        this.mOriginSchedule = mOriginSchedule;
    }

    public ScheduleDHDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDHDialog mScheduleDialog) {
        this.mScheduleDialog = mScheduleDialog;
    }
}
