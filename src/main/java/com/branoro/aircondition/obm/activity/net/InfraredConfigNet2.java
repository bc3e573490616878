/*
 * Guides the user through the infrared step of pairing a device. It picks the title, hint texts
 * and image from the device type and subtype, sends a fixed infrared pattern in repeated bursts,
 * and keeps the next button disabled during a short countdown. When the countdown ends, it either
 * asks for Bluetooth to be turned on or starts a BLE scan through the ConfigManger singleton, then
 * shows a tips dialog that leads back or onward. initBar relies on mType and mSubType, which
 * loadData sets, and loadData also adds this activity to ConfigManger's callback list. Scan
 * results open a ConfigNetDialog, and some configuration errors prompt for a Wi-Fi password.
 */
package com.branoro.aircondition.obm.activity.net;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.activity.net.ble.CallBack;
import com.branoro.aircondition.obm.activity.net.ble.ConfigManger;
import com.branoro.aircondition.obm.activity.net.ble.ConfigNetDialog;
import com.branoro.aircondition.obm.activity.net.ble.InputDialog;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.tools.APTipsDialog;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.ConsumerIrManagerApi;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.GPSUtils;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.Timer;
import java.util.TimerTask;

public class InfraredConfigNet2 extends JBaseActivity implements CallBack {
    private TextView mCautionTxt, tv_switch;
    private TextView mContentTxt;
    private Button mNextBtn;
    private String mType;
    private ImageView mTopImg;
    private int mSubType;
    private ConfigNetDialog mNetDialog;
    private CustomDialog mCustomDialog;
    private APTipsDialog apTipsDialog;
    /**
     * Whole seconds left in the countdown. It starts at 0, so the button first reads "(0)" until
     * the first tick overwrites it.
     */
    private int countDownTime;
    private CountDownTimer mCountDownTimer;
    /**
     * Request code used by both places that ask the system to turn on Bluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int responseTimes = 7;
    /**
     * Timing array passed unchanged to ConsumerIrManagerApi.transmit on every burst.
     */
    private int[] pattern = {4350, 4350, 550, 1600, 550, 550, 550, 1600, 550, 1600, 550, 1600, 550, 550, 550, 550,
            550, 1600, 550, 550, 550, 1600, 550, 550, 550, 550, 550, 550, 550,
            1600, 550, 1600, 550, 550, 550, 1600, 550, 1600, 550, 1600, 550,
            1600, 550, 550, 550, 1600, 550, 550, 550, 1600, 550, 550, 550, 550,
            550, 550, 550, 550, 550, 1600, 550, 550, 550, 1600, 550, 550, 550,
            550, 550, 550, 550, 550, 550, 550, 550, 1600, 550, 550, 550, 550,
            550, 1600, 550, 1600, 550, 1600, 550, 1600, 550, 1600, 550, 550,
            550, 1600, 550, 1600, 550, 550, 550, 5000, 4350, 4350, 550, 1600,
            550, 550, 550, 1600, 550, 1600, 550, 1600, 550, 550, 550, 550, 550,
            1600, 550, 550, 550, 1600, 550, 550, 550, 550, 550, 550, 550, 1600,
            550, 1600, 550, 550, 550, 1600, 550, 1600, 550, 1600, 550, 1600,
            550, 550, 550, 1600, 550, 550, 550, 1600, 550, 550, 550, 550, 550,
            550, 550, 550, 550, 1600, 550, 550, 550, 1600, 550, 550, 550, 550,
            550, 550, 550, 550, 550, 550, 550, 1600, 550, 550, 550, 550, 550,
            1600, 550, 1600, 550, 1600, 550, 1600, 550, 1600, 550, 550, 550,
            1600, 550, 1600, 550, 550, 550, 5000};
    /**
     * Bursts left in the current transmitIr run. It is reset to 7 when a run ends, so a later call
     * again sends seven bursts.
     */
    private int IrTimes = 7;
    /**
     * Copied from the "manualOperation" extra of a configuration error. It keeps its previous
     * value when the error has no extras, and it is only logged here.
     */
    boolean mOperation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ap_config_layout_2);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The router SSID is copied from DataBase into both Content and ConfigManger's config bean
        // on every resume, and the 5 GHz flag is recomputed, so configuration uses the values
        // current at resume time.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
        refresh();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        tv_switch = findViewById(R.id.tv_switch);
        mTopImg = findViewById(R.id.top_img);
        int topImg;
        int CautionTxt, conentTxt;
        // Only "0xFD" and "0xA1" get their own branch; every other type falls into the
        // air-conditioner branch. For example, type "0xAC" with subtype 2 gets the portable title
        // and image, a relabelled switch link and the split hint texts.
        if ("0xFD".equals(mType)) {/*加湿器*/
            initTitle(R.string.air_device_humidifier);
            CautionTxt = R.string.net_caution_humidifier_2;
            conentTxt = R.string.net_content_humidifier_2;
            topImg = R.drawable.add_device_config_humi_two;
        } else if ("0xA1".equals(mType)) {
            // Subtype 1 selects the dm resources; every other subtype selects the plain
            // dehumidifier ones.
            initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);
            CautionTxt = mSubType == 1 ? R.string.net_caution_split_2 : R.string.net_caution_dehumidifier_2;
            conentTxt = mSubType == 1 ? R.string.net_content_dm_2 : R.string.net_content_dehumidifier_2;
            topImg = mSubType == 1 ? R.drawable.add_device_config_dm_two : R.drawable.add_device_config_dehu_two;
        } else {
            if (mSubType == 3) {/*窗机*/
                initTitle(R.string.air_device_window_ac);
                topImg = R.drawable.infrared_add_device_config_window_airc_two;
                tv_switch.setText(R.string.switch_set_ap_mode_by_panel);
            } else if (mSubType == 2) {/*移动空调*/
                initTitle(R.string.air_device_portable_ac);
                topImg = R.drawable.infrared_add_device_config_portable_airc_two;
                tv_switch.setText(R.string.switch_set_ap_mode_by_panel);
            } else {
                /*壁机*/
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                topImg = R.drawable.infrared_add_device_config_split_two;
            }
            CautionTxt = R.string.net_caution_split_2_1;
            conentTxt = R.string.send_phone_signals_until_the_device_show_ap_on_the_display;
        }
        setText(mCautionTxt, CautionTxt);
        setText(mContentTxt, conentTxt);
        // Only "0xAC" with subtype 1, 2 or 3 is loaded as a GIF cached on disk. For example,
        // "0xAC" with subtype 4, or any "0xFD", loads as a centre-cropped still image.
        if ("0xAC".equals(mType) && (mSubType == 1 || mSubType == 2 || mSubType == 3)) {
            Glide.with(this).asGif().load(topImg).diskCacheStrategy(DiskCacheStrategy.ALL).into(mTopImg);
        } else {
            Glide.with(this).load(topImg).centerCrop().into(mTopImg);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown keeps onFinish from starting a scan or showing a dialog after
        // the screen is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Clears ConfigManger's callback list, including the net dialog added in setNetDialog, and
        // stops configuration and BLE scanning started from this screen.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        super.onDestroy();
    }

    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        // Adds this activity to ConfigManger's callback list; the CallBack methods below handle
        // scan and configuration events.
        ConfigManger.getInstance().getCallBacks().add(this);

    }

    /**
     * 红外
     */
    public void transmitIr() {
        // A new Timer runs the task at once and then every 400 ms on its own thread. Seven runs
        // transmit (at 0 to 2400 ms), and the eighth, at 2800 ms, cancels the timer and resets the
        // counter.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (IrTimes != 0) {
                    // The wrapper is asked for the IR manager with this activity before every
                    // transmit.
                    ConsumerIrManagerApi.getConsumerIrManager(InfraredConfigNet2.this);
                    ConsumerIrManagerApi.transmit(38000, pattern);
                    IrTimes--;
                } else {
                    timer.cancel();
                    IrTimes = 7;
                }
            }
        }, 0, 400);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_right_text:
                // CLEAR_TOP together with finish returns to an existing home screen instead of
                // stacking a new one on top.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                finish();
                break;
            case R.id.tv_switch:
                // The switch link replaces this screen without a transition animation.
                navigate(ConfigNet1.class);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.button:
                // The next button keeps this screen on the back stack.
                navigate(ConfigNet3_2.class);
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        tv_switch = findViewById(R.id.tv_switch);
        tv_switch.setOnClickListener(this);
        mNextBtn = findViewById(R.id.button);
        mNextBtn.setOnClickListener(this);
        // The button stays disabled until the countdown finishes.
        mNextBtn.setEnabled(false);
        mNextBtn.setText(getResources().getString(R.string.next) + "(" + countDownTime + ")");
        // Cancels any earlier countdown so that a repeated initView does not leave two timers
        // running.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // A 4000 ms countdown ticking every 1000 ms. Integer division of the remaining time gives
        // labels such as 3999 → 3, 2999 → 2 and 1999 → 1, then onFinish re-enables the button.
        mCountDownTimer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (mNextBtn != null) {
                    mNextBtn.setEnabled(false);
                }
                countDownTime = (int) (millisUntilFinished / 1000);
                mNextBtn.setText(getResources().getString(R.string.next) + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {

                // With Bluetooth off, the system enable prompt is shown and onBleScanStop is
                // called, which does nothing here. Otherwise, a scan starts whose result arrives
                // in onBleScanDone.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    L.i("WJL", "Ble close");
                    onBleScanStop();
                } else {
                    ConfigManger.getInstance().startScanBleDevices();
                }
                mNextBtn.setText(getResources().getString(R.string.next));
                mNextBtn.setEnabled(true);
                //弹框
                if (!isFinishing() && apTipsDialog != null && apTipsDialog.mDialog != null && !apTipsDialog.mDialog.isShowing()) {
                    apTipsDialog.builderDialog();
                } else if (!isFinishing() && (apTipsDialog == null || apTipsDialog.mDialog == null)) {
                    initApTipsDialog();
                    apTipsDialog.builderDialog();
                }
            }
        }.start();
        // Infrared bursts start together with the countdown, and the tips dialog is prepared now
        // so that onFinish normally reuses it.
        transmitIr();
        initApTipsDialog();
    }

    /**
     * Each call replaces the previous tips dialog. "Not blinking" returns to the first infrared
     * screen and closes this one; "blinking" moves on and keeps this screen.
     */
    private void initApTipsDialog() {
        apTipsDialog = new APTipsDialog(this);
        apTipsDialog.setOnBtnClickListener(new APTipsDialog.OnBtnClickListener() {
            @Override
            public void onUnblingkingClick() {
                navigate(InfraredConfigNet1.class);
                finish();
            }

            @Override
            public void onBlinking() {
                navigate(ConfigNet3_2.class);
            }
        });
    }

    //通过wifi配置的dialog显示
    private void initNetDialog() {
        // Created once and not cancelable, so only its own buttons close it; setNetDialog also
        // adds it to ConfigManger's callbacks.
        if (getNetDialog() == null) {
            setNetDialog(new ConfigNetDialog.Builder(this).create());
            getNetDialog().setCancelable(false);
            getNetDialog().setCanceledOnTouchOutside(false);
            getNetDialog().setActivity(this);
        }
    }

    /**
     * Creates the dialog on first use, then shows it unless it is already visible.
     */
    public void showNetDialog() {
        if (getNetDialog() == null) {
            initNetDialog();
        }
        if (!getNetDialog().isShowing()) {
            getNetDialog().show();
        }
    }

    public void dismissDialog() {
        if (getNetDialog() != null && getNetDialog().isShowing()) {
            getNetDialog().dismiss();
        }
    }

    public ConfigNetDialog getNetDialog() {
        return mNetDialog;
    }

    /**
     * Every call adds the dialog to the callback list; initNetDialog's null check limits this to
     * one call per dialog.
     */
    public void setNetDialog(ConfigNetDialog netDialog) {
        mNetDialog = netDialog;
        ConfigManger.getInstance().getCallBacks().add(getNetDialog());
    }

    @Override
    public void onBleScanDone() {
        // The dialog opens on a finished scan unless the user already chose "not now" in it.
        // Either way, a dialog that exists also receives the scan result.
        if (getNetDialog() == null || !getNetDialog().isNotNowClicked()) {
            showNetDialog();
        }
        if (getNetDialog() != null) {
            getNetDialog().onBleScanDone();
        }
    }

    @Override
    public void onBleScanStart() {
        // A scan that starts while Bluetooth is off brings up the system enable prompt with the
        // same request code.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void onBleScanStop() {

    }

    @Override
    public void onStepChanged(int step, int total, Bundle extras) {

    }

    @Override
    public void onScanDone() {

    }

    @Override
    public void onWifiScanDone() {

    }

    @Override
    public void onConfigDone() {

    }

    @Override
    public void onConfigError(MSmartErrorMessage msmartErrorMessage) {
        String errorMessage = msmartErrorMessage.getErrorMessage();
        int errorCode = msmartErrorMessage.getErrorCode();
        printLog("errCode: " + errorCode + " Msg: " + errorMessage);
        if (msmartErrorMessage.getExtras() != null) {
            mOperation = msmartErrorMessage.getExtras().getBoolean("manualOperation");
        }
        Log.i("JUNE", "mOperation: " + mOperation);
        Log.i("JUNE", "errCode: " + errorCode + " Msg: " + errorMessage);
        // Only these three error codes open the password prompt; other errors are only logged.
        if (errorCode == 12802 || errorCode == 14850
                || errorCode == 13059) {
            showInputDialog();
        }
    }

    @Override
    public void onConfigFail() {

    }

    /**
     * OK stores the typed text as the Wi-Fi password in ConfigManger's config bean and tells an
     * existing net dialog to refresh its password. Cancel discards the input.
     */
    public void showInputDialog() {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            ConfigManger.getInstance().getConfigBean().setWifiPd(builder.getMessage());
            if (getNetDialog() != null) {
                getNetDialog().refreshPassword();
            }
            dialog.cancel();
        });
        builder.setNegativeButton(R.string.Cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.create().show();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (getNetDialog() != null) {
            getNetDialog().refresh();
        }
    }

    /**
     * Built once and reused; it cannot be cancelled, and its positive button opens the location
     * settings page through GPSUtils.
     */
    public void showDialogToOpenLocation() {

        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                GPSUtils.jumpToOpenPage(this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }
        if (mCustomDialog != null && !mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }


    }
}
