/*
 * Lets the user pick power, mode and a temperature or humidity for one device, then writes that
 * choice back into it on confirm. The dialog is made only through Builder.create(), and setDevice
 * must follow before it is shown, because the views get their texts only from setDevice and the
 * mode starts at 0, which has no label. Button clicks change only the fields mPowerOn, mMode and
 * mValue and redraw through updateViews; the Device is touched only by setDevice and save.
 */
package com.branoro.aircondition.obm.newversion.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

/**
 * Sets what a scene does with one device: power on or off, the mode, and the temperature (air
 * conditioner, 17..30 °C or 62..86 °F in the unit the device shows, from the device's Express,
 * which keeps it in that unit) or the target humidity (dehumidifier,
 * 35..85 % in steps of 5). Confirm writes the choice into the Device (its status for power, and
 * for the dehumidifier mode and humidity; its Express for the air conditioner's mode and
 * temperature, the values a scene sends), closes the dialog and tells the listener; Cancel
 * closes it and changes nothing.
 */
public class SetDeviceDialog extends Dialog {

    private static final int[] AC_MODES = {R.string.views_mode_auto, R.string.views_mode_cool,
            R.string.views_mode_dry, R.string.views_mode_heat, R.string.views_mode_fan};
    private static final int[] DEHUMI_MODES = {R.string.views_mode_target, R.string.views_mode_continuous,
            R.string.views_mode_smart, R.string.views_mode_dry_clothes};
    /** The air conditioner's fan mode, in which the temperature cannot be set. */
    private static final int AC_MODE_FAN = 5;

    private Device mDevice;
    private OnConfirmClickListener mOnConfirmClickListener;

    private TextView mNameTxt;
    private Button mPowerBtn;
    private Button mModeBtn;
    private Button mMinusBtn;
    private Button mPlusBtn;
    private TextView mValueTxt;

    private boolean mIsDehumidifier;
    private boolean mFahrenheit;
    private boolean mPowerOn;
    /** From 1, as the device codes modes. */
    private int mMode;
    /**
     * Percent for the dehumidifier, otherwise degrees in the unit given by mFahrenheit.
     */
    private int mValue;

    /**
     * Private, so dialogs come only from Builder.
     */
    private SetDeviceDialog(Context context) {
        super(context);
        // Called before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.views_dialog_set_device, null);
        mNameTxt = root.findViewById(R.id.views_set_device_name);
        mPowerBtn = root.findViewById(R.id.views_set_device_power);
        mModeBtn = root.findViewById(R.id.views_set_device_mode);
        mMinusBtn = root.findViewById(R.id.views_set_device_minus);
        mPlusBtn = root.findViewById(R.id.views_set_device_plus);
        mValueTxt = root.findViewById(R.id.views_set_device_value);

        mPowerBtn.setOnClickListener(v -> {
            mPowerOn = !mPowerOn;
            updateViews();
        });
        mModeBtn.setOnClickListener(v -> {
            // Cycles through the 1-based modes, wrapping to 1: with five modes, 3 becomes 4 and 5
            // becomes 1.
            mMode = mMode % getModes().length + 1;
            updateViews();
        });
        mMinusBtn.setOnClickListener(v -> changeValue(-1));
        mPlusBtn.setOnClickListener(v -> changeValue(1));
        root.findViewById(R.id.views_set_device_cancel).setOnClickListener(v -> dismiss());
        // save runs before dismiss and the listener, so the listener already sees the updated
        // Device.
        root.findViewById(R.id.views_set_device_confirm).setOnClickListener(v -> {
            save();
            dismiss();
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });
        setContentView(root);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
    }

    /**
     * Shows device's current choice. A device without a status counts as on, in mode 1.
     */
    public void setDevice(Device device) {
        mDevice = device;
        // Any other type is handled as an air conditioner.
        mIsDehumidifier = "0xA1".equalsIgnoreCase(device.getType());
        mNameTxt.setText(device.getName());
        if (mIsDehumidifier) {
            DeHumidification status = device.getStatus() instanceof DeHumidification
                    ? (DeHumidification) device.getStatus() : null;
            // Power counts as off only when a status exists with powerMode other than 1.
            mPowerOn = status == null || status.powerMode == 1;
            mMode = status == null ? 1 : status.setMode;
            mValue = status == null ? 40 : status.humidity_set;
        } else {
            DeviceStatus status = device.getStatus() instanceof DeviceStatus ? (DeviceStatus) device.getStatus() : null;
            mPowerOn = status == null || status.powerStatus == 1;
            // Celsius unless a status exists with tempUnit 1.
            mFahrenheit = status != null && status.tempUnit == 1;
            // Creating the Express here also serves save, which calls getExpress() without a null
            // check.
            if (device.getExpress() == null) {
                device.setExpress(new Express());
            }
            mMode = device.getExpress().getMode();
            mValue = device.getExpress().toTemperature(mFahrenheit);
        }
        // Keeps mMode a valid index for getModes()[mMode - 1]; a stored mode of 7 becomes 1.
        if (mMode < 1 || mMode > getModes().length) {
            mMode = 1;
        }
        // A zero step clamps the loaded value into range and fills the views.
        changeValue(0);
    }

    private int[] getModes() {
        return mIsDehumidifier ? DEHUMI_MODES : AC_MODES;
    }

    /**
     * Moves the value by steps and keeps it within its range.
     */
    private void changeValue(int steps) {
        if (mIsDehumidifier) {
            // Rounds down to a multiple of 5 before stepping: 47 with 0 steps gives 45, and 85
            // plus one step gives 90, clamped back to 85.
            mValue = Math.max(35, Math.min(85, (mValue / 5 + steps) * 5));
        } else {
            // Clamped to 62..86 for Fahrenheit or 17..30 for Celsius; 31 °C with 0 steps becomes
            // 30.
            mValue = mFahrenheit ? Math.max(62, Math.min(86, mValue + steps))
                    : Math.max(17, Math.min(30, mValue + steps));
        }
        updateViews();
    }

    private void updateViews() {
        Context context = getContext();
        mPowerBtn.setText(context.getString(R.string.views_power, context.getString(mPowerOn ? R.string.views_on : R.string.views_off)));
        mModeBtn.setText(context.getString(R.string.views_mode, context.getString(getModes()[mMode - 1])));
        mValueTxt.setText(mIsDehumidifier ? mValue + "%" : mValue + (mFahrenheit ? "℉" : "℃"));
        // The value can be changed only while power is on, and for the air conditioner not in fan
        // mode (mode 5, the fifth label).
        boolean valueEnabled = mPowerOn && (mIsDehumidifier || mMode != AC_MODE_FAN);
        // With power off, the mode is kept but cannot be changed.
        mModeBtn.setEnabled(mPowerOn);
        mMinusBtn.setEnabled(valueEnabled);
        mPlusBtn.setEnabled(valueEnabled);
    }

    private void save() {
        if (mDevice == null) {
            return;
        }
        if (mIsDehumidifier) {
            // Reuses the device's status when it has the right type, so its other fields are kept;
            // otherwise starts from a new one.
            DeHumidification status = mDevice.getStatus() instanceof DeHumidification
                    ? (DeHumidification) mDevice.getStatus() : new DeHumidification();
            status.powerMode = mPowerOn ? 1 : 0;
            status.setMode = mMode;
            status.humidity_set = mValue;
            mDevice.setStatus(status, false);
        } else {
            DeviceStatus status = mDevice.getStatus() instanceof DeviceStatus
                    ? (DeviceStatus) mDevice.getStatus() : new DeviceStatus();
            status.powerStatus = (byte) (mPowerOn ? 1 : 0);
            mDevice.setStatus(status, false);
            // The air conditioner's mode and temperature go into the Express, not the status.
            mDevice.getExpress().setMode(mMode);
            mDevice.getExpress().setTemperature(mValue);
        }
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SetDeviceDialog create() {
            return new SetDeviceDialog(mContext);
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
