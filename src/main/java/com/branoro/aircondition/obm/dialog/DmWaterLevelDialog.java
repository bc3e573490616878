/*
 * Shows a bottom dialog with a CylinderView where the user picks a water level, and reports the
 * pick through a DMListener. The current water value and the warning level reach the view only
 * inside builder(), so setCurrentValue() and setWaringLevel() or setWaringValue() must be called
 * before it. The confirm button checks the pick against the current water. It either warns and
 * keeps the dialog open, or calls back and closes it.
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.activity.DMListener;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.view.CylinderView;

public class DmWaterLevelDialog {

    private CylinderView mCylinderView;
    private Button mButton;
    /**
     * Stays 0 when setCurrentValue() is never called.
     */
    private int CurrentValue;
    private String mWaringLevel;
    private DMListener mDMListener;

    private Dialog mDialog;
    private Context mContext;


    public DmWaterLevelDialog(Context context){
        mContext = context;
    }

    public DmWaterLevelDialog builder(){
        // 获取Dialog布局
        View view = View.inflate(mContext, R.layout.activity_dm_dialog, null);
        mButton = (Button) view.findViewById(R.id.btn_water_level_dialog);
        mCylinderView = (CylinderView)view.findViewById(R.id.dialog_cylinderView);
        // Sets the view's public flag directly before feeding it the current and warning values.
        mCylinderView.isSetWaterLevel = true;
        mCylinderView.setCurrentWater(CurrentValue);
        mCylinderView.setWarningWater(mWaringLevel);
        mButton.setOnClickListener(view1 -> {
            // Integer.parseInt throws NumberFormatException if the selected level is not numeric.
            int value = Integer.parseInt(mCylinderView.getSelectLevel());
            int maxLevel = mCylinderView.getCurrentMaxLevel(value);
            // A tie counts as too low: if the view reports 40 for the pick and the current value
            // is 40, the toast appears and the dialog stays open. The view is then reset to the
            // stored warning level.
            if((maxLevel <= getCurrentValue())) {
                ToastUtil.show(mContext,"Water level lower than current water, please empty the water tank first.", 1);
                mCylinderView.setWarningWater(mWaringLevel);
            } else {
                if (getDMListener() != null) {
                    // Passes the raw selected string, not the parsed number.
                    getDMListener().onCallback(mCylinderView.getSelectLevel());
                }
                mDialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public DmWaterLevelDialog setCanceledOnTouchOutside(boolean cancel){
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Unlike dismiss(), this does not check isShowing() first.
     */
    public void show(){
        if(mDialog != null){
            mDialog.show();
        }
    }

    public void dismiss(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }

    }


    public int getCurrentValue() {
        return CurrentValue;
    }

    // 当前水位
    public void setCurrentValue(int currentValue) {
        CurrentValue = currentValue;
    }

    // 警告水位
    public void setWaringLevel(int waringLevel) {
        // Converts the number to text, e.g. 3 becomes "3"; both setters write the same field.
        setWaringValue(String.valueOf(waringLevel));
    }

    public void setWaringValue(String waringLevel) {
        mWaringLevel = waringLevel;
    }

    public DMListener getDMListener() {
        return mDMListener;
    }

    public void setDMListener(DMListener DMListener) {
        mDMListener = DMListener;
    }
}
