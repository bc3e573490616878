package com.branoro.aircondition.obm.dialog;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.branoro.aircondition.obm.R;

/**
 * The dehumidifier's fan speed picker: High (tag 1), Medium (tag 2) and Low (tag 3). Confirm
 * closes it and gives the chosen tag and its label to the listener; Cancel just closes it.
 * builder() builds and shows it.
 */
public class WindSettingDialog {

    private static final int[] LABELS = {R.string.views_wind_high, R.string.views_wind_medium, R.string.views_wind_low};

    private final Context mContext;
    private OnclickConfirmListener mListener;

    public WindSettingDialog(Context context) {
        mContext = context;
    }

    public void setOnclickConfirm(OnclickConfirmListener listener) {
        mListener = listener;
    }

    public void builder() {
        RadioGroup group = new RadioGroup(mContext);
        for (int i = 0; i < LABELS.length; i++) {
            RadioButton button = new RadioButton(mContext);
            button.setId(i + 1);
            button.setText(LABELS[i]);
            group.addView(button);
        }
        group.check(1);
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.views_wind_title)
                .setContentView(group)
                .setNegativeButton(R.string.views_cancel, null)
                .setPositiveButton(R.string.views_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    int tag = group.getCheckedRadioButtonId();
                    if (mListener != null && tag >= 1) {
                        mListener.onConfirm(tag, mContext.getString(LABELS[tag - 1]));
                    }
                })
                .create()
                .show();
    }

    public interface OnclickConfirmListener {
        /**
         * @param tag  1 high, 2 medium, 3 low
         * @param data the label of the chosen speed
         */
        void onConfirm(int tag, String data);
    }
}
