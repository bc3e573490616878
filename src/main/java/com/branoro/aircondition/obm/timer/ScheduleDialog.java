/*
 * Shows a bottom-sheet dialog with three wheel pickers that edit the mode, target temperature and
 * fan speed of a Schedule in place. A constructor fixes the temperature range: the region list, a
 * range widened or narrowed from min/max, or the defaults. It then calls init to build the label
 * arrays from the device's supported-function flags and the temperature unit. builderDialog
 * inflates the layout, fills the wheels and moves them to the schedule's values. After that, each
 * wheel change goes through the to*Value helpers into server codes and is written straight into
 * the schedule, so setSchedule and setOnClickListener must be called before builderDialog.
 */
package com.branoro.aircondition.obm.timer;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.region.RegionHelper;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.command.DeviceStatus;
import com.branoro.cons.Content;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定时设置弹框
 * <p/>
 */
public class ScheduleDialog implements OnWheelChangedListener {

    private Context mContext;

    private Schedule mSchedule;

    private Display mDisplay;
    private Dialog mDialog;

    private View mView;

    private WheelView mModeWheel;
    private WheelView mTempWheel;
    private WheelView mFanWheel;

    private View.OnClickListener mOnClickListener;

    /**
     * Every mode label in a fixed order (dry, auto, cool, heat, fan); used when no
     * supported-function flags are available.
     */
    private String[] sModeContent;
    /**
     * Labels actually shown on the mode wheel; wheel positions are turned back into codes by label
     * text, so this can be any subset of sModeContent.
     */
    private String[] mModeContent;
    private String[] mTempContent;
    private String[] mFanContent;
    /**
     * Scratch list that init refills with the labels of the supported modes before copying it into
     * mModeContent.
     */
    private List<String> mModeList = new ArrayList<>();

    /**
     * Value for callers to set and read; nothing in this class reads it.
     */
    private int tag;

    //温度下限默认值
    private int mMinTemC = 17;

    /**
     * Together with mMinTemC this is the value at index 0 of the list in use; onChanged adds it to
     * a wheel index and getTempContentIndex subtracts it, so it must match the first entry of that
     * list.
     */
    private int mMinTemF = 62;

    //region: 埃及/阿联酋等中东地区,温度范围仅支持20-28C(对应68F-82F)
    private String[] sTemCInRegionUAE = new String[]{"20\u2103", "21\u2103", "22\u2103", "23\u2103", "24\u2103", "25\u2103", "26\u2103", "27\u2103", "28\u2103"};
    private String[] sTemFInRegionUAE = new String[]{"68\u2109", "69\u2109", "70\u2109", "71\u2109", "72\u2109", "73\u2109", "74\u2109", "75\u2109", "76\u2109", "77\u2109", "78\u2109", "79\u2109", "80\u2109", "81\u2109", "82\u2109"};
    //endregion

    //摄氏温度
    private String[] sTemC = {"17\u2103", "18\u2103", "19\u2103", "20\u2103", "21\u2103", "22\u2103", "23\u2103", "24\u2103", "25\u2103", "26\u2103", "27\u2103", "28\u2103", "29\u2103", "30\u2103"};

    //华氏温度
    private String[] sTemF = {"62\u2109", "63\u2109", "64\u2109", "65\u2109", "66\u2109", "67\u2109", "68\u2109", "69\u2109", "70\u2109", "71\u2109", "72\u2109", "73\u2109", "74\u2109", "75\u2109", "76\u2109", "77\u2109", "78\u2109", "79\u2109", "80\u2109", "81\u2109", "82\u2109", "83\u2109", "84\u2109", "85\u2109", "86\u2109"};

    /**
     * Uses the fixed 17–30 °C / 62–86 °F lists, or the narrow region lists, and takes the unit
     * from the shared current status in init.
     */
    public ScheduleDialog(Context context) {
        this.mContext = context;
        //region: 模式列表
        sModeContent = new String[]{getContext().getResources().getString(R.string.dry_), getContext().getResources().getString(R.string.auto_), getContext().getResources().getString(R.string.cool_), getContext().getResources().getString(R.string.heat_), getContext().getResources().getString(R.string.fan_)};
        //endregion

        //region: 温度范围默认值
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            // The arrays and minima are swapped together so index arithmetic stays right: index 0
            // now means 20 °C or 68 °F.
            this.sTemC = sTemCInRegionUAE;
            this.sTemF = sTemFInRegionUAE;
            this.mMinTemC = 20;
            this.mMinTemF = 68;
        } else {
            this.mMinTemC = 17;
            this.mMinTemF = 62;
        }
        //endregion

        init();
    }

    /**
     * Builds the temperature lists from a device-reported range, except in the Egypt/UAE region,
     * where the fixed narrow range is used and min/max are ignored.
     */
    public ScheduleDialog(Context context, int min, int max) {
        this.mContext = context;
        //region: 模式列表
        sModeContent = new String[]{getContext().getResources().getString(R.string.dry_), getContext().getResources().getString(R.string.auto_), getContext().getResources().getString(R.string.cool_), getContext().getResources().getString(R.string.heat_), getContext().getResources().getString(R.string.fan_)};
        //endregion

        //region: 温度范围动态设置
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            this.sTemC = sTemCInRegionUAE;
            this.sTemF = sTemFInRegionUAE;
            this.mMinTemC = 20;
            this.mMinTemF = 68;
        } else {
            // A zero or negative bound on either side counts as no reported range, so the 17–30 °C
            // defaults are kept.
            if (min > 0 && max > 0) {
                try {
                    // Both lists are derived from the default arrays; for example min 16, max 32
                    // gives 16–32 °C and 60–90 °F.
                    String sTemC[] = generateTemC(min, max);
                    String sTemF[] = generateTemF(min, max);
                    this.sTemC = sTemC;
                    this.sTemF = sTemF;

                    //region: 设置摄氏/华氏下限
                    this.mMinTemC = min;
                    // Reads the two leading characters of the first Fahrenheit label, so "60℉"
                    // gives 60, keeping the Fahrenheit offset in step with the generated list.
                    this.mMinTemF = Integer.parseInt(sTemF[0].substring(0, 2));
                    //endregion
                } catch (Exception ex) {
                    // If a generator throws, for instance when min trims more entries than the
                    // list holds, the fields have not been replaced yet; these assignments refer
                    // to the fields themselves, so the default arrays stay and the minima return
                    // to 17 and 62.
                    ex.printStackTrace();
                    this.sTemC = sTemC;
                    this.sTemF = sTemF;
                    this.mMinTemC = 17;
                    this.mMinTemF = 62;
                }
            } else {
                this.mMinTemC = 17;
                this.mMinTemF = 62;
            }
        }
        //endregion

        init();
    }

    /**
     * Same defaults as the first constructor, but the temperature unit comes from the given status
     * instead of the shared current status.
     */
    public ScheduleDialog(Context context, DeviceStatus deviceStatusValue) {
        this.mContext = context;
        //region: 模式列表
        sModeContent = new String[]{getContext().getResources().getString(R.string.dry_), getContext().getResources().getString(R.string.auto_), getContext().getResources().getString(R.string.cool_), getContext().getResources().getString(R.string.heat_), getContext().getResources().getString(R.string.fan_)};
        //endregion

        //region: 温度范围默认值
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            this.sTemC = sTemCInRegionUAE;
            this.sTemF = sTemFInRegionUAE;
            this.mMinTemC = 20;
            this.mMinTemF = 68;
        } else {
            this.mMinTemC = 17;
            this.mMinTemF = 62;
        }
        //endregion

        init(deviceStatusValue);
    }

    /**
     * Only fills the label arrays the wheels will show, so it must run after the temperature
     * fields are set and before builderDialog, as the constructors do.
     */
    public void init() {
        //region: 模式列表
        if (getModeList() == null) {
            setModeList(new ArrayList<String>());
        }

        getModeList().clear();

        // Labels are added in the same order as sModeContent, so a device supporting only cool and
        // heat shows exactly those two.
        if (Content.currFuncs != null) {
            if (Content.currFuncs.dry)
                getModeList().add(getContext().getResources().getString(R.string.dry_));

            if (Content.currFuncs.auto)
                getModeList().add(getContext().getResources().getString(R.string.auto_));

            if (Content.currFuncs.cool)
                getModeList().add(getContext().getResources().getString(R.string.cool_));

            if (Content.currFuncs.hot)
                getModeList().add(getContext().getResources().getString(R.string.heat_));

            if (Content.currFuncs.wind)
                getModeList().add(getContext().getResources().getString(R.string.fan_));
        }

        // With no flags, or with every flag false, the full five-mode list is used instead of an
        // empty wheel.
        if (Content.currFuncs == null
                || getModeList() == null
                || getModeList().isEmpty()) {
            mModeContent = sModeContent;
        } else {
            mModeContent = getModeList().toArray(new String[getModeList().size()]);
        }
        //endregion

        mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        //region: 温度列表
        mTempContent = sTemC;
        // Unit 1 selects Fahrenheit; any other value, or no current status, keeps Celsius.
        if (Content.currstatus != null && Content.currstatus.tempUnit == 1)
            mTempContent = sTemF;
        //endregion

        //region: 风量列表
        mFanContent = new String[]{getContext().getResources().getString(R.string.Auto), getContext().getResources().getString(R.string.Low), getContext().getResources().getString(R.string.schedule_medium), getContext().getResources().getString(R.string.High)};
        //endregion
    }

    /**
     * Same as init() except that the unit comes from the passed status; a null status means
     * Celsius.
     */
    public void init(DeviceStatus status) {
        //region: 模式列表
        if (getModeList() == null) {
            setModeList(new ArrayList<String>());
        }

        getModeList().clear();

        if (Content.currFuncs != null) {
            if (Content.currFuncs.dry)
                getModeList().add(getContext().getResources().getString(R.string.dry_));

            if (Content.currFuncs.auto)
                getModeList().add(getContext().getResources().getString(R.string.auto_));

            if (Content.currFuncs.cool)
                getModeList().add(getContext().getResources().getString(R.string.cool_));

            if (Content.currFuncs.hot)
                getModeList().add(getContext().getResources().getString(R.string.heat_));

            if (Content.currFuncs.wind)
                getModeList().add(getContext().getResources().getString(R.string.fan_));
        }

        if (Content.currFuncs == null
                || getModeList() == null
                || getModeList().isEmpty()) {
            mModeContent = sModeContent;
        } else {
            mModeContent = getModeList().toArray(new String[getModeList().size()]);
        }
        //endregion

        mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        //region: 温度列表
        mTempContent = sTemC;
        if (status != null && status.tempUnit == 1)
            mTempContent = sTemF;
        //endregion

        //region: 风量列表
        mFanContent = new String[]{getContext().getResources().getString(R.string.Auto), getContext().getResources().getString(R.string.Low), getContext().getResources().getString(R.string.schedule_medium), getContext().getResources().getString(R.string.High)};
        //endregion
    }

    /**
     * Inflates the sheet, binds the three wheels and both buttons, then fills and positions the
     * wheels; it runs before the Dialog exists, which works because the cancel handler fetches the
     * dialog only when clicked.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_schedule, null);

        // Stretches the content to the full screen width so the sheet spans the bottom edge.
        mView.setMinimumWidth(mDisplay.getWidth());

        mModeWheel = (WheelView) mView.findViewById(R.id.mode);
        mTempWheel = (WheelView) mView.findViewById(R.id.temperature);
        mFanWheel = (WheelView) mView.findViewById(R.id.fan);

        // 取消按钮
        mView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // Confirm gets whatever listener is set at this moment; setting one after builderDialog
        // does not reach this button.
        mView.findViewById(R.id.confirm_btn).setOnClickListener(getOnClickListener());

        updateWheelView();
    }

    /**
     * Binds each wheel to its label array, installs the per-mode touch locks, registers this class
     * for changes and finally moves the wheels to the schedule's values.
     */
    private void updateWheelView() {
        //模式
        mModeWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mModeContent));
        mModeWheel.setVisibleItems(5);
        mModeWheel.setCyclic(false);
        mModeWheel.setVisibility(View.VISIBLE);

        //温度
        mTempWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mTempContent));
        mTempWheel.setVisibleItems(5);
        mTempWheel.setCyclic(false);
        mTempWheel.setVisibility(View.VISIBLE);


        // Touch filter that blocks the temperature wheel while the schedule is in fan mode (code
        // 5).
        mTempWheel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getSchedule().getMode() == 5) {// 送风模式时不能操作
                    // The toast appears only on a touch-down that ClickUtil does not flag as a
                    // fast repeat; returning true consumes every event so the wheel cannot scroll.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!ClickUtil.isFastDoubleClick())
                            ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                    }
                    return true;
                }

                return false;
            }
        });

        //风力
        mFanWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mFanContent));
        mFanWheel.setVisibleItems(5);
        mFanWheel.setCyclic(false);
        mFanWheel.setVisibility(View.VISIBLE);

        mFanWheel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Codes follow toServerModeValue, 1 being auto and 3 dry; the toast and event
                // consumption work as on the temperature wheel.
                if (getSchedule().getMode() == 1 || getSchedule().getMode() == 3) {// 自动模式和抽湿模式不能操作
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!ClickUtil.isFastDoubleClick())
                            ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                    }
                    return true;
                }

                return false;
            }
        });

        // Registered after the adapters are set, so every later scroll writes through onChanged
        // into the schedule.
        mModeWheel.addChangingListener(this);
        mTempWheel.addChangingListener(this);
        mFanWheel.addChangingListener(this);

        initData();
    }

    /**
     * Moves each wheel to the schedule's stored values; without a schedule the wheels stay at
     * index 0.
     */
    private void initData() {
        if (getSchedule() == null) {
            return;
        }
        // A mode code becomes the position of its label in the possibly filtered list; a mode the
        // device does not list lands on index 0.
        mModeWheel.setCurrentItem(toLocalModeValue(getSchedule().getMode()));
        // Wind codes 1–3 match wheel indexes directly and code 4 (auto) becomes index 0.
        mFanWheel.setCurrentItem(toLocalWindValue(getSchedule().getWind()));
        // getTempContentIndex chooses the offset from the value itself, so a stored 72 selects
        // index 10 in the default Fahrenheit list.
        if (mTempContent == sTemF) {//华氏
            mTempWheel.setCurrentItem(getTempContentIndex(getSchedule().getTemperature()));
        } else {//摄氏
            mTempWheel.setCurrentItem(getTempContentIndex(getSchedule().getTemperature()));
        }

    }

    /**
     * Public entry point: builds the views, wraps them in a Dialog using the
     * ActionSheetDialogStyle theme and shows it anchored at the bottom centre.
     */
    public void builderDialog() {
        initView();

        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

        mDialog.setContentView(mView);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Zero offsets keep the window flush with the position set by the gravity.
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Display getDisplay() {
        return mDisplay;
    }

    public void setDisplay(Display display) {
        this.mDisplay = display;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }

    public WheelView getModeWheel() {
        return mModeWheel;
    }

    public void setModeWheel(WheelView mModeWheel) {
        this.mModeWheel = mModeWheel;
    }

    public WheelView getTempWheel() {
        return mTempWheel;
    }

    public void setTempWheel(WheelView tempWheel) {
        this.mTempWheel = tempWheel;
    }

    public WheelView getFanWheel() {
        return mFanWheel;
    }

    public void setFanWheel(WheelView fanWheel) {
        this.mFanWheel = fanWheel;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public String[] getModeContent() {
        return mModeContent;
    }

    public void setModeContent(String[] modeContent) {
        this.mModeContent = modeContent;
    }

    public String[] getTempContent() {
        return mTempContent;
    }

    public void setTempContent(String[] tempContent) {
        this.mTempContent = tempContent;
    }

    public String[] getFanContent() {
        return mFanContent;
    }

    public void setFanContent(String[] fanContent) {
        this.mFanContent = fanContent;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public List<String> getModeList() {
        return mModeList;
    }

    public void setModeList(List<String> modeList) {
        this.mModeList = modeList;
    }

    /**
     * Writes each new wheel position into the schedule at once, so changes reach the schedule even
     * when the sheet is then closed with the cancel button, which only dismisses it.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Log.i("JUNE", "newValue=" + newValue);
        if (wheel == mModeWheel) {//模式
            Log.i("JUNE", "mModeWheel newValue=" + newValue);
            getSchedule().setMode(toServerModeValue(newValue));
        } else if (wheel == mTempWheel) {//温度
            Log.i("JUNE", "mTempWheel newValue=" + newValue);
            // The stored temperature is the index plus the list's lowest value; index 8 in the
            // default Celsius list gives 17 + 8 = 25.
            if (mTempContent == sTemF) {//华氏
                getSchedule().setTemperature(newValue + mMinTemF);
            } else {//摄氏
                getSchedule().setTemperature(newValue + mMinTemC);
            }
        } else if (wheel == mFanWheel) {//风力
            Log.i("JUNE", "mFanWheel newValue=" + newValue);
            // Wheel index 0 (Auto) is stored as 4; indexes 1–3 pass through unchanged.
            getSchedule().setWind(toServerWindValue(newValue));
        }
    }

    /**
     * Compares the label at the wheel index by text rather than position, so filtered mode lists
     * still map correctly; an unmatched label keeps the cool code 2, and an out-of-range index is
     * caught and also yields 2.
     */
    public int toServerModeValue(int newValue) {
        // 自动1  制冷2  抽湿3  制热4  送风5, 默认制冷
        int controlValue = 2;
        try {
            String modeStr = mModeContent[newValue];
            if (modeStr.equals(getContext().getString(R.string.auto_))) {
                controlValue = 1;
            } else if (modeStr.equals(getContext().getString(R.string.cool_))) {
                controlValue = 2;
            } else if (modeStr.equals(getContext().getString(R.string.dry_))) {
                controlValue = 3;
            } else if (modeStr.equals(getContext().getString(R.string.heat_))) {
                controlValue = 4;
            } else if (modeStr.equals(getContext().getString(R.string.fan_))) {
                controlValue = 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return controlValue;
    }

    /**
     * Reverse of toServerModeValue: turns a server mode code into the position of its label in
     * mModeContent; an unknown code is treated as cool.
     */
    public int toLocalModeValue(int modeValue) {
        int modeId = R.string.cool_;
        if (modeValue == 1) {//auto
            modeId = R.string.auto_;
        } else if (modeValue == 2) {//cool
            modeId = R.string.cool_;
        } else if (modeValue == 3) {//dry
            modeId = R.string.dry_;
        } else if (modeValue == 4) {//heat
            modeId = R.string.heat_;
        } else if (modeValue == 5) {//fan
            modeId = R.string.fan_;
        }
        int index = 0;
        try {
            // indexOf gives -1 when the shown list lacks that label, which is then replaced by the
            // first entry.
            index = Arrays.asList(mModeContent).indexOf(getContext().getResources().getString(modeId));
            if (index < 0) {
                index = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * 获取mTempContent索引(0到mTempContent.length-1)
     */
    private int getTempContentIndex(int temNumber) {
        // Values above 50 are taken as Fahrenheit: 25 gives 25 - 17 = 8 and 72 gives 72 - 62 = 10;
        // anything outside the list is clamped to its first or last entry.
        int tag = temNumber;
        tag = tag - (temNumber > 50 ? mMinTemF : mMinTemC);
        if (tag >= mTempContent.length) {
            tag = mTempContent.length - 1;
        } else if (tag < 0) {
            tag = 0;
        }
        return tag;
    }


    /**
     * 获取温度值在mTempContent中对应的显示文字.
     */

    public String getTempContentDisplay(int temNumber) {
        // Returns the label the wheel would show for a stored value with the same clamping, so 99
        // in the default Celsius list yields "30℃".
        int tag = getTempContentIndex(temNumber);
        return mTempContent[tag];
    }

    //region: 根据下限值min和上限值max,计算实际范围 (min默认17c/62f,max默认30c/86f)
    private String[] generateTemC(int min, int max) {
        // Called only outside the region branch, where sTemC still holds the default 17–30 list;
        // each degree below 17 is prepended and each degree above 17 removes one entry from the
        // front.
        List<String> temList = new ArrayList<>(Arrays.asList(sTemC));

        //region: 处理下限
        int diffMin = 17 - min;
        // min 15 gives diffMin 2, prepending 16 and then 15, so the list starts at 15.
        if (diffMin > 0) {//在17基础上,补齐N个数值
            for (int i = 1; i <= diffMin; i++) {
                temList.add(0, (17 - i) + "\u2103");
            }
        }

        if (diffMin < 0) {//比"17"更大,去掉N个数值
            for (int i = diffMin; i < 0; i++) {
                temList.remove(0);
            }
        }
        //endregion

        //region: 处理上限
        int diffMax = max - 30;
        // The top end works the same way from 30: max 28 removes the last two entries, ending at
        // 28, and max 32 appends 31 and 32.
        if (diffMax > 0) {//在30基础上,补齐N个数值
            for (int i = 1; i <= diffMax; i++) {
                temList.add((30 + i) + "\u2103");
            }
        }

        if (diffMax < 0) {//比"30"更小,去掉N个数值
            for (int i = diffMax; i < 0; i++) {
                temList.remove(temList.size() - 1);
            }
        }
        //endregion

        return temList.toArray(new String[temList.size()]);
    }

    /**
     * Mirrors generateTemC on the 62–86 °F list with two Fahrenheit steps per Celsius degree; min
     * 16 prepends 61 and 60, and max 29 removes 86 and 85 so the list ends at 84.
     */
    private String[] generateTemF(int min, int max) {
        List<String> temList = new ArrayList<>(Arrays.asList(sTemF));

        //region: 处理下限
        int diffMin = (17 - min) * 2;
        if (diffMin > 0) {//在62基础上,补齐N个数值
            for (int i = 1; i <= diffMin; i++) {
                temList.add(0, (62 - i) + "\u2109");
            }
        }

        if (diffMin < 0) {//比"62"更大,去掉N个数值
            for (int i = diffMin; i < 0; i++) {
                temList.remove(0);
            }
        }
        //endregion

        //region: 处理上限
        int diffMax = (max - 30) * 2;
        if (diffMax > 0) {//在86基础上,补齐N个数值
            for (int i = 1; i <= diffMax; i++) {
                temList.add((86 + i) + "\u2109");
            }
        }

        if (diffMax < 0) {//比"86"更小,去掉N个数值
            for (int i = diffMax; i < 0; i++) {
                temList.remove(temList.size() - 1);
            }
        }
        //endregion

        return temList.toArray(new String[temList.size()]);
    }


    //endregion


    //region: 风量协议
    public int toLocalWindValue(int windSpeedValue) {
        // Server wind code 4 is auto and maps to wheel index 0; codes 1–3 are low, medium and high
        // at the same indexes, matching mFanContent's order.
        int windValue = windSpeedValue;
        if (windValue == 4) {
            windValue = 0;
        }
        return windValue;
    }

    /**
     * Inverse of toLocalWindValue, used when the fan wheel moves.
     */
    public int toServerWindValue(int newValue) {
        //newValue=0,1,2,3
        //wind=4,1,2,3
        int windValue = newValue;
        if (windValue == 0) {
            windValue = 4;
        }
        return windValue;
    }
    //endregion

}
