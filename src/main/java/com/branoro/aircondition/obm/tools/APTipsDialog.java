/*
 * Builds a full-width, bottom-anchored dialog with two buttons whose taps are forwarded to an
 * OnBtnClickListener. The constructor only caches the default display. builderDialog inflates the
 * layout, wires the buttons and shows the dialog, so each call makes a new dialog. Back and
 * outside touches cannot dismiss it, and neither button dismisses it, so the caller closes it
 * through the public mDialog.
 */
package com.branoro.aircondition.obm.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.aircondition.obm.R;

public class APTipsDialog {

    private Context mContext;
    private Display mDisplay;
    private View mView;
    public Dialog mDialog;
    /**
     * Read at tap time, so it may be set before or after builderDialog. When it is null, taps do
     * nothing.
     */
    private OnBtnClickListener onBtnClickListener;

    public APTipsDialog(Context context) {
        this.mContext = context;
        init();
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void init() {
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ap_tips_dialog, null);
        // The minimum width is the screen width, so the content spans the whole bottom of the
        // screen.
        mView.setMinimumWidth(mDisplay.getWidth());
        mView.findViewById(R.id.tv_unblingking).setOnClickListener(view -> {
            if(onBtnClickListener != null){
                onBtnClickListener.onUnblingkingClick();
            }
        });
        mView.findViewById(R.id.tv_blinking).setOnClickListener(view -> {
            if(onBtnClickListener != null){
                onBtnClickListener.onBlinking();
            }
        });
    }

    public void builderDialog() {
        initView();
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(mView);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        window.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The window is as wide as the screen, with zero offset from the bottom-center gravity.
        lp.width = mDisplay.getWidth();
        window.setAttributes(lp);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public interface OnBtnClickListener{
        void onUnblingkingClick();
        void onBlinking();
    }

}
