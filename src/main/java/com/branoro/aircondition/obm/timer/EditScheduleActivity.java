/*
 * Edits an existing device schedule or creates a new one, then sends it to the server with the
 * add, update or remove endpoints. loadData takes a Schedule from the launching intent or builds
 * one for the current device, converts its temperature to the device's unit, derives local hours
 * and minutes, and snapshots the starting values. initView builds the wheels and dialogs. Each
 * wheel change goes through onChanged into updateData, which writes UTC time, timezone, weekdays
 * and switcher into the shared Schedule, and updateView renders the labels. Server replies arrive
 * in onSucceed or onError, and both may close the screen. isChanged compares the live values
 * against the snapshot so that leaving with unsaved edits asks for confirmation.
 */
package com.branoro.aircondition.obm.timer;

import android.app.Activity;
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

public class EditScheduleActivity extends JBaseActivity implements RadioGroup.OnCheckedChangeListener, OnWheelChangedListener, ResponseHandler {

    public static final String TAG = "EditScheduleActivity";
    /**
     * On/Off
     */
    private WheelView mONOFFWheel;
    /**
     * 时
     */
    private WheelView mHourWheel;
    /**
     * 分
     */
    private WheelView mMinWheel;
    /**
     * AM or PM
     */
    private WheelView mAMPMWheel;

    private int mCurHours; // 当前的时（24小时）
    private int mCurMinutes; // 当前的分
    private List<Integer> mWeeks = new ArrayList<Integer>(); // 当前要执行的星期

    private TextView mLabelTxt; // 显示Label内容的控件
    private TextView mRepeatDayTxt; // 显示重复天数的控件
    private TextView mSettingTxt; // 显示设置内容
    private Dialog deleteDialog;

    private int mHourIndex = 0; // 当前小时的索引
    private int mMinsIndex = 0; // 当前分钟的索引
    private int mAMPMIndex = 0; // 当前ampm的索引
    private int mOnOFfIndex = 0; // 当前On，Off的索引

    private RadioGroup mRadioGroup; // 12或者24小时

    private boolean is24Hours = true; // 当前是否24小时显示，默认是

    private Schedule mSchedule;
    private Schedule mOriginSchedule;
    private ScheduleDialog mScheduleDialog; // 设置模式、温度、风速的对话框
    private String mCurWeekStr; // 当前重复的内容
    private String oWeekStr; // 修改前星期内容

    private int oMode; // 修改前模式
    private int oTemp; // 修改前温度
    private int oFan; // 修改前风速
    private int oHours;
    private int oMinutes;
    private int oOnOFF; // 修改前开关
    private boolean oIs24Hours = true;
    private String oLabel = "";

    private String[] mONOFFContent;
    private String[] mAMPMContent = {"AM", "PM"};
    private String mScheduleOriginLabel = "";
    private boolean mIsModifyTypeAC = true; // true为空调定时

    /**
     * Request code for the repeat-day picker; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * The stored preference is true when the user chose 12-hour display, so it holds the negation
     * of is24Hours.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups during the base class's
        // creation can find these views.
        setContentView(R.layout.activity_edit_schedule);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        // 初始化标题
        initTitle(R.string.Schedule);
    }

    @Override
    public void initView() {
        /**
         * On/Off content
         */
        mONOFFContent = new String[]{getResources().getString(R.string.on),
                getResources().getString(R.string.close)};

        // The settings dialog is built with the device's temperature range when available;
        // confirming it re-renders the summary texts and closes it.
        setScheduleDialog(generateScheduleDialog());
        getScheduleDialog().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
                getScheduleDialog().getDialog().dismiss();
            }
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

        mRadioGroup = (RadioGroup) findViewById(R.id.group);
        // Checks the left button for 24-hour display and the right one for 12-hour, using whatever
        // value is24Hours holds at this point.
        mRadioGroup.check(this.is24Hours ? R.id.left : R.id.right);
        mRadioGroup.setOnCheckedChangeListener(this);

        initWheelViews();
        updateView();

        initDialog();
    }

    private void initDialog(){
        deleteDialog = new Dialog(this, R.style.mystyle);
        View view = getLayoutInflater().inflate(R.layout.schedule_delete_dialog, null);
        // The inflated view is added with full width and wrapped height inside a dialog using the
        // custom style.
        deleteDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog!=null){
                    deleteDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog!=null){
                    deleteDialog.dismiss();
                }
                // Removes the schedule being edited; the reply is delivered to this activity's
                // onSucceed or onError, which finish the screen.
                removeScheduleFromServer(getSchedule());
            }
        });
    }

    private void removeScheduleFromServer(Schedule sc){
        showLoad();
        RequestUtils.request("/schedule/remove", sc, this);
    }

    @Override
    public void loadData() {
        super.loadData();

        Intent intent = this.getIntent();
        // A "Schedule" extra means an existing schedule is being edited; without it a new schedule
        // is created.
        if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("Schedule")) {
            Bundle bundle = intent.getExtras();
            setOriginSchedule((Schedule) bundle.get("Schedule"));
            // The working schedule and the origin are the same object, so edits also change the
            // origin; change detection relies on the o* snapshot fields instead.
            setSchedule(getOriginSchedule());
            mScheduleOriginLabel = getOriginSchedule().getLabel();

            // Only "TYPE_AC" selects the AC duplicate-name check in updateScheduleToServer; any
            // other value, or no value, selects the other check.
            String intentStr = intent.getStringExtra("Schedule_TYPE");
            if ("TYPE_AC".equals(intentStr)) {
                mIsModifyTypeAC = true; // 空调
            } else {
                mIsModifyTypeAC = false;
            }
        } else {
            try {
                // 新建一个，采用当前设备的id
                setSchedule(new Schedule( Long.valueOf(Content.currDevice.getApplianceId())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mScheduleOriginLabel = "";
        }

        // The stored temperature is converted to the unit the current device status reports before
        // it is shown or compared.
        if (Content.currstatus!=null){
            int temp = transferTempValue(getSchedule().getTemperature());
            getSchedule().setTemperature(temp);
        }

        Calendar c = Calendar.getInstance();
        // A negative scheduleId marks a schedule that is not yet saved; it gets the current
        // wall-clock time, written into it right away by updateData.
        if (null == getSchedule() || getSchedule().getScheduleId() < 0) {
            // 如果是新建的Schedule时，获取当前的小时和分钟
            mCurHours = c.get(Calendar.HOUR_OF_DAY);
            mCurMinutes = c.get(Calendar.MINUTE);
            updateData();
        } else {
            // Saved schedules keep their time in UTC, so it is converted to a local "HH:mm" string
            // and split into hour and minute.
            String curTime = TimerUtil.toLOCALTime(getSchedule().getTime());
            String[] time = curTime.split(":");
            mCurHours = Integer.parseInt(time[0]);
            mCurMinutes = Integer.parseInt(time[1]);

            // 获取当前需要执行的天
            if (null != getSchedule().getWeek()) {
                mWeeks.addAll(getSchedule().getWeek());
                Collections.sort(mWeeks);
            }
        }

        // Snapshot of the starting values that isChanged compares against.
        oMode = getSchedule().getMode();
        oTemp = getSchedule().getTemperature();
        oFan = getSchedule().getWind();
        oHours = mCurHours;
        oMinutes = mCurMinutes;
        oOnOFF = getSchedule().getSwitcher();

        // Repeat value 2 means weekly on the days in mWeeks; any other value is shown as "Once".
        if (null != getSchedule() && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        oWeekStr = mCurWeekStr;

        oLabel = getSchedule().getLabel();

        // Sets both the live and the original 24-hour flag, so the saved preference alone never
        // counts as a change.
        this.oIs24Hours = this.is24Hours = !SharedPreferencesTool
                .getBooleanBySharedPreferences(this, IS_12H_KEY, "0");
    }

    /**
     * 按当前设备的温度单位转换温度值
     */
    private int transferTempValue(int tempTemp) {
        // A value below 50 is taken as Celsius and converted with c2f when tempUnit is 1. A value
        // above 50 is taken as Fahrenheit and converted with f2c when tempUnit is not 1. Exactly
        // 50, or a value already in the device's unit, is returned unchanged; for example 26 with
        // tempUnit 0 stays 26.
        int resuTemp;
        if ( null == Content.currstatus){
            return tempTemp;
        }
        byte tempUnit = Content.currstatus.tempUnit;
        if (tempTemp < 50 && 1 == Content.currstatus.tempUnit) {
            resuTemp = Integer.valueOf(ScheduleUtil.c2f(String.valueOf(tempTemp)));
        } else if (tempTemp > 50 && 1 != Content.currstatus.tempUnit) {
            resuTemp = Integer.valueOf(ScheduleUtil.f2c(String.valueOf(tempTemp)));
        } else {
            resuTemp = tempTemp;
        }
        return resuTemp;
    }

    private void initWheelViews() {
        mAMPMWheel = (WheelView) findViewById(R.id.ampm);
        mHourWheel = (WheelView) findViewById(R.id.hour);
        mMinWheel = (WheelView) findViewById(R.id.minus);
        mONOFFWheel = (WheelView) findViewById(R.id.onoff);

        // onChanged uses these tags to tell which wheel moved.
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
     * Rebuilt whenever the 12/24-hour mode changes, because the hour range, the AM/PM visibility
     * and the selected indexes all depend on is24Hours.
     */
    private void updateWheelView() {
        // 初始化显示On/Off滚轮

        mONOFFWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mONOFFContent));
        mONOFFWheel.setVisibleItems(7);
        mONOFFWheel.setCyclic(false);
        mONOFFWheel.setVisibility(View.VISIBLE);

        // 初始化显示AM/PM滚轮
        mAMPMWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mAMPMContent));
        mAMPMWheel.setVisibleItems(7);
        mAMPMWheel.setCyclic(false);
        // AM/PM is hidden in 24-hour mode, where the hour wheel alone covers the day.
        mAMPMWheel.setVisibility(this.is24Hours ? View.GONE : View.VISIBLE);

        // Hours run 0 to 23 in 24-hour mode and 0 to 11 in 12-hour mode, formatted with two
        // digits.
        mHourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, is24Hours ? 23 : 11, "%02d"));
        mHourWheel.setCyclic(true);

        mMinWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mMinWheel.setCyclic(true);

        // The hour wheel index and the AM/PM index are both derived from the 24-hour value, so the
        // same time can be shown in either mode.
        mHourIndex = TimerUtil.getHourIndex(mCurHours, is24Hours);
        mMinsIndex = mCurMinutes;
        mAMPMIndex = TimerUtil.get12HourAMPMIndex(mCurHours); // 获取当前小时的AM/PM索引
        // Switcher 2 maps to index 0, the first On/Off entry; any other switcher maps to index 1.
        // updateData maps these indexes back the same way.
        mOnOFfIndex = 1;
        if (2==getSchedule().getSwitcher()){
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

    private void updateView() {
        // Recomputes the repeat text here as well, so isChanged sees an updated mCurWeekStr after
        // the repeat picker returns.
        if (null!=getSchedule()&& 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        mRepeatDayTxt.setText(mCurWeekStr);
        if (StringUtils.isNotEmpty(getSchedule().getLabel())) {
            mLabelTxt.setText(getSchedule().getLabel());
        } else {
            mLabelTxt.setText(getResources().getString(R.string.unnamed));
        }
        int mode =  getSchedule().getMode();
        try {
            // The mode and fan indexes come from the dialog's local value mapping; any exception,
            // such as an index outside the arrays, is printed and the settings text is left as it
            // was.
            String mode_string = mScheduleDialog.getModeContent()[getScheduleDialog().toLocalModeValue(mode)];
            String tem_string = getScheduleDialog().getTempContentDisplay( getSchedule().getTemperature());
            String wind_string = mScheduleDialog.getFanContent()[getScheduleDialog().toLocalWindValue(getSchedule().getWind())];
            String setting_string = mode_string + " " + tem_string + " " + wind_string;
            // Mode 5 shows mode and fan without temperature, and modes 1 and 3 show mode and
            // temperature without fan; other modes show all three.
            if (mode == 5 ) {
                setting_string = mode_string +" "+ wind_string;
            }
            else if(mode==3 || mode==1 )
            {
                setting_string = mode_string + " " + tem_string;
            }
            mSettingTxt.setText(setting_string);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateData() {
        if(getSchedule()!=null){
            // Zero-pads to "HH:mm"; for example 7 and 5 become "07:05" before conversion to UTC
            // time.
            String timestr = mCurHours < 10 ? "0" + mCurHours : String.valueOf(mCurHours);
            timestr += ":";
            timestr += mCurMinutes < 10 ? "0" + mCurMinutes : String.valueOf(mCurMinutes);
            getSchedule().setTime(TimerUtil.toUTCTime(timestr));
            getSchedule().setTimezone(TimerUtil.getCurrentTimeZone());
            getSchedule().setTimezoneName(TimerUtil.getCurrentTimeZoneId());
            // For weekly schedules the week list is replaced only when mWeeks has entries; an
            // empty mWeeks leaves the previous list in place.
            if(2 == getSchedule().getRepeat()){
                if (null != mWeeks && !mWeeks.isEmpty()) {
                    if (getSchedule().getWeek() == null) {
                        getSchedule().setWeek(new ArrayList<Integer>());
                    } else {
                        getSchedule().getWeek().clear();
                    }
                    getSchedule().getWeek().addAll(mWeeks);
                    Collections.sort(getSchedule().getWeek());
                }
            } else {
                // A one-time schedule gets a single weekday, computed in UTC from the same local
                // time string so that it matches the UTC time.
                List<Integer> lists = new ArrayList<Integer>();
                int utcWeek = TimerUtil.getUTCWeek(timestr);
                lists.add(utcWeek);
                getSchedule().setWeek(lists);
            }
            // Index 0 is stored as switcher 2 and index 1 as switcher 1, the reverse of the
            // mapping in updateWheelView.
            getSchedule().setSwitcher(mOnOFfIndex==0 ? 2 : 1);
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String tag = String.valueOf(wheel.getTag());
        if ("hour".equals(tag)) {
            mHourIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, is24Hours, mAMPMIndex);
        } else if ("mins".equals(tag)) {
            mCurMinutes = newValue;
        } else if ("ampm".equals(tag)) {
            mAMPMIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, is24Hours, mAMPMIndex);
        } else if ("onoff".equals(tag)) {
            mOnOFfIndex = newValue;
        }
        // 这里需要更新数据
        updateData();
    }

    private void jumpToFunction() {
        jumpToFunction(false);
    }

    /**
     * When isCheckConfirm is true and something changed, a confirmation dialog is shown instead of
     * finishing; otherwise the screen finishes with no result set.
     */
    private void jumpToFunction(boolean isCheckConfirm) {
        //如果之前对数据有所更改则进行提示
        if (isCheckConfirm && isChanged()) {
            showDialog();
            return;
        }
        this.finish();
    }

    private void jumpToWeekListPage() {
        Intent intent = new Intent(this, ScheduleRepeatActivity.class);
        // The picker receives a new Schedule built from the current one, carrying the current
        // mWeeks, and its reply is handled in onActivityResult.
        Schedule nSchedule = new Schedule(getSchedule());
        nSchedule.setWeek(mWeeks);
        intent.putExtra("Schedule", nSchedule);
        this.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left back button goes through the unsaved-changes check, the same as the
            // system back key.
            case R.id.layout_top_left:
                jumpToFunction(true);
                break;

            case R.id.layout_top_right_text:
            case R.id.layout_top_right_icon:
            case R.id.btn_confirm:
            case R.id.right_part:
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

            case R.id.rl_delete:
                // The delete dialog is shown only when it is not already open and the activity is
                // not finishing.
                if (deleteDialog != null && !deleteDialog.isShowing()  && !isFinishing()) {
                    deleteDialog.show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode){
            case REQUEST_CODE:{
                if (Activity.RESULT_OK == resultCode){
                    // The returned repeat type is copied, and weekdays are kept only when it is
                    // weekly (2); otherwise mWeeks ends up empty.
                    Schedule sh = (Schedule) intent.getExtras().get("Schedule");
                    getSchedule().setRepeat(sh.getRepeat());
                    mWeeks.clear();
                    if (2==sh.getRepeat()){
                        mWeeks.addAll(sh.getWeek());
                    }
                    updateData();   //将传递数据更新到Schedule
                    updateView();   //将传递数据更新到UI
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        this.jumpToFunction(true);
    }

    /**
     * Any difference counts as a change, including a 12/24-hour toggle alone or a null label.
     * Repeat days are compared by their display strings, which updateView keeps current.
     */
    private boolean isChanged() {
        if (
            this.oIs24Hours != this.is24Hours
            || oOnOFF != getSchedule().getSwitcher() || oHours != mCurHours
            || oMinutes != mCurMinutes || oMode != getSchedule().getMode()
            || oTemp != getSchedule().getTemperature() || oFan != getSchedule().getWind()
            || !oWeekStr.equals(mCurWeekStr)
            || (getSchedule().getLabel() == null || !getSchedule().getLabel()
                .equals(oLabel))) {
            return true;
        } else {
            return false;
        }
    }

    private void showSettingsDialog() {
        // Creates a default dialog if generateScheduleDialog has not run yet, then binds it to the
        // working schedule.
        if (null == mScheduleDialog) {
            mScheduleDialog = new ScheduleDialog(this);
        }
        mScheduleDialog.setSchedule(getSchedule());
        mScheduleDialog.builderDialog();
    }

    @SuppressWarnings("deprecation")
    public void showNameDialog() {
        NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.Label);
        String msg = getSchedule().getLabel();
        if (StringUtils.isNullorEmpty(msg)) {
            msg = "";
        }
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    // The label is stored as typed; the summary texts are refreshed before the
                    // dialog closes.
                    getSchedule().setLabel(builder.getMessage());
                    refresh();
                    dialog.dismiss();
                });

        builder.setNegativeButton(R.string.Cancel,
                (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    @SuppressWarnings("deprecation")
    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog
                .Builder(this);
        builder.setMessage(R.string.change_not_saved_tips);
        builder.setPositiveButton(R.string.yes_but,
                (dialog, which) -> {
                    // Confirming discards the unsaved edits and finishes without the change check.
                    jumpToFunction();
                    dialog.dismiss();
                });

        builder.setNegativeButton(R.string.no_but,
                (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Save the data
     */
    private void saveData() {
        showLoad();
        // The user id is attached only when user info is present; the app id is always set.
        if (null != Content.userInfo) {
            getSchedule().setUserId(Content.userInfo.getId());
        }
        getSchedule().setAppId(Constant.APPID);
        // The 12/24-hour preference is saved before the request, whatever the server later
        // replies.
        SharedPreferencesTool.saveBooleanBySharedPreferences(EditScheduleActivity.this, IS_12H_KEY, !is24Hours);
        updateScheduleToServer(getSchedule()); //保存SCHEDULE到服务器
    }

    private void updateScheduleToServer(Schedule schedule){
        if (schedule==null) return;
        boolean isRepeat;
        if (mIsModifyTypeAC){
            // Checks whether another schedule of the same kind already uses this label.
            isRepeat = ScheduleHelper.isACScheduleContainSameName(schedule.getLabel());
        }else {
            isRepeat = ScheduleHelper.isDHScheduleContainSameName(schedule.getLabel());
        }
        // A duplicate label blocks saving unless it equals the label the schedule had when the
        // screen opened; for example, resaving "Night" unchanged is allowed, but renaming to an
        // existing "Night" is not.
        if (isRepeat && !TextUtils.equals(mScheduleOriginLabel, schedule.getLabel())) {
            postShowToast(getString(R.string.schedule_repeat_name_tip));
            hideLoad();
            return;
        }
        String url = "/schedule/add";
        // A non-negative scheduleId means the schedule already exists on the server, so it is
        // updated instead of added.
        if ( schedule.getScheduleId() >= 0 ) {
            url = "/schedule/update";
        }
        RequestUtils.request(url, schedule, this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.left:{
                is24Hours = true;
            }
            break;

            case R.id.right:{
                is24Hours = false;
            }
            break;
        }
        updateWheelView();
    }

    /**
     * Handles raw JSON replies that carry errCode: 0 sends message 99 to the UI handler, and any
     * other code sends message 0 with its text. Codes 3106, 3204 and 3205 also open the login
     * screen and finish this one. Replies without errCode are ignored.
     */
    @Override
    public void DataReceive(String json) {
        JSONObject jsonObject = (JSONObject) JSONObject.parse(json);
        if (jsonObject.containsKey("errCode")) {
            // 智能云服务返的报错信息
            int errCode = jsonObject.getInteger("errCode");
            if (errCode == 0) {
                UIHandler.sendEmptyMessage(99);
            } else {
                UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errCode)).sendToTarget();
                if (errCode == 3106 || errCode == 3204 || errCode == 3205){
                    startActivity(new Intent(this, LoginActivity.class));
                    this.finish();
                }
            }
        }
    }

    @Override
    public void onSucceed(String uri, ResultModel result) {
        hideLoad();
        printLog("onComplete");
        super.onSucceed(uri, result);
        if (result != null
                && !TextUtils.isEmpty(result.getErrCode())
                && result.getErrCode().equals("0")) {
            jumpToFunction();
        } else {
            if (result != null && !TextUtils.isEmpty(result.getErrMsg())) {
                ToastUtil.show(this, result.getErrMsg());
            }
        }
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        hideLoad();
        printLog("onError");
        jumpToFunction();
    }

    /**
     * Never returns null; without a set schedule each call returns a new empty Schedule that is
     * not stored, so changes made to it are lost.
     */
    public Schedule getSchedule() {
        if (mSchedule != null) {
            return mSchedule;
        } else {
            return new Schedule();
        }
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    public Schedule getOriginSchedule() {
        return mOriginSchedule;
    }

    public void setOriginSchedule(Schedule originSchedule) {
        this.mOriginSchedule = originSchedule;
    }

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog scheduleDialog) {
        this.mScheduleDialog = scheduleDialog;
    }

    /**
     * The dialog's temperature bounds come from the current device's B5 cooling limits; any
     * exception, such as a missing device or a failed cast, falls back to a dialog with default
     * bounds.
     */
    private ScheduleDialog generateScheduleDialog(){
        try{
            int minTempC =((CmdB5)getDevice().getB5()).cool_adjust_down_temp;
            int maxTempC =((CmdB5)getDevice().getB5()).cool_adjust_up_temp;
            L.d(TAG, "minTempC: "+minTempC+" maxTempC: "+maxTempC);
            return new ScheduleDialog(this,minTempC,maxTempC);
        }catch (Exception ex){
            ex.printStackTrace();
            L.e(TAG, ex.getMessage());
            return new ScheduleDialog(this);
        }
    }

    /**
     * Reads the device from the application instance on every call, so it reflects the currently
     * selected device.
     */
    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }

}
