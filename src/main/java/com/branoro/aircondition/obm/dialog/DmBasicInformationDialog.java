/*
 * Lets the user choose a region (EU or US) and a capacity for a device's DMBean, and edits that
 * bean in place on every tap. The device comes from getDevice(): the one passed to setDevice(),
 * otherwise the app's current device. builder() must run first to inflate the views and create the
 * dialog. show() then gives the device a bean if it has none, seeded with location "us" and model
 * "1", and paints the UI from it. Each tap goes through onClick to updateUI, which redraws the
 * highlights and writes model and location into the bean. OK closes the dialog, calls updateDMData
 * on the device, records a preference and forwards the click.
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;

public class DmBasicInformationDialog implements View.OnClickListener {

    private View mAreaEu;
    private View mAreaUs;
    private View mCa20;
    private View mCa35;
    private View mCa50;
    private View mOkBtn;
    private TextView mAreaEuTxt;
    private TextView mAreaUsTxt;
    private TextView mCa20Txt;
    private TextView mCa35Txt;
    private TextView mCa50Txt;
    /**
     * Region currently shown; it is kept between taps so capacity taps know whether only the 20
     * option is offered.
     */
    boolean isEu = false;
    private Context mContext;

    private Dialog mDialog;
    View.OnClickListener mOnClickListener;

    /**
     * Optional override; when null, getDevice() falls back to the app's current device on every
     * call.
     */
    Device mDevice;

    public DmBasicInformationDialog(Context context) {
        mContext = context;
    }

    public DmBasicInformationDialog builder() {

        // 获取Dialog布局
        View view = View.inflate(mContext, R.layout.activity_dm_informatiom_dialog, null);
        mAreaEu = view.findViewById(R.id.area_eu);
        mAreaUs = view.findViewById(R.id.area_us);
        mCa20 = view.findViewById(R.id.capacity_20);
        mCa35 = view.findViewById(R.id.capacity_35);
        mCa50 = view.findViewById(R.id.capacity_50);
        mOkBtn = view.findViewById(R.id.btn_ok);
        mAreaEuTxt = view.findViewById(R.id.area_eu_txt);
        mAreaUsTxt = view.findViewById(R.id.area_us_txt);
        mCa20Txt = view.findViewById(R.id.ca_20_txt);
        mCa35Txt = view.findViewById(R.id.ca_35_txt);
        mCa50Txt = view.findViewById(R.id.ca_50_txt);
        // This class handles all six clicks itself and tells them apart by view identity in
        // onClick.
        mAreaEu.setOnClickListener(this);
        mAreaUs.setOnClickListener(this);
        mCa20.setOnClickListener(this);
        mCa35.setOnClickListener(this);
        mCa50.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);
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

    public DmBasicInformationDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // Without builder() neither the bean seeding nor the UI refresh happens, and nothing is
        // shown.
        if (getDevice() != null && mDialog != null) {
            if (getDevice().getDMBean() == null) {
                DMBean dmBean = new DMBean();
                dmBean.setApplianceId(getDevice().getDeviceId());
                dmBean.setLocation("us");
                // Capacity is stored as a numeric string: "1", "2" or "3" for the 20, 35 and 50
                // options.
                dmBean.setModel("" + 1);
                getDevice().setDMBean(dmBean);
            }
            isEu = getDevice().getDMBean().isEu();
            // Integer.parseInt throws NumberFormatException if the bean's model is not a plain
            // number.
            updateUI(isEu, Integer.parseInt(getDevice().getDMBean().getModel()));
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mOkBtn) {
            dismiss();
            if (getDevice() != null) {
                getDevice().updateDMData();
                // Stores the device id followed by the key text, so device id "A1" gives the value
                // "A1DM_CHOOSE_MODEL_RECORD".
                SharedPreferencesTool.put(mContext, "DM_CHOOSE_MODEL_RECORD", getDevice().getDeviceId() + "DM_CHOOSE_MODEL_RECORD");
            }
            if (getOnClickListener() != null) {
                getOnClickListener().onClick(view);
            }
        } else if (view == mAreaEu) {
            // Changing region always resets capacity to 1, the only option present in both
            // regions.
            isEu = true;
            updateUI(isEu, 1);
        } else if (view == mAreaUs) {
            isEu = false;
            updateUI(isEu, 1);
        } else if (view == mCa20) {
            updateUI(isEu, 1);
        } else if (view == mCa35 && !isEu) {
            updateUI(isEu, 2);
        } else if (view == mCa50 && !isEu) {
            updateUI(isEu, 3);
        }
    }

    /**
     * Selected items get the select drawable with white text, and the others get the unselected
     * drawable with black text. One capacity code drives all three capacity buttons, e.g. capacity
     * 2 highlights only the 35 button.
     */
    private void updateUI(boolean areaEu, int capacity) {
        mAreaEu.setBackgroundResource(areaEu ? R.drawable.dm_more_dialog_select : R.drawable.dm_more_dialog_un_select);
        mAreaUs.setBackgroundResource(areaEu ? R.drawable.dm_more_dialog_un_select : R.drawable.dm_more_dialog_select);

        mAreaEuTxt.setTextColor(mContext.getColor(areaEu ? R.color.white : R.color.black));
        mAreaUsTxt.setTextColor(mContext.getColor(areaEu ? R.color.black : R.color.white));
        if (areaEu) {
            // INVISIBLE rather than GONE keeps their space in the layout, so the 20 option does
            // not shift.
            mCa35.setVisibility(View.INVISIBLE);
            mCa50.setVisibility(View.INVISIBLE);
            mCa20Txt.setText("20 L");
        } else {
            mCa35.setVisibility(View.VISIBLE);
            mCa50.setVisibility(View.VISIBLE);
            mCa20Txt.setText("20 Pint");
        }
        mCa20.setBackgroundResource(capacity == 1 ? R.drawable.dm_more_dialog_select : R.drawable.dm_more_dialog_un_select);
        mCa20Txt.setTextColor(mContext.getColor(capacity == 1 ? R.color.white : R.color.black));
        mCa35.setBackgroundResource(capacity == 2 ? R.drawable.dm_more_dialog_select : R.drawable.dm_more_dialog_un_select);
        mCa35Txt.setTextColor(mContext.getColor(capacity == 2 ? R.color.white : R.color.black));
        mCa50.setBackgroundResource(capacity == 3 ? R.drawable.dm_more_dialog_select : R.drawable.dm_more_dialog_un_select);
        mCa50Txt.setTextColor(mContext.getColor(capacity == 3 ? R.color.white : R.color.black));

        // Writes straight into the device's bean, so the choice is already stored when OK is
        // tapped.
        if (getBean() != null) {
            getBean().setModel("" + capacity);
            getBean().setLocation(areaEu ? "eu" : "us");
        }
    }

    /**
     * Never returns null. With no device it returns a new, unattached DMBean, so changes made to
     * it are not kept anywhere.
     */
    public DMBean getBean() {
        if (getDevice() != null) {
            return getDevice().getDMBean();
        } else {
            return new DMBean();
        }
    }

    /**
     * Does nothing when no device can be resolved.
     */
    public void setBean(DMBean bean) {
        if (getDevice() != null) {
            getDevice().setDMBean(bean);
        }
    }

    /**
     * Can still return null if no device was set and the app has no current device.
     */
    public Device getDevice() {
        return mDevice == null ? App.getInstance().getCurrentDevice() : mDevice;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
