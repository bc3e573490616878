package com.branoro.aircondition.obm.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.branoro.aircondition.obm.R;

/**
 * Bottom sheet telling that the dehumidifier's water tank is full. Reset closes it and hands on
 * to the listener (the caller resets the water level); Cancel only closes it.
 */
public class DMWaterFullDialog {

    private final Context mContext;
    private final OnClickBtnListener mListener;
    private Dialog mDialog;

    public DMWaterFullDialog(Context context, OnClickBtnListener listener) {
        mContext = context;
        mListener = listener;
    }

    public DMWaterFullDialog builder() {
        View view = View.inflate(mContext, R.layout.tools_dialog_dm_water_full, null);
        view.findViewById(R.id.tools_btn_water_reset).setOnClickListener(v -> {
            mDialog.dismiss();
            if (mListener != null) {
                mListener.onClickReset();
            }
        });
        view.findViewById(R.id.tools_btn_water_cancel).setOnClickListener(v -> mDialog.dismiss());

        mDialog = DMWaterNormalDialog.bottomSheet(mContext, view);
        return this;
    }

    /**
     * Does nothing before builder() or while the sheet is showing.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public interface OnClickBtnListener {
        void onClickReset();
    }
}
