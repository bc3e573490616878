/*
 * Shows a bottom-anchored dialog with a four-option radio group and saves the chosen option as an
 * index from 0 to 3 under the preference key "DM_BASIC_INFORMATION_SELECTION". builder() creates
 * the Dialog, so it must run before show(), dismiss() or setCanceledOnTouchOutside(). It reads the
 * stored index, checks the matching radio button, and only then attaches the change listener that
 * writes each new choice back to preferences. The OK button passes its click to the optional
 * outside listener and then closes the dialog, so the latest choice is already saved when that
 * listener runs.
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;

public class DmBasicInformation2Dialog {

    private View mOkBtn;
    private Context mContext;

    private Dialog mDialog;
    private View.OnClickListener mOnClickListener;
    private RadioGroup mSelectionGroup;

    public DmBasicInformation2Dialog(Context context) {
        mContext = context;
    }

    public DmBasicInformation2Dialog builder() {

        // Defaults to 0 when nothing is stored, so the first option is checked on first use. A
        // stored value outside 0–3 matches no case and leaves every button unchecked.
        int selection = ((int) SharedPreferencesTool.getObj(mContext, "DM_BASIC_INFORMATION_SELECTION", 0));

        // 获取Dialog布局
        View view = View.inflate(mContext, R.layout.activity_dm_informatiom2_dialog, null);
        mOkBtn = view.findViewById(R.id.btn_ok);
        // The outside listener runs before dismiss(), so it still sees the dialog showing.
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnClickListener() != null) {
                    getOnClickListener().onClick(v);
                }
                dismiss();
            }
        });
        mSelectionGroup = view.findViewById(R.id.selectionGroup);
        // Runs before the change listener is attached, so restoring the saved choice does not
        // write it back again.
        switch (selection){
            case 0:
                mSelectionGroup.check(R.id.selection1);
                break;
            case 1:
                mSelectionGroup.check(R.id.selection2);
                break;
            case 2:
                mSelectionGroup.check(R.id.selection3);
                break;
            case 3:
                mSelectionGroup.check(R.id.selection4);
                break;
        }
        // Maps radio ids back to the same 0–3 indices used when restoring, e.g. choosing
        // selection3 stores 2.
        mSelectionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.selection1:
                        saveLocalRecord(0);
                        break;
                    case R.id.selection2:
                        saveLocalRecord(1);
                        break;
                    case R.id.selection3:
                        saveLocalRecord(2);
                        break;
                    case R.id.selection4:
                        saveLocalRecord(3);
                        break;
                }
            }
        });

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);
        // With both flags false, neither the back key nor a touch outside closes the dialog; the
        // OK button is the way out.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public DmBasicInformation2Dialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Guarded so that a second call while the dialog is visible does nothing.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void saveLocalRecord(int selection){
        SharedPreferencesTool.putObj(mContext, "DM_BASIC_INFORMATION_SELECTION", selection);
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
