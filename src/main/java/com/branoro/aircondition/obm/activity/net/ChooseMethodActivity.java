/*
 * Lets the user pick which kind of appliance to add, and drives the Bluetooth scan that finds
 * devices nearby. At startup it asks for network permission and offers location settings if GPS is
 * off. loadData registers this activity as a ConfigManger callback, handles Bluetooth permission
 * or enabling depending on SDK level, and starts the BLE and Wi-Fi scans. Scan callbacks spin or
 * stop the Bluetooth icon and open a ConfigNetDialog, which is registered as a callback too.
 * Tapping a device tile writes type, sub-type and SSID pattern into the shared Content.mNetBean
 * and opens the infrared or standard setup flow. onDestroy unregisters all callbacks and stops
 * configuration and scanning.
 */
package com.branoro.aircondition.obm.activity.net;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.activity.net.ble.CallBack;
import com.branoro.aircondition.obm.activity.net.ble.ConfigManger;
import com.branoro.aircondition.obm.activity.net.ble.ConfigNetDialog;
import com.branoro.aircondition.obm.activity.net.ble.InputDialog;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.ConsumerIrManagerApi;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.GPSUtils;
import com.branoro.aircondition.obm.tools.PermissionUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

/**
 * Implements CallBack so ConfigManger can report scan and configuration progress; the activity
 * adds itself in loadData.
 */
public class ChooseMethodActivity extends JBaseActivity implements CallBack {


    ImageView mBleIcon;
    BluetoothAdapter bleAdapter;
    boolean isBleEnable = false;

    RotateAnimation rotateAnimation;
    /**
     * Last manualOperation flag read from a configuration error's extras; keeps its previous value
     * when an error carries no extras, and is only logged here.
     */
    boolean mOperation = false;
    /**
     * Request code sent with every ACTION_REQUEST_ENABLE prompt this screen launches.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout is already set when the base
        // activity's onCreate runs.
        PermissionUtils.requestNetWorkPermission(this);
        setContentView(R.layout.activity_method);
        super.onCreate(savedInstanceState);
        // If location is off, a non-cancelable dialog offers a jump to the location settings page.
        if (!GPSUtils.isOpen(this)) {
            showDialogToOpenLocation();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        ConfigManger.getInstance().getCallBacks().add(this);
        // Above R (Android 12 and later), the runtime Bluetooth permissions come first;
        // requestBlePermission starts the BLE scan itself once all are granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            requestBlePermission();
        } else {
            // On older levels a disabled adapter only gets the enable prompt and the icon stops
            // spinning; no BLE scan is started on this path.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                L.i("WJL","Ble close");
                onBleScanStop();
            } else {
                ConfigManger.getInstance().startScanBleDevices();
            }
        }
        // The Wi-Fi list scan starts whatever the Bluetooth outcome was.
        ConfigManger.getInstance().startScanWifiList();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, false, R.drawable.icon_back);
        initTitle(R.string.add_method);
    }

    @Override
    public void initView() {
        super.initView();

        findViewById(R.id.split_ac).setOnClickListener(this);
        findViewById(R.id.portable_ac).setOnClickListener(this);
        findViewById(R.id.window_ac).setOnClickListener(this);
        findViewById(R.id.humi).setOnClickListener(this);
        findViewById(R.id.dehu).setOnClickListener(this);
        findViewById(R.id.dm).setOnClickListener(this);
        // For a package name containing the checked string, the split and humidifier tiles are
        // hidden, leaving portable, window, dehumidifier and dm.
        if(getPackageName().contains("com.branoro.toshiba")){
            findViewById(R.id.split_ac).setVisibility(View.GONE);
            findViewById(R.id.humi).setVisibility(View.GONE);
        }
        mBleIcon = findViewById(R.id.ble_icon);
        // The icon starts spinning as soon as the view is built, before any scan callback arrives.
        startRotate();
    }

    /**
     * Builds the animation once: a full 0 to 360 degree turn about the icon's centre every 600 ms,
     * linear and repeating forever. Later calls reuse it.
     */
    private void startRotate() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }

        // Does nothing until initView has looked up the icon.
        if (mBleIcon != null) {
            mBleIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Only clears the animation from the icon, so the next startRotate reuses the same animation
     * object.
     */
    private void stopRotate() {
        if (mBleIcon != null) {
            mBleIcon.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters callbacks first, including the dialog added by setNetDialog, then stops
        // configuration and the BLE scan.
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The scan area and the top-right items all act as a rescan trigger.
            case R.id.ble_scan_parent:
            case R.id.layout_top_right_icon:
            case R.id.layout_top_right_text:
            case R.id.right_part: {
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    // Above R, the enable prompt is only sent once all five Bluetooth permissions
                    // are held. Otherwise requestBlePermission runs, and it sends the prompt
                    // itself after a grant.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        if (checkBlePermission()) {
                            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                            onBleScanStop();
                            return;
                        } else {
                            requestBlePermission();
                        }
                    }else {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                        onBleScanStop();
                    }

                } else {
                    // With Bluetooth on, newer SDKs go through requestBlePermission again, which
                    // rescans once the permissions are granted; older ones rescan directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        requestBlePermission();
                    } else {
                        ConfigManger.getInstance().startScanBleDevices();
                    }
                    ConfigManger.getInstance().startScanWifiList();
                    // showNetDialog creates the dialog if needed, so the check below normally
                    // finds it. The 1500 ms delayed retry covers a null dialog, and exceptions are
                    // only printed.
                    showNetDialog();
                    try {
                        if (getNetDialog() != null) {
                            getNetDialog().toFirstStep();
                        } else {
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getNetDialog().toFirstStep();
                                }
                            }, 1500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // The top-left item needs no handling beyond super.onClick.
            case R.id.layout_top_left: {
                break;
            }

            case R.id.split_ac:
            case R.id.portable_ac:
            case R.id.window_ac:
            case R.id.humi:
            case R.id.dehu:
            case R.id.dm: {
                // The BLE scan is stopped before leaving for the manual setup flow.
                ConfigManger.getInstance().stopScanBleDevices();
                Intent intent = new Intent();
                ConsumerIrManagerApi.getConsumerIrManager(this);
                // With the infrared feature, the split, portable, window and humidifier tiles open
                // the infrared flow with tips shown. Dehumidifier and dm open ConfigNet1 instead.
                // Without the feature, every tile opens ConfigNet1.
                if (InfraredHelper.enableInfraredFeature()) {
                    if (v.getId() == R.id.split_ac || v.getId() == R.id.portable_ac || v.getId() == R.id.window_ac || v.getId() == R.id.humi) {
                        Content.isShowIrTips = true;
                        intent.setClass(ChooseMethodActivity.this, InfraredConfigNet1.class);
                    } else {
                        Content.isShowIrTips = false;
                        intent.setClass(ChooseMethodActivity.this, ConfigNet1.class);
                    }
                } else {
                    intent.setClass(ChooseMethodActivity.this, ConfigNet1.class);
                    Content.isShowIrTips = false;
                }
                String type, ssid;
                int subType;
                // default shares the split_ac case, so type, subType and ssid are always assigned.
                // Example: portable_ac gives type "0xAC", subType 2 and ssid "net_ac_XXXX"; dm
                // gives "0xA1", subType 1 and "net_a1_XXXX".
                switch (v.getId()) {
                    default:
                    case R.id.split_ac: {
                        type = "0xAC";
                        subType = 1;
                        ssid = "net_ac_XXXX";
                        break;
                    }
                    case R.id.dehu: {
                        subType = 0;
                        type = "0xA1";
                        ssid = "net_a1_XXXX";
                        break;
                    }
                    case R.id.dm: {
                        subType = 1;
                        type = "0xA1";
                        ssid = "net_a1_XXXX";
                        break;
                    }
                    case R.id.portable_ac: {
                        type = "0xAC";
                        subType = 2;
                        ssid = "net_ac_XXXX";
                        break;
                    }
                    case R.id.window_ac: {
                        type = "0xAC";
                        subType = 3;
                        ssid = "net_ac_XXXX";
                        break;
                    }
                    case R.id.humi: {
                        subType = 4;
                        type = "0xAC";
                        ssid = "net_ac_XXXX";
                        break;
                    }

                }
                // ConfigNet1.loadData reads these fields back from the same shared bean to pick
                // its title and instructions.
                Content.mNetBean.setDeviceSubType(subType);
                Content.mNetBean.setDeviceType(type);
                Content.mNetBean.setDeviceSSID(ssid);
                navigate(intent);
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deletes the ConfigNet1 to ConfigNet4 entries from ActivityUtils, then refreshes the
        // dialog; onResume repeats this.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());


        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());

        // Copies the stored router SSID into both Content.FAMiLY_SSID and ConfigManger's config
        // bean. It also records whether the current Wi-Fi is 5 GHz.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());

        refresh();

    }

    /**
     * Creates the dialog at most once per activity; it cannot be cancelled by back or by touching
     * outside. setNetDialog registers it as a ConfigManger callback.
     */
    private void initNetDialog() {
        if (getNetDialog() == null) {
            setNetDialog(new ConfigNetDialog.Builder(this).create());
            getNetDialog().setCancelable(false);
            getNetDialog().setCanceledOnTouchOutside(false);
            getNetDialog().setActivity(this);
        }
    }

    /**
     * Creates the dialog on first use and shows it only when not already showing, so repeated scan
     * results do not stack dialogs.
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

    public void setNetDialog(ConfigNetDialog netDialog) {
        mNetDialog = netDialog;
        // Every call adds another callback entry; onDestroy clears them with removeAllCallbacks.
        ConfigManger.getInstance().getCallBacks().add(getNetDialog());
    }

    private ConfigNetDialog mNetDialog;

    @Override
    public void onScanDone() {

    }

    @Override
    public void onStepChanged(int step, int type, Bundle mExtra) {

    }

    @Override
    public void onBleScanDone() {
        // The dialog is shown unless an existing dialog reports isNotNowClicked; the scan result
        // is forwarded whenever a dialog exists.
        if (getNetDialog() == null || !getNetDialog().isNotNowClicked()) {
            showNetDialog();
        }
        if (getNetDialog() != null) {
            getNetDialog().onBleScanDone();
        }
    }

    @Override
    public void onBleScanStart() {
        // A scan starting with Bluetooth off sends the enable prompt and keeps the icon still;
        // otherwise the icon spins.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            stopRotate();
        } else {
            startRotate();
        }
    }


    @Override
    public void onBleScanStop() {
        stopRotate();

    }

    @Override
    public void onWifiScanDone() {

    }

    @Override
    public void onConfigDone() {

    }

    @Override
    public void onConfigError(MSmartErrorMessage errInfo) {
        final String errMsg = errInfo.getErrorMessage();
        final int errCode = errInfo.getErrorCode();
        printLog("errCode: " + errCode + " Msg: " + errMsg);
        if (errInfo.getExtras() != null) {
            // A missing extras bundle leaves mOperation unchanged.
            mOperation = errInfo.getExtras().getBoolean("manualOperation");
        }
        Log.i("JUNE", "mOperation: " + mOperation);

        Log.i("JUNE", "errCode: " + errCode + " Msg: " + errMsg);

        // Only these three error codes open the input dialog; every other error is only logged.
        if (errCode == 12802 || errCode == 14850 || errCode == 13059) {
            showInputDialog();
        }
    }

    @Override
    public void onConfigFail() {

    }

    /**
     * OK stores the typed text through setWifiPd and has an existing net dialog refresh its
     * password; Cancel just closes.
     */
    public void showInputDialog() {
        final InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    ConfigManger.getInstance().getConfigBean().setWifiPd(builder.getMessage());
                    if (getNetDialog() != null) {
                        getNetDialog().refreshPassword();
                    }
                    dialog.cancel();
                }
        );
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Passes the refresh on to the net dialog once it exists.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (getNetDialog() != null) {
            getNetDialog().refresh();
        }
    }


    private CustomDialog mCustomDialog;

    /**
     * The dialog is built once and reused; it cannot be cancelled by back and is shown only when
     * not already visible. The positive button opens the location settings page.
     */
    public void showDialogToOpenLocation() {
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                GPSUtils.jumpToOpenPage(ChooseMethodActivity.this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }

        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }

    /**
     * Requests the five Bluetooth permissions. When all are granted it scans, or asks to enable
     * Bluetooth if it is off. A refusal, including the forward-to-settings case, shows a toast
     * and stops the scan icon, so the user has to open settings themselves.
     */
    public void requestBlePermission() {
        // Every caller in this class calls this only above R, so the newer BLUETOOTH_SCAN,
        // ADVERTISE and CONNECT permissions apply.
        PermissionX.init(this)
                .permissions(Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT)
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        ToastUtil.showToast(ChooseMethodActivity.this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings), Toast.LENGTH_SHORT);
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            // On newer SDKs this is where the BLE scan starts.
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                ConfigManger.getInstance().startScanBleDevices();
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                onBleScanStop();
                            }
                        } else {
                            onBleScanStop();
                            ToastUtil.showToast(ChooseMethodActivity.this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * True only when all five Bluetooth permissions are granted; one missing permission makes it
     * false.
     */
    public boolean checkBlePermission() {
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED);
    }
}
