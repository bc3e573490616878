package com.branoro.aircondition.obm.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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

        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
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
