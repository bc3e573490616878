/*
 * Hosts a camera QR scanner in portrait, beeps and vibrates on each decode, then routes the
 * decoded text by mScaleType. Network-setup codes start a Wi-Fi scan that looks for an access
 * point whose SSID ends with the code's last four characters, then call the jumpSuc or jumpFai
 * hooks. Share codes carry Base64 JSON with a user and device id that is submitted as a share
 * application. A waiting dialog then stays up until a local broadcast delivers the answer to
 * handleAction. The scanner is built only once camera permission is granted, and the receiver is
 * re-registered on each resume and removed in onDestroy.
 */
package com.branoro.aircondition.obm.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.beans.ShareApplyResponse;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.service.PollingService;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.EncryptUtil;
import com.branoro.aircondition.obm.tools.QRCodeUtil;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.WifiSearcher;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import ezbar.ccx.com.ezbarlib.ParsingCompleteListener;
import ezbar.ccx.com.ezbarlib.ScannerView;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class BaseCaptureActivity extends JBaseActivity implements ParsingCompleteListener {

    /**
     * Forwards every received action to handleAction; the filter from makeIntentFilter only admits
     * the share-response action, so that is the only one that arrives.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    // 注册的扫秒类型
    public static final String TYPE_KEY = "SCALE_TYPE";
    /**
     * Values for mScaleType that scanCode switches on; any other value makes scanCode simply
     * finish the activity.
     */
    public static final int TYPE_CONFIG_NET = 0;
    public static final int TYPE_CONFIG_SHARED_DEVICE = 1;
    /**
     * Defaults to network setup; must be set before a code is decoded, because scanCode reads it
     * only at that moment.
     */
    public int mScaleType = TYPE_CONFIG_NET;

    //分享二维原始字段
    public static final String SHARE_SCHEME = "MADEVICESHARE:";
    /**
     * JSON keys that must both be present in a decoded share payload; a missing key throws and
     * closes the activity.
     */
    public static final String USER_ID = "userId";
    public static final String DEVICE_ID = "deviceId";

    /* 震动参数 */
    private static final long VIBRATE_DURATION = 200L;    //设置震动时间，这里为200毫秒
    /**
     * Applied to both the left and right channel of the beep player in initBeepSound.
     */
    private static final float BEEP_VOLUME = 0.5f;        // 提示音量

    private ScannerView mScannerView;
    /**
     * Recomputed on every resume from the ringer mode, so silent or vibrate mode turns the sound
     * off while vibration stays on.
     */
    private boolean playBeep;// 声音开关
    private boolean vibrate;

    private MediaPlayer mediaPlayer;

    /**
     * Set only by the Wi-Fi search callback: true once a matching SSID is found, and read right
     * after the loop to decide whether jumpFai runs.
     */
    public boolean isScanSuc=false;

    // Rewinds the beep so it can be played again
    private final MediaPlayer.OnCompletionListener beepListener = player -> player.seekTo(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Request code 100 is matched in onRequestPermissionsResult; if permission is refused no
        // scanner is created, so mScannerView stays null and onDestroy checks for that.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
        } else {
            initScan();
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initBar() {
        super.initBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs on every resume but builds the player only once, because initBeepSound skips
        // creation while mediaPlayer is non-null.
        initBeepSound();
        vibrate = true;

        // Unregistering before registering means repeated pause and resume cycles leave a single
        // registration of mReceiver.
        unrestReceiver();
        regsReceiver();
    }

    private void initScan() {
        // The scanner is added to the cameraPreview container, and this activity is set as its
        // parsing listener so that decoded text arrives in onComplete.
        mScannerView = new ScannerView(this);

        ViewGroup contentFrame = findViewById(R.id.cameraPreview);
        contentFrame.addView(mScannerView);

        // ARGB 0xFF00FF00 is an opaque green frame around the scan area.
        mScannerView.setScanRectColor(0xFF00FF00);
        mScannerView.setScanWidthAndHeight(400);
        mScannerView.setOnParsingCompleteListener(this);
    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw beep is read through a file descriptor with start offset and length, because
            // the resource lives inside the packaged app.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails the player is dropped, so playBeepSoundAndVibrate skips the
                // sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Both checks are needed: playBeep can be true while the player is null after a failed
        // load.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100){
            try {
                // An empty result array, as when the request is interrupted, throws here and is
                // caught, leaving the scanner uncreated.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    initScan();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete(String content, String type) {
        // Feedback comes before validation, so even a code that scanCode rejects still beeps and
        // vibrates.
        playBeepSoundAndVibrate();
        scanCode(content);
    }

    /**
     * 扫码结果处理
     *
     * @param content
     */
    private void scanCode(String content) {
        printLog(content);
        switch (mScaleType) {
            case TYPE_CONFIG_NET:
                // A valid setup code starts the Wi-Fi search; an empty or invalid one shows a
                // toast and closes the activity.
                if (StringUtils.isNotEmpty(content) && (QRCodeUtil.isQrCodeValid(content))) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        DeviceConnectUtil.checkPermission(this);
                    }
                    startScanWifiList(content);
                }else{
                    showToast(R.string.qr_code_is_illegal);
                    finish();
                }
                break;
            case TYPE_CONFIG_SHARED_DEVICE:
                if (StringUtils.isNotEmpty(content) && content.startsWith(SHARE_SCHEME)) {
                    // replace strips every occurrence of the prefix, not only the leading one; for
                    // example, the prefix followed by the Base64 of
                    // {"userId":"u1","deviceId":"d1"} yields u1 and d1.
                    String jsonBase64Str = content.replace(SHARE_SCHEME, "");
                    String json = EncryptUtil.base64Decode(jsonBase64Str);
                    printLog(json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String userId = jsonObject.getString(USER_ID);
                        String deviceId = jsonObject.getString(DEVICE_ID);

                        // Success here only means the application was submitted; the answer comes
                        // later as a local broadcast handled by handleAction.
                        MSmartSDKHelper.getUserDeviceManager().applyDevice(deviceId, userId, new MSmartCallback() {
                            @Override
                            public void onComplete() {
                                showWaitingShareDialog();
                            }

                            @Override
                            public void onError(MSmartErrorMessage msMsmartErrorMessage) {
                                showToast(msMsmartErrorMessage.getErrorMessage());
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                } else {
                    showToast(R.string.qr_code_is_illegal);
                    finish();
                }
                break;
            default: //其他
                finish();
                break;
        }
    }

    /**
     * Built lazily on first use and reused after that; dismissed when the share answer arrives or
     * in onDestroy.
     */
    private CustomDialog mWaitingShareDialog;

    public void dismissWaitingShareDialog() {
        if (mWaitingShareDialog != null && mWaitingShareDialog.isShowing()) {
            mWaitingShareDialog.dismiss();
        }
    }

    /**
     * The first call builds a non-cancelable dialog whose Cancel button closes the activity;
     * showing is skipped if the activity is already finishing.
     */
    public void showWaitingShareDialog() {
        if (mWaitingShareDialog != null) {
            if (!mWaitingShareDialog.isShowing()) {
                mWaitingShareDialog.show();
            }
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.submitted_share_device_request));
            builder.setShowProgress(true);
            builder.setNegativeButton(R.string.Cancel,
                    (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    });
            mWaitingShareDialog = builder.create();
            mWaitingShareDialog.setCancelable(false);
            if (!mWaitingShareDialog.isShowing() && !isFinishing()) {
                mWaitingShareDialog.show();
            }
        }
    }

    /**
     * 开始匹配设备
     *
     * @param str
     */
    public void startScanWifiList(String str) {
        // The last four characters of the scanned code identify the device; for example, a code
        // ending in AB12 gives the suffix AB12.
        String dss = str.substring((str.length() - 4));
        printLog("startScanWifiList str:" + dss);
        WifiSearcher searcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType error) {
                // wifi扫描失败
                dismissLoadDialog();
                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == error) {
                    postShowToast(R.string.no_wifi_info_is_scanned);
                } else {
                    postShowToast(R.string.scan_wifi_timeout);
                }
            }

            @Override
            public void onSearchWifiSuccess(List<ScanResult> scanResults) {
                printLog("scanResults.size()" + scanResults.size());
                isScanSuc = false;
                if (!scanResults.isEmpty()) {
                    for (ScanResult scanResult : scanResults) {
                        String ssid = scanResult.SSID;
                        // Only 11-character SSIDs starting with net_ are compared, so net_ac_AB12
                        // matches the suffix AB12; the first match wins and stops the loop.
                        if (StringUtils.isNotEmpty(ssid) && ssid.length() == 11 && ssid.startsWith("net_")) {
                            printLog("onComplete ssid:" + ssid);
                            String dssid = ssid.substring((ssid.length() - 4));
                            printLog("onComplete dssid:" + dssid);

                            if (dssid.equals(dss)) {
                                getOneDeviceSSID(ssid);
                                isScanSuc = true;
                                break;
                            }
                        }
                    }
                }

                if (!isScanSuc) {
                    // The failure hook is wrapped in runOnUiThread so that subclass overrides can
                    // touch views.
                    runOnUiThread(() -> {
                        jumpFai();
                    });
                }
            }
        });
        searcher.search();
    }


    /**
     * 扫描完毕后获取的deviceSSID
     *
     * @param deviceSSID
     */
    public void getOneDeviceSSID(String deviceSSID) {
        printLog("SSID" + deviceSSID);
        // An empty SSID is ignored, so jumpSuc never receives one.
        if (!TextUtils.isEmpty(deviceSSID)) {
            jumpSuc(deviceSSID);
        }
    }

    /**
     * The base version only closes the screen; subclasses override it, together with jumpFai, to
     * react to the search result.
     */
    public void jumpSuc(String wifiSSID) {
        finish();
    }

    public void jumpFai() {
    }


    @Override
    protected void regsReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFilter());
        }
    }

    @Override
    protected void unrestReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(PollingService.SDK_DEVICE_SHARE_APPLICATION_RESPONSE);
        return filter;
    }

    @Override
    protected void handleAction(final String action, final Intent intent) {
        if (PollingService.SDK_DEVICE_SHARE_APPLICATION_RESPONSE.equals(action)) {
            // The answer is read from the extra named ShareApplyResponse; the waiting dialog is
            // closed before the result dialog opens.
            ShareApplyResponse response = intent.getParcelableExtra("ShareApplyResponse");
            dismissWaitingShareDialog();
            showShareApplyResponseDialog(response);
        }
    }

    private CustomDialog mShareApplyResponseDialog;

    /**
     * Each call builds a new dialog and replaces the field; the title depends on isAccept, and
     * Confirm closes the activity.
     */
    public void showShareApplyResponseDialog(ShareApplyResponse response) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle(getString(response.isAccept()
                ? R.string.accept_your_request_for_share_device : R.string.refuse_your_request_for_share_device));
        builder.setPositiveButton(R.string.Confirm,
                (dialog, which) -> {
                    dialog.cancel();
                    finish();
                });
        mShareApplyResponseDialog = builder.create();
        mShareApplyResponseDialog.show();
    }

    public void dismissShareApplyResponseDialog() {
        if (mShareApplyResponseDialog != null && mShareApplyResponseDialog.isShowing()) {
            mShareApplyResponseDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver so no share answer arrives after teardown. Dialogs are
        // dismissed and the scanner and beep player are released with the activity.
        unrestReceiver();
        super.onDestroy();
        dismissWaitingShareDialog();
        dismissShareApplyResponseDialog();
        if (mScannerView != null) {
            mScannerView.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
