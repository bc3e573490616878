package com.branoro.aircondition.obm.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.aircondition.obm.R;

/**
 * Bottom sheet telling that the dehumidifier's water level is normal; its one button closes it.
 */
public class DMWaterNormalDialog {

    private final Context mContext;
    private Dialog mDialog;

    public DMWaterNormalDialog(Context context) {
        mContext = context;
    }

    public DMWaterNormalDialog builder() {
        View view = View.inflate(mContext, R.layout.tools_dialog_dm_water_normal, null);
        view.findViewById(R.id.tools_btn_water_ok).setOnClickListener(v -> mDialog.dismiss());

        mDialog = bottomSheet(mContext, view);
        return this;
    }

    /**
     * The water-level sheets' dialog: view at the bottom of the screen, full width.
     */
    static Dialog bottomSheet(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.bottom_view_style);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Does nothing before builder() or while the sheet is showing.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
