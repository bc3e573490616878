package com.branoro.aircondition.obm.dialog;

import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * Tells the user that the air conditioner's water tank is full and must be emptied. One OK button closes it. Call builder() before show().
 */
public class WaterFullTipsDialog {

    private final Context mContext;
    private CustomDialog mDialog;

    public WaterFullTipsDialog(Context context) {
        mContext = context;
    }

    public WaterFullTipsDialog builder() {
        mDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.views_water_full_title)
                .setMessage(R.string.views_water_full_message)
                .setPositiveButton(R.string.views_ok, null)
                .create();
        return this;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
