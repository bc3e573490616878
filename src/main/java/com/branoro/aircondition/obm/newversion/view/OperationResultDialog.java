/*
 * Shows, in a full-width dialog anchored to the bottom of the screen, the per-device results of an
 * operation, split into a success list and a failure list. Builder.create inflates the layout,
 * sizes the window, keeps the root view and binds the child views through init, so
 * setDeviceModelList works only on a dialog made by create. show resizes the root to two thirds of
 * the display height before displaying. The next button dismisses the dialog and then notifies the
 * optional OnConfirmClickListener.
 */
package com.branoro.aircondition.obm.newversion.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.newversion.adapter.OperationListAdapter;
import com.branoro.aircondition.obm.newversion.beans.DeviceModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationResultDialog extends Dialog {
    private List<DeviceModel> deviceModelList;
    private MyListView lv_fail;
    private MyListView lv_success;
    private TextView tv_success_title;
    private TextView tv_fail_title;
    private TextView tv_next;
    private LinearLayout ll_root;
    private View mRootLayout;
    private Context mContext;
    private OnConfirmClickListener onConfirmClickListener;

    public OperationResultDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public List<DeviceModel> getDeviceModelList() {
        return deviceModelList;
    }

    /**
     * Fills each model's applianceName from the App device whose id equals its applianceId, then
     * sorts it by errorCode into success or failure and binds one adapter per list. This changes
     * the caller's models in place. applianceId and errorCode must be non-null because equals is
     * called on them.
     */
    public void setDeviceModelList(List<DeviceModel> deviceModelList) {
        this.deviceModelList = deviceModelList;
        List<DeviceModel> failList = new ArrayList<>();
        List<DeviceModel> successList = new ArrayList<>();
        if (deviceModelList != null && !deviceModelList.isEmpty()) {
            for (int i = 0; i < deviceModelList.size(); i++) {
                // Stops at the first matching device; a model with no match keeps whatever
                // applianceName it already had.
                for (int j = 0; j < App.getInstance().getDeviceList().size(); j++) {
                    if (deviceModelList.get(i).applianceId.equals(App.getInstance().getDeviceList().get(j).getDeviceId())) {
                        deviceModelList.get(i).applianceName = App.getInstance().getDeviceList().get(j).getName();
                        break;
                    }
                }
                // Only errorCode "0" or "5050" counts as success; any other code, including an
                // empty one, goes to the failure list.
                if (deviceModelList.get(i).errorCode.equals("0") || deviceModelList.get(i).errorCode.equals("5050")) {
                    successList.add(deviceModelList.get(i));
                } else {
                    failList.add(deviceModelList.get(i));
                }
            }
        }
        // Removal goes through the iterator so that entries can be dropped while looping; models
        // still without a name are shown in neither list.
        for (Iterator<DeviceModel> it = successList.iterator(); it.hasNext();) {
            if (TextUtils.isEmpty(it.next().applianceName)) {
                it.remove();
            }
        }
        for (Iterator<DeviceModel> it = failList.iterator(); it.hasNext();) {
            if (TextUtils.isEmpty(it.next().applianceName)) {
                it.remove();
            }
        }
        OperationListAdapter failLvAdapter = new OperationListAdapter(mContext, failList,false);
        OperationListAdapter successLvAdapter = new OperationListAdapter(mContext, successList,true);
        lv_fail.setAdapter(failLvAdapter);
        lv_success.setAdapter(successLvAdapter);
        // Hides at most one section. With both lists empty, only the success section is hidden and
        // the failure title stays visible over an empty list.
        if (successList.size() == 0) {
            lv_success.setVisibility(View.GONE);
            tv_success_title.setVisibility(View.GONE);
        } else if (failList.size() == 0) {
            lv_fail.setVisibility(View.GONE);
            tv_fail_title.setVisibility(View.GONE);
        }
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public OperationResultDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            OperationResultDialog dialog = new OperationResultDialog(mContext, R.style.ConfigNetDialogStyle);
            // Inflated without a parent, so its size comes from the params passed to
            // addContentView.
            View layout = inflater.inflate(R.layout.dialog_operation_result, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            View view = dialogWindow.getDecorView();
            // Clearing the decor padding lets the MATCH_PARENT width below reach the screen edges.
            view.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            // Kept so that setViewHeight can resize the content on each show.
            dialog.setRootLayout(layout);
            // Runs after addContentView, because findViewById in initView only finds views already
            // in the content.
            dialog.init();
            return dialog;
        }

    }

    private void initView() {
        lv_fail = (MyListView) findViewById(R.id.lv_fail);
        lv_success = (MyListView) findViewById(R.id.lv_success);
        tv_success_title = (TextView) findViewById(R.id.tv_success_title);
        tv_fail_title = (TextView) findViewById(R.id.tv_fail_title);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // Dismisses first, so the listener runs with the dialog already closing.
        tv_next.setOnClickListener((View.OnClickListener) v -> {
            dismiss();
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick();
            }
        });
    }

    private void loadData() {
    }

    private void initBar() {
    }

    /**
     * initView comes last, so it is the step that binds the list and title views used by
     * setDeviceModelList.
     */
    private void init() {
        loadData();
        initBar();
        initView();
    }

    public void setRootLayout(View layout) {
        mRootLayout = layout;
    }

    /**
     * Sets the root height to two thirds of the display in integer math, multiplying before
     * dividing; for a 1920-pixel display that gives 2*1920/3 = 1280. The cast assumes
     * addContentView placed the root in a FrameLayout.
     */
    public void setViewHeight() {
        if (mRootLayout == null || getContext() == null)
            return;

        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        lp.height = 2*d.getHeight()/3;
        mRootLayout.setLayoutParams(lp);
    }

    @Override
    public void show() {
        // Sized on every show, so the height follows the display at the moment the dialog opens.
        setViewHeight();
        super.show();
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }


    public interface OnConfirmClickListener {
        public void onConfirmClick();
    }
}
