package com.branoro.aircondition.obm.activity.net.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.config.fragment.DeviceConfigBean;
import com.branoro.aircondition.obm.tools.WifiSearcher;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The network set-up of an appliance over Bluetooth, shared by the set-up screens and the set-up
 * dialog (they register as CallBacks): it scans for appliances in set-up mode (a Bluetooth name
 * such as "net_ac_1A2B": prefix net or midea, then the type byte, "ac" an air conditioner, "a1" a
 * dehumidifier) and for the Wi-Fi networks around, keeps the set-up's values in its own
 * DeviceConfigBean, and sets the chosen appliance up by binding it to the user through the IoT
 * cloud. Every CallBack is told on the main thread.
 */
public class ConfigManger {

    private static final String TAG = "ConfigManger";

    /** A Bluetooth scan ends by itself after this many ms. */
    private static final long BLE_SCAN_TIME = 10 * 1000;
    /** Steps ConfigNetDialog's progress is counted in. */
    private static final int CONFIG_STEP_COUNT = 7;

    private static final Pattern APPLIANCE_NAME = Pattern.compile("^(net|midea)_([0-9a-f]{2})_", Pattern.CASE_INSENSITIVE);

    private static ConfigManger sInstance;

    private final List<CallBack> mCallBacks = new CopyOnWriteArrayList<>();
    private final List<BleScanInfo> mBleInfoList = new ArrayList<>();
    /** The Bluetooth name each found appliance advertised, and its address, by entry. */
    private final Map<BleScanInfo, String> mBleNames = new HashMap<>();
    private final Map<String, BleScanInfo> mBleByAddress = new HashMap<>();
    private final List<android.net.wifi.ScanResult> mWifiList = new ArrayList<>();
    private final DeviceConfigBean mConfigBean = new DeviceConfigBean();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothLeScanner mScanner;
    private boolean mBleScanning;
    /** Counts set-ups; an answer for an earlier (stopped) set-up is dropped. */
    private int mConfigRun;
    private boolean mConfiguring;

    private final Runnable mScanTimeout = this::stopScanBleDevices;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mHandler.post(() -> onFound(result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            L.e(TAG, "Bluetooth scan failed: " + errorCode);
            mHandler.post(ConfigManger.this::stopScanBleDevices);
        }
    };

    public static synchronized ConfigManger getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManger();
        }
        return sInstance;
    }

    public List<CallBack> getCallBacks() {
        return mCallBacks;
    }

    public void removeAllCallbacks() {
        mCallBacks.clear();
    }

    public DeviceConfigBean getConfigBean() {
        return mConfigBean;
    }

    /**
     * The appliances found by the last Bluetooth scan, in the order found.
     */
    public List<BleScanInfo> getBleInfoList() {
        return mBleInfoList;
    }

    /**
     * The Wi-Fi networks of the last Wi-Fi scan (android.net.wifi.ScanResult).
     */
    public List<android.net.wifi.ScanResult> getWifiList() {
        return mWifiList;
    }

    public boolean isBleScanning() {
        return mBleScanning;
    }

    /**
     * Chooses the appliance to set up: its type, and the name it will be bound with.
     */
    public void setBleInfo(BleScanInfo info) {
        String type = typeOf(mBleNames.get(info));
        mConfigBean.setDeviceType(type);
        Context context = ContextUtil.getApplicationContext();
        mConfigBean.setDeviceName(context == null ? type : context.getString(defaultName(type)));
    }

    /**
     * Scans for appliances in set-up mode for BLE_SCAN_TIME ms; the list starts empty. Without
     * Bluetooth, or without the permission to scan, nothing is scanned.
     */
    public void startScanBleDevices() {
        if (mBleScanning) {
            return;
        }
        Context context = ContextUtil.getApplicationContext();
        BluetoothManager manager = context == null ? null : context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || !canScan(context)) {
            L.i(TAG, "no Bluetooth scan");
            return;
        }
        mScanner = adapter.getBluetoothLeScanner();
        if (mScanner == null) {
            return;
        }
        mBleInfoList.clear();
        mBleNames.clear();
        mBleByAddress.clear();
        try {
            mScanner.startScan(mScanCallback);
        } catch (SecurityException e) {
            L.e(TAG, e);
            return;
        }
        mBleScanning = true;
        mHandler.postDelayed(mScanTimeout, BLE_SCAN_TIME);
        for (CallBack callBack : mCallBacks) {
            callBack.onBleScanStart();
        }
    }

    public void stopScanBleDevices() {
        mHandler.removeCallbacks(mScanTimeout);
        if (!mBleScanning) {
            return;
        }
        mBleScanning = false;
        try {
            mScanner.stopScan(mScanCallback);
        } catch (SecurityException | IllegalStateException e) {
            L.e(TAG, e);
        }
        for (CallBack callBack : mCallBacks) {
            callBack.onBleScanStop();
        }
        for (CallBack callBack : mCallBacks) {
            callBack.onScanDone();
        }
    }

    private static boolean canScan(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void onFound(ScanResult result) {
        if (!mBleScanning || result == null || result.getDevice() == null) {
            return;
        }
        String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
        String address = result.getDevice().getAddress();
        if (typeOf(name) == null || mBleByAddress.containsKey(address)) {
            return;
        }
        BleScanInfo info = new BleScanInfo();
        mBleByAddress.put(address, info);
        mBleNames.put(info, name);
        mBleInfoList.add(info);
        for (CallBack callBack : mCallBacks) {
            callBack.onBleScanDone();
        }
    }

    /**
     * "0xAC" for an air conditioner's set-up name ("net_ac_..."), "0xA1" for a dehumidifier's
     * ("net_a1_..."), the type byte as written for others; null for a name that is not an
     * appliance's.
     */
    static String typeOf(String bleName) {
        if (TextUtils.isEmpty(bleName)) {
            return null;
        }
        Matcher matcher = APPLIANCE_NAME.matcher(bleName);
        return matcher.find() ? "0x" + matcher.group(2).toUpperCase(Locale.ROOT) : null;
    }

    /** The appliance's first name, by its type (also ConfigNet5's). */
    public static int defaultName(String type) {
        if ("0xA1".equalsIgnoreCase(type)) {
            return R.string.air_device_dehum;
        } else if ("0xFD".equalsIgnoreCase(type)) {
            return R.string.air_device_humidifier;
        }
        return R.string.air_device_split_type_ac;
    }

    /**
     * Reads the Wi-Fi networks around into getWifiList (empty when none are found).
     */
    public void startScanWifiList() {
        Context context = ContextUtil.getApplicationContext();
        if (context == null) {
            return;
        }
        new WifiSearcher(context, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType error) {
                L.i(TAG, "Wi-Fi scan: " + error);
                mWifiList.clear();
                wifiScanDone();
            }

            @Override
            public void onSearchWifiSuccess(List<android.net.wifi.ScanResult> scanResults) {
                mWifiList.clear();
                mWifiList.addAll(scanResults);
                wifiScanDone();
            }
        }).search();
    }

    private void wifiScanDone() {
        for (CallBack callBack : mCallBacks) {
            callBack.onWifiScanDone();
        }
        for (CallBack callBack : mCallBacks) {
            callBack.onScanDone();
        }
    }

    /**
     * Sets the chosen appliance up: it is bound to the user through the cloud by its type and
     * name. The router of the config bean is not sent: handing it to the appliance over Bluetooth
     * needs a real appliance, which the SDK stand-in does not reach. On success the bean holds the
     * bound appliance and its name.
     */
    public void startConfig() {
        final int run = ++mConfigRun;
        mConfiguring = true;
        String type = mConfigBean.getDeviceType();
        if (TextUtils.isEmpty(type)) {
            mConfiguring = false;
            for (CallBack callBack : mCallBacks) {
                callBack.onConfigFail();
            }
            return;
        }
        for (CallBack callBack : mCallBacks) {
            callBack.onStepChanged(CONFIG_STEP_COUNT, 1, null);
        }
        String name = mConfigBean.getDeviceName();
        MSmartSDKHelper.getUserDeviceManager().bindDevice(type, name, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle device) {
                if (run != mConfigRun || !mConfiguring) {
                    return;
                }
                mConfiguring = false;
                ApplianceInfo info = toApplianceInfo(device);
                mConfigBean.setApplianceInfo(info);
                mConfigBean.setDeviceName(info.getName());
                for (CallBack callBack : mCallBacks) {
                    callBack.onConfigDone();
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (run != mConfigRun || !mConfiguring) {
                    return;
                }
                mConfiguring = false;
                for (CallBack callBack : mCallBacks) {
                    callBack.onConfigError(errorMessage);
                }
            }
        });
    }

    /**
     * The appliance the cloud answers a binding with (also ConfigNet5's).
     */
    public static ApplianceInfo toApplianceInfo(Bundle device) {
        ApplianceInfo info = new ApplianceInfo();
        info.setApplianceId(device.getString("deviceID"));
        info.setName(device.getString("deviceName"));
        info.setApplianceType(device.getString("deviceType"));
        info.setApplianceSN(device.getString("deviceSN"));
        info.setOnlineStatus(device.getBoolean("isOnline"));
        info.setActiveStatus(device.getBoolean("isActivated"));
        info.setDeviceOwner(device.getBoolean("isDeviceOwner"));
        return info;
    }

    /**
     * Stops a set-up that is running: its outcome is no longer reported.
     */
    public void stopConfig() {
        mConfiguring = false;
    }
}
