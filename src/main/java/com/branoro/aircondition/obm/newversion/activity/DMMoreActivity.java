/*
 * Runs the "More" screen for the current device. Tapped rows open other activities, show one of
 * two information dialogs, or open a schedule dialog filled from the device's Express settings.
 * The layout is set before the base onCreate because that onCreate calls initBar, which looks up
 * views in the layout. Device data is fetched from App on every access. getExpressBean attaches a
 * fresh Express when the device has none, so the dialog always has a bean to edit while a device
 * exists.
 */
package com.branoro.aircondition.obm.newversion.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.AboutDHActivity;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.DeviceCheckActivity;
import com.branoro.aircondition.obm.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.aircondition.obm.dialog.DmBasicInformation2Dialog;
import com.branoro.aircondition.obm.dialog.DmBasicInformationDialog;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.timer.ScheduleDialog;
import com.branoro.aircondition.obm.timer.ScheduleHelper;
import com.branoro.aircondition.obm.timer.ScheduleListDHActivity;
import com.branoro.aircondition.obm.timer.ScheduleListDHActivityV2;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.cons.Content;

public class DMMoreActivity extends JBaseActivity {
    private RelativeLayout mRltInformation;
    private DmBasicInformationDialog MDmBasicInformationDialog;

    private RelativeLayout mRltDrainageMode;
    private DmBasicInformation2Dialog mBasic2Dialog;

    private ScheduleDialog mScheduleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dm_more);
        super.onCreate(savedInstanceState);

        mRltInformation = findViewById(R.id.rlt_information);
        mRltDrainageMode = findViewById(R.id.rlt_drainage_mode);

        mRltInformation.setOnClickListener(this);
        mRltDrainageMode.setOnClickListener(this);

        // The dialog is given this activity as its click listener, so its clicks arrive in onClick
        // below.
        MDmBasicInformationDialog = new DmBasicInformationDialog(this);
        MDmBasicInformationDialog.setOnClickListener(this);

        mBasic2Dialog = new DmBasicInformation2Dialog(this);
    }

    @Override
    public void initBar() {
        super.initBar();
        Utils.setAndroidNativeLightStatusBar(this, true);
        initTopLeft(true, R.drawable.dm_back);
        initTitle(getResources().getString(R.string.More), R.color.dm_title_color);
        // The title and action bar are recoloured after the base setup, giving a black title on a
        // transparent bar.
        TextView title = findViewById(R.id.layout_top_title);
        title.setTextColor(Color.BLACK);
        View actionView = findViewById(R.id.function_action_bar);
        actionView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.check_function:
                navigate(DeviceCheckActivity.class);
                break;

            case R.id.schedule_item:
                // ScheduleHelper is asked on each tap which of the two schedule list screens
                // opens.
                boolean enableScheduleV2UI = ScheduleHelper.enableScheduleV2UI();
                if (enableScheduleV2UI) {
                    navigate(ScheduleListDHActivityV2.class);
                } else {
                    navigate(ScheduleListDHActivity.class);
                }
                break;

            case R.id.rl_about:
                navigate(AboutDHActivity.class);
                break;

            case R.id.express_item:
                // With no device or no current status the screen closes instead of showing the
                // dialog. A tempUnit of 1 is passed as true to toTemperature before the dialog
                // reads the bean.
                if (getExpressBean() == null || Content.currstatus == null) {
                    finish();
                } else {
                    getExpressBean().toTemperature(Content.currstatus.tempUnit == 1);
                    showSettingsDialog();
                }
                break;

            case R.id.rl_share_device:
                navigate(ShareDeviceQRCodeDetailsActivity.class);
                break;

            case R.id.rlt_information:
                if (MDmBasicInformationDialog != null) {
                    MDmBasicInformationDialog.builder().show();
                }
                break;

            case R.id.rlt_drainage_mode:
                if (mBasic2Dialog != null) {
                    mBasic2Dialog.builder().show();
                }
                break;

            default:
                break;
        }
    }

    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }

    public Express getExpressBean() {
        if (getDevice() == null || getDevice().getExpress() == null) {
            setExpressBean(new Express());
        }
        // Returns null only when there is no current device; otherwise it returns the device's
        // bean, which was set above if the device had none.
        return getDevice() != null ? getDevice().getExpress() : null;
    }

    private void setExpressBean(Express bean) {
        if (getDevice() != null) {
            getDevice().setExpress(bean);
        }
    }

    private void showSettingsDialog() {
        // The dialog is built once and reused. Each showing gets a new Schedule built from the
        // current Express bean, and the confirm text is replaced only after builderDialog, so
        // getView must already hold the confirm button by then.
        if (getScheduleDialog() == null) {
            setScheduleDialog(new ScheduleDialog(this));
        }
        getScheduleDialog().setSchedule(new Schedule(getExpressBean()));
        getScheduleDialog().builderDialog();
        TextView confirm = (TextView) getScheduleDialog().getView().findViewById(R.id.confirm_btn);
        confirm.setText(R.string.confirm);
    }

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog dialog) {
        this.mScheduleDialog = dialog;
    }
}
