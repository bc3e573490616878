package com.branoro.aircondition.obm.timer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

/**
 * Bottom sheet of a dehumidifier schedule's settings, the dehumidifier's ScheduleDialog: wheels
 * of mode (1 dehumidify, 2 continuous, 3 smart, 4 dry clothes), target humidity (35% to 85% in
 * steps of 5, kept in the schedule's temperature) and fan (auto, low, medium, high). Each wheel
 * change goes straight into the schedule; confirm calls the listener set with setOnClickListener.
 * Continuous, smart and dry clothes take no target humidity, and dry clothes no fan speed.
 */
public class ScheduleDHDialog implements OnWheelChangedListener {

    private static final int MIN_HUMIDITY = 35;
    private static final int HUMIDITY_STEP = 5;

    private final Context mContext;
    private Schedule mSchedule;
    private Dialog mDialog;
    private View.OnClickListener mOnClickListener;

    private WheelView mModeWheel;
    private WheelView mHumidityWheel;
    private WheelView mFanWheel;

    private final String[] mModeContent;
    private final String[] mDehumidify;
    private final String[] mFanContent;

    public ScheduleDHDialog(Context context) {
        mContext = context;
        mModeContent = new String[]{context.getString(R.string.schedule_dh_dehumidify),
                context.getString(R.string.Continuous_Mode), context.getString(R.string.Smart_Mode),
                context.getString(R.string.dry_clothes_Mode)};
        mDehumidify = new String[11];
        for (int i = 0; i < mDehumidify.length; i++) {
            mDehumidify[i] = (MIN_HUMIDITY + i * HUMIDITY_STEP) + "%";
        }
        mFanContent = new String[]{context.getString(R.string.Auto), context.getString(R.string.Low),
                context.getString(R.string.schedule_medium), context.getString(R.string.High)};
    }

    /**
     * Call after setSchedule and setOnClickListener: builds the wheels at the schedule's values and
     * shows the sheet at the bottom.
     */
    public void builderDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_schedule, null);
        mModeWheel = view.findViewById(R.id.mode);
        mHumidityWheel = view.findViewById(R.id.temperature);
        mFanWheel = view.findViewById(R.id.fan);
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> mDialog.dismiss());
        view.findViewById(R.id.confirm_btn).setOnClickListener(mOnClickListener);

        mModeWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mModeContent));
        mHumidityWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mDehumidify));
        mFanWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, mFanContent));
        for (WheelView wheel : new WheelView[]{mModeWheel, mHumidityWheel, mFanWheel}) {
            wheel.setVisibleItems(5);
            wheel.setCyclic(false);
        }
        mHumidityWheel.setOnTouchListener((v, event) -> locked(event, mSchedule.getMode() != 1));
        mFanWheel.setOnTouchListener((v, event) -> locked(event, mSchedule.getMode() == 4));

        if (mSchedule != null) {
            mModeWheel.setCurrentItem(toLocalModeValue(mSchedule.getMode()));
            mHumidityWheel.setCurrentItem(toLocalHumidityValue(mSchedule.getTemperature()));
            mFanWheel.setCurrentItem(toLocalWindValue(mSchedule.getWind()));
        }
        mModeWheel.addChangingListener(this);
        mHumidityWheel.addChangingListener(this);
        mFanWheel.addChangingListener(this);

        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /** A wheel that the mode does not use takes no touch; a tap on it says so. */
    private boolean locked(MotionEvent event, boolean locked) {
        if (locked && event.getAction() == MotionEvent.ACTION_DOWN && !ClickUtil.isFastDoubleClick()) {
            ToastUtil.show(mContext, R.string.function_not_be_used_under_current_mode);
        }
        return locked;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mModeWheel) {
            mSchedule.setMode(newValue + 1);
        } else if (wheel == mHumidityWheel) {
            mSchedule.setTemperature(MIN_HUMIDITY + newValue * HUMIDITY_STEP);
        } else if (wheel == mFanWheel) {
            mSchedule.setWind(newValue == 0 ? 4 : newValue);
        }
    }

    public void setSchedule(Schedule schedule) {
        mSchedule = schedule;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public String[] getModeContent() {
        return mModeContent;
    }

    /** The humidity labels, "35%" .. "85%"; humidity h is at h / 5 - 7. */
    public String[] getDehumidify() {
        return mDehumidify;
    }

    public String[] getFanContent() {
        return mFanContent;
    }

    /** The mode wheel's index of a server mode; an unknown mode shows as dehumidify. */
    public int toLocalModeValue(int mode) {
        return mode >= 1 && mode <= mModeContent.length ? mode - 1 : 0;
    }

    /** The fan wheel's index of a server fan speed: 4 (auto) is 0, 1 to 3 stay. */
    public int toLocalWindValue(int wind) {
        return wind == 4 ? 0 : wind;
    }

    private int toLocalHumidityValue(int humidity) {
        int index = (humidity - MIN_HUMIDITY) / HUMIDITY_STEP;
        return Math.max(0, Math.min(mDehumidify.length - 1, index));
    }
}
