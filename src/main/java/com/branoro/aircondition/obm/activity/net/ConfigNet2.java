/*
 * Second pairing step. It shows device-specific instructions, starts Bluetooth LE and Wi-Fi scans
 * through the ConfigManger singleton, and keeps the next button disabled during a ten-second
 * countdown. When ConfigManger reports a scan as done, the registered callback posts
 * ON_SCAN_FINISH to the handler. The handler opens the ConfigNetDialog once, if either result list
 * has entries and the countdown has ticked. The dialog is created lazily and registered with
 * ConfigManger, and onResume forwards refresh to it. onDestroy clears all ConfigManger callbacks,
 * stops config and BLE scanning, and cancels the timer.
 */
package com.branoro.aircondition.obm.activity.net;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.activity.net.ble.CallBack;
import com.branoro.aircondition.obm.activity.net.ble.ConfigManger;
import com.branoro.aircondition.obm.activity.net.ble.ConfigNetDialog;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Description: 联网二
 */
public class ConfigNet2 extends JBaseActivity {

    /**
     * Message code sent from the scan-done callback to the handler.
     */
    private static final int ON_SCAN_FINISH = 101;

    /**
     * One-shot latch for the scan-done handling; it is cleared on the first message whatever the
     * scans found.
     */
    private boolean isFirstShowNetDialog = true;

    private TextView mCautionTxt;
    private TextView mContentTxt;
    private ImageView mTopImg;

    private Button mNextBtn;
    private CountDownTimer mCountDownTimer;

    private String mType;
    private int mSubType;

    private ConfigNetDialog mNetDialog;
    /**
     * Whole seconds left on the countdown, written by onTick; it stays 0 until the first tick, and
     * onFinish does not reset it.
     */
    private int countDownTime;
    private TextView tv_set_mode;

    /**
     * Handler() with no looper binds to the thread that constructs the activity, so the dialog is
     * shown from that thread whichever thread invokes onScanDone.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_SCAN_FINISH) {
                if (!isFirstShowNetDialog) {
                    return;
                }
                // The latch is cleared before the list checks, so if both lists are empty at the
                // first scan-done message, later messages never open the dialog from here.
                isFirstShowNetDialog = false;
                // BLE results are checked first and Wi-Fi results second; either non-empty list,
                // with countDownTime above 0, opens the same dialog.
                if (countDownTime > 0 && !ConfigManger.getInstance().getBleInfoList().isEmpty()) {
                    showNetDialog();
                } else if (countDownTime > 0 && !ConfigManger.getInstance().getWifiList().isEmpty()) {
                    showNetDialog();
                }
            }
        }
    };

    /**
     * Creates the dialog on first use, then shows it unless the activity is finishing or the
     * dialog is already showing, so repeated calls never stack a second show.
     */
    public void showNetDialog() {
        if (isFinishing()) {
            return;
        }
        if (null == mNetDialog) {
            initNetDialog();
        }
        if (mNetDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        mNetDialog.show();
    }

    /**
     * Builds the dialog once and adds it to ConfigManger's callback list, so it receives config
     * events until onDestroy removes all callbacks; back and outside touches cannot cancel it.
     */
    private void initNetDialog() {
        if (null == mNetDialog) {
            ConfigNetDialog.Builder builder = new ConfigNetDialog.Builder(this);
            mNetDialog = builder.create();
            ConfigManger.getInstance().getCallBacks().add(mNetDialog);
            mNetDialog.setCancelable(false);
            mNetDialog.setCanceledOnTouchOutside(false);
            mNetDialog.setActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        // The callbacks include the dialog and the scan listener added in newNetworkBusiness; they
        // are removed before config and BLE scanning are stopped.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        // mNetDialog is null until the first showNetDialog, so a resume before that refreshes only
        // the base class.
        if (null != mNetDialog) {
            mNetDialog.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_2);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Type and subtype come from the shared Content.mNetBean; initBar branches on these
        // values.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        mTopImg = findViewById(R.id.top_img);
        tv_set_mode = findViewById(R.id.tv_set_mode);
        // Four resource IDs are chosen by device type and then subtype; for example, type 0xA1
        // with subtype 1 takes the dm variants, and any other 0xA1 subtype takes the dehumidifier
        // ones.
        int topImg;
        int topTitle;
        int topCaution;
        int topContent;
        if ("0xFD".equals(mType)) {
            topTitle = R.string.air_device_humidifier;
            topImg = R.drawable.add_device_config_humi_two;
            topCaution = R.string.net_caution_humidifier_2;
            topContent = R.string.net_content_humidifier_2;
        } else if ("0xA1".equals(mType)) {
            topTitle = mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum;
            topImg = mSubType == 1 ? R.drawable.add_device_config_dm_two : R.drawable.add_device_config_dehu_two;
            topCaution = mSubType == 1 ? R.string.net_caution_split_2 : R.string.net_caution_dehumidifier_2;
            topContent = mSubType == 1 ? R.string.net_content_dm_2 : R.string.net_content_dehumidifier_2;
        } else {
            if (mSubType == 3) {
                topTitle = R.string.air_device_window_ac;
                topImg = R.drawable.add_device_config_window_airc_two;
                topCaution = R.string.net_caution_window_2;
                topContent = R.string.net_content_window_2;
                tv_set_mode.setText("Set AP Mode By Panel");
            } else if (mSubType == 2) {
                topTitle = R.string.air_device_portable_ac;
                topImg = R.drawable.add_device_config_portable_airc_two;
                topCaution = R.string.net_caution_portable_2;
                topContent = R.string.net_content_portable_2;
                tv_set_mode.setText("Set AP Mode By Panel");
            } else {
                topTitle = mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac;
                topImg = R.drawable.add_device_config_split_two;
                topCaution = R.string.net_caution_split_2;
                topContent = R.string.net_content_split_2;
            }
        }
        initTitle(topTitle);
        setText(mCautionTxt, topCaution);
        setText(mContentTxt, topContent);
        // Only type 0xAC with subtype 1 loads as an animated GIF, cached on disk; that pair
        // reaches the split branch, so the GIF is add_device_config_split_two. All others load as
        // a centre-cropped static image.
        if ("0xAC".equals(mType) && mSubType == 1) {
            Glide.with(this)
                    .asGif()
                    .load(topImg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mTopImg);
        } else {
            Glide.with(this)
                    .load(topImg)
                    .centerCrop()
                    .into(mTopImg);
        }
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.ll_switch).setOnClickListener(this);
        mNextBtn = findViewById(R.id.button);
        mNextBtn.setOnClickListener(this);
        mNextBtn.setEnabled(false);
        // countDownTime is still 0 here, so the label shows the next string with (0) until the
        // first tick replaces it.
        mNextBtn.setText(getResources().getString(R.string.next) + "(" + countDownTime + ")");
        // Cancels any timer from an earlier initView call, so two countdowns never write to the
        // button at once.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        // Ten seconds in one-second steps; the button stays disabled for the whole run and is
        // enabled only in onFinish.
        mCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (null != mNextBtn) {
                    mNextBtn.setEnabled(false);
                }
                // Integer division drops the fraction: 7400 ms left gives 7, shown as the next
                // string followed by (7).
                countDownTime = (int) (millisUntilFinished / 1000);
                mNextBtn.setText(getResources().getString(R.string.next) + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mNextBtn.setText(getResources().getString(R.string.next));
                mNextBtn.setEnabled(true);
            }
        };
        mCountDownTimer.start();

        if (Content.isShowIrTips) {
            findViewById(R.id.top_switch).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.top_switch).setVisibility(View.GONE);
        }

        // countDownTime is 0 until the timer's first tick, so a scan that finishes before then
        // cannot open the dialog.
        newNetworkBusiness();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_switch:
                // Switches to infrared pairing with no transition animation and finishes this
                // step, so back does not return here.
                navigate(InfraredConfigNet1.class);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.button:
                // Moves to ConfigNet3_2 without finishing this activity.
                navigate(ConfigNet3_2.class);
                break;
            case R.id.layout_top_right_text:
                // Quit action: FLAG_ACTIVITY_CLEAR_TOP brings back an existing HomeActivity and
                // clears the activities above it, and this one is finished as well.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * --------------------------------------------------------------------------------------------
     * --------------------------------联网--------------------------------------------------------
     * --------------------------------------------------------------------------------------------
     */

    private void newNetworkBusiness() {
        //检查权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {//Android 12 及以上需要蓝牙权限
            // Without every permission, the BLE scan is skipped and the toast is shown, but the
            // Wi-Fi scan below still starts.
            if (checkBlePermission()) {
                ConfigManger.getInstance().startScanBleDevices();//开始蓝牙扫描
            } else {//没有授权
                ToastUtil.showToast(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings), 0);
            }
        } else {//Android 11及以下的开启ble
            ConfigManger.getInstance().startScanBleDevices();
        }
        ConfigManger.getInstance().startScanWifiList();//开始wifi扫描
        // Anonymous listener whose only active method is onScanDone; it stays in ConfigManger's
        // list until removeAllCallbacks in onDestroy.
        ConfigManger.getInstance().getCallBacks().add(new CallBack() {

            @Override
            public void onWifiScanDone() {

            }

            @Override
            public void onScanDone() {
                // Hands off to the handler, so the once-only dialog logic runs on the activity's
                // thread.
                handler.sendEmptyMessage(ON_SCAN_FINISH);
            }

            @Override
            public void onBleScanStart() {

            }

            @Override
            public void onBleScanDone() {

            }

            @Override
            public void onBleScanStop() {
            }

            @Override
            public void onStepChanged(int step, int action, Bundle bundle) {

            }

            @Override
            public void onConfigDone() {

            }

            @Override
            public void onConfigError(MSmartErrorMessage errorMessage) {

            }

            @Override
            public void onConfigFail() {

            }
        });
    }

    /**
     * True only when each of the five Bluetooth permissions is granted; a single missing one makes
     * it false.
     */
    public boolean checkBlePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
