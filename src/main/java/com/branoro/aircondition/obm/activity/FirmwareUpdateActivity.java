/*
 * Shows and controls the firmware update of one appliance's Wi-Fi module, identified by an intent
 * extra. loadData asks the server to refresh the Wi-Fi version, queries the update status and
 * starts a 10-second timer. Each ACTION_REFRESH_STATUS message queries the status again and
 * schedules the next message, so polling continues until onDestroy removes it. Every status reply
 * lands in onSucceed, which replaces mFirmware, and refresh then draws the screen from its status
 * code (0 installed, 1 update available, 2 updating, 3 failed). The auto-upgrade switch, the
 * update button and the cancel button each send a request, and any reply carrying "data" triggers
 * a fresh status query.
 */
package com.branoro.aircondition.obm.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class FirmwareUpdateActivity extends JBaseActivity {

    /**
     * Intent extra holding the appliance id; loadData closes the screen when it is missing or
     * empty.
     */
    public static final String APPLIANCE_ID_KEY = "applianceId";

    ImageView mButtonIcon;
    View mButton;
    TextView mButtonTxt;
    /**
     * Assigned inside the condition in loadData and inserted into every request body.
     */
    String applianceId;
    private Button mButtonCancel;

    private ImageView mSwitchButton;
    private TextView mCurrentVersion;
    private TextView mLatestVersion;
    private TextView mCurrentLabel;
    private TextView mLatestLabel;
    private TextView mCurrentDesTxt;
    private View mCurrentParent;
    private ImageView mIconImg;
    /**
     * Counts retries of queryWifiVersion; it is never reset, so at most four retries happen over
     * the life of the screen.
     */
    private int counter = 0;

    /**
     * Last parsed status reply, or null before the first one arrives; all three click handlers
     * ignore presses while it is null.
     */
    private Firmware mFirmware;
    private ObjectAnimator rotation;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // Querying and then re-posting the same message with a 10-second delay keeps a
            // self-repeating poll running.
            case ACTION_REFRESH_STATUS:
                queryOtaVersion();
                refreshDeviceStatus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_firmware_update);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.me_firmware_update);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mSwitchButton = (ImageView) findViewById(R.id.switch_button);
        mCurrentParent = (View) findViewById(R.id.new_version_parent);
        mCurrentVersion = (TextView) findViewById(R.id.current_version);
        mLatestVersion = (TextView) findViewById(R.id.latest_version);
        mCurrentLabel = (TextView) findViewById(R.id.firmware_txt);
        mLatestLabel = (TextView) findViewById(R.id.latest_version_firmware_txt);
        mCurrentDesTxt = (TextView) findViewById(R.id.current_version_des);
        mButton = findViewById(R.id.button);
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mIconImg = (ImageView) findViewById(R.id.icon);

        mButton.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mSwitchButton.setOnClickListener(this);

        mButtonTxt = (TextView) mButton.findViewById(R.id.button_txt);
        mButtonIcon = (ImageView) mButton.findViewById(R.id.button_icon);

        // 3600 × 10 × 30 = 1,080,000 degrees over 2,400,000 ms is 3000 full turns in 40 minutes,
        // about 0.8 s per turn, so the spinner effectively never ends while updating.
        rotation = ObjectAnimator.ofFloat(mButtonIcon, "rotation", 0f, 3600f * 10 * 30);// 设置中心点为中心，所以不用再设置pivot
        rotation.setDuration(2400000L);
        rotation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void loadData() {
        super.loadData();
        // The assignment inside the condition stores the extra in applianceId before it is tested.
        if (getIntent() != null && StringUtils.isNotEmpty(applianceId = getIntent().getStringExtra(APPLIANCE_ID_KEY))) {
            showLoad();
            queryWifiVersion();
            queryOtaVersion();
            startTimerToRefreshDeviceList();
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.switch_button://开关按钮
                // Flips the auto flag locally and redraws immediately, before the server answers;
                // a later status reply overwrites it with the server's value.
                if (mFirmware != null) {
                    if (mFirmware.getAuto() == 1) {
                        setOtaAuto(0);
                        mFirmware.setAuto(0);
                    } else {
                        setOtaAuto(1);
                        mFirmware.setAuto(1);
                    }
                    refresh();
                }
                break;
            case R.id.button:
                // The main button acts only in status 1 ("Update") and status 3 ("Retry"); in
                // status 2 it reads "Updating" and a press does nothing.
                if (mFirmware != null && (mFirmware.getStatus() == 1 || mFirmware.getStatus() == 3)) {
                    startOTA();
                }
                break;
            case R.id.button_cancel:
                if (mFirmware != null && mFirmware.getStatus() == 2) {
                    cancelOTA();
                }
                break;
        }

    }

    @Override
    public void refresh() {
        super.refresh();
        if (mFirmware != null) {
            if (mCurrentVersion != null) {
                // The cancel button is hidden and the spinner stopped on every refresh; only
                // status 2 shows the button and starts the spinner again.
                mButtonCancel.setVisibility(View.GONE);
                stopImgLoading();
                // Status 0 hides the current-version block and shows the installed version. Status
                // 1 shows current and new versions with an "Update" button. Any code other than
                // 0–3 matches no branch, and the views keep their previous contents apart from the
                // hidden cancel button and the stopped spinner.
                if (mFirmware.getStatus() == 0) {
                    mCurrentParent.setVisibility(View.GONE);
                    mLatestVersion.setText("Version " + mFirmware.getVersion());
                    mLatestLabel.setText("Latest version installed");
                    mButton.setVisibility(View.GONE);
                    mIconImg.setImageResource(R.drawable.firmware_update_done);
                    mIconImg.setBackground(null);
                } else if (mFirmware.getStatus() == 1) {
                    mCurrentParent.setVisibility(View.VISIBLE);
                    mCurrentVersion.setText("V " + mFirmware.getVersion());
                    mCurrentLabel.setText("Current");
                    mLatestVersion.setText("V " + mFirmware.getUpdateVersion());
                    mLatestLabel.setText("Latest Version");
                    mCurrentDesTxt.setText(mFirmware.getUpdateVersionDesc());
                    mButton.setVisibility(View.VISIBLE);
                    mButtonTxt.setText("Update");
                    mIconImg.setImageResource(R.drawable.firmware_device_icon);
                    mIconImg.setBackground(null);
                } else if (mFirmware.getStatus() == 2) {
                    mCurrentParent.setVisibility(View.VISIBLE);
                    mCurrentVersion.setText("V " + mFirmware.getVersion());
                    mCurrentLabel.setText("Current");
                    mLatestVersion.setText("V " + mFirmware.getUpdateVersion());
                    mLatestLabel.setText("Latest Version");
                    mCurrentDesTxt.setText(mFirmware.getUpdateVersionDesc());
                    mButton.setVisibility(View.VISIBLE);
                    mButtonTxt.setText("Updating");
                    mButtonCancel.setVisibility(View.VISIBLE);
                    startImgLoading();
                    mIconImg.setBackgroundResource(R.drawable.firmware_updating);
                    mIconImg.setImageResource(R.drawable.firmware_device_icon);
                } else if (mFirmware.getStatus() == 3) {
                    mCurrentParent.setVisibility(View.GONE);
                    mLatestVersion.setText("Version " + mFirmware.getUpdateVersion());
                    mLatestLabel.setText("Update Failed");
                    mButton.setVisibility(View.VISIBLE);
                    mButtonTxt.setText("Retry");
                    mIconImg.setImageResource(R.drawable.firmware_update_failed);
                    mIconImg.setBackground(null);
                }
            }
            // The switch image follows the auto flag even when the version views were not found.
            if (mSwitchButton != null) {
                mSwitchButton.setImageResource(mFirmware.getAuto() == 1 ? R.drawable.switch_new_on : R.drawable.switch_new_off);
            }
        }
    }

    /**
     * The first call starts the animation and later calls resume it; because stopImgLoading pauses
     * rather than cancels, the angle carries on from where it stopped.
     */
    private void startImgLoading() {
        if (mButtonIcon != null) {
            mButtonIcon.setVisibility(View.VISIBLE);
            if (rotation != null) {
                if (!rotation.isStarted()) {
                    rotation.start();
                }
                if (rotation.isPaused()) {
                    rotation.resume();
                }
            }
        }
    }

    /**
     * Pausing only a running animation avoids touching one that was never started; the icon is
     * hidden either way.
     */
    private void stopImgLoading() {
        if (mButtonIcon != null) {
            if (rotation != null && rotation.isRunning()) {
                rotation.pause();
            }
            mButtonIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The reply goes to this activity's onSucceed. When there is no logged-in user nothing is sent
     * and no status arrives. The JSON body is built by string concatenation.
     */
    private void queryOtaVersion() {
        if (Content.userInfo != null) {
            RequestUtils.request("/ota/queryOtaStaus", "{\"applianceId\":\""
                            + applianceId + "\",\"userId\":\"" + Content.userInfo.getId() + "\"}",
                    this);
        }
    }

    /**
     * The outcome is only logged; nothing on screen depends on this call.
     */
    private void queryWifiVersion() {
        if (Content.userInfo != null) {
            RequestUtils.request("/refreshId/", "{\"applianceId\":\""
                            + applianceId + "\"}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle values) {
                            Log.e("zzb", "onComplete: ");
                        }

                        @Override
                        public void onError(MSmartErrorMessage mSmartErrorMessage) {
                            Log.e("zzb", "onComplete: count = " + counter);
                            // retry a few times, one second apart
                            if (counter < 4) {
                                counter++;
                                getHandler().postDelayed(() -> queryWifiVersion(), 1000);
                            }
                        }
                    });
        }
    }

    /**
     * "auto" is sent as a bare number, 1 to enable and 0 to disable automatic upgrades.
     */
    private void setOtaAuto(int auto) {
        if (Content.userInfo != null) {
            RequestUtils.request("/ota/setAutoUpgradeWifi", "{\"applianceId\":\""
                            + applianceId + "\",\"userId\":\"" + Content.userInfo.getId() + "\",\"auto\":" + auto + "}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle values) {
                            if (values != null) {
                                java.util.Set<String> allKey = values.keySet();
                                for (String key : allKey) {
                                    printLog("Key=" + key + ", content=" + values.getString(key));
                                }
                                // A reply containing "data" triggers a status query so the screen
                                // shows what the server now holds.
                                if (values.containsKey("data")) {
                                    queryOtaVersion();
                                }

                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage mSmartErrorMessage) {
                            // On failure the auto flag already flipped in onClick stays as it is
                            // until the next status reply replaces mFirmware; the error text is
                            // shown as a toast.
                            hideLoad();
                            printLog("setOtaAuto onError ErrorCode=" + mSmartErrorMessage.getErrorCode());
                            printLog("setOtaAuto onError SubErrorCode=" + mSmartErrorMessage.getSubErrorCode());
                            printLog("setOtaAuto onError ErrorMessage=" + mSmartErrorMessage.getErrorMessage());
                            showToast(mSmartErrorMessage.getErrorMessage());
                        }
                    });
        }
    }

    private void startOTA() {
        if (Content.userInfo != null) {
            // The loading indicator shown here is hidden in onError, or in onSucceed once the
            // status re-queried after a reply with "data" arrives.
            showLoad();
            RequestUtils.request("/ota/upgradeWifi", "{\"applianceId\":\""
                            + applianceId + "\",\"userId\":\"" + Content.userInfo.getId() + "\"}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle values) {
                            if (values != null) {
                                java.util.Set<String> allKey = values.keySet();
                                for (String key : allKey) {
                                    printLog("Key=" + key + ", content=" + values.getString(key));
                                }
                                if (values.containsKey("data")) {
                                    queryOtaVersion();
                                }

                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage mSmartErrorMessage) {
                            hideLoad();
                            printLog("startOTA onError ErrorCode=" + mSmartErrorMessage.getErrorCode());
                            printLog("startOTA onError SubErrorCode=" + mSmartErrorMessage.getSubErrorCode());
                            printLog("startOTA onError ErrorMessage=" + mSmartErrorMessage.getErrorMessage());
                            showToast(mSmartErrorMessage.getErrorMessage());
                        }
                    });
        }
    }

    private void cancelOTA() {
        if (Content.userInfo != null) {
            RequestUtils.request("/ota/abandonUpgradeWifi", "{\"applianceId\":\""
                            + applianceId + "\",\"userId\":\"" + Content.userInfo.getId() + "\"}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle values) {
                            if (values != null) {
                                java.util.Set<String> allKey = values.keySet();
                                for (String key : allKey) {
                                    printLog("Key=" + key + ", content=" + values.getString(key));
                                }
                                // The status is re-queried so that the cancelled state replaces
                                // status 2 on screen.
                                if (values.containsKey("data")) {
                                    ResultModel result = JSON.parseObject(values.getString("data"), ResultModel.class);
                                    queryOtaVersion();
                                }

                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage mSmartErrorMessage) {
                            // Cancel failures are only logged; the user sees no message and the
                            // status stays as last polled.
                            printLog("cancelOTA onError ErrorCode=" + mSmartErrorMessage.getErrorCode());
                            printLog("cancelOTA onError SubErrorCode=" + mSmartErrorMessage.getSubErrorCode());
                            printLog("cancelOTA onError ErrorMessage=" + mSmartErrorMessage.getErrorMessage());
                        }
                    });
        }
    }

    /**
     * Each status reply replaces mFirmware entirely, and refresh is posted to the UI thread to
     * redraw. hideLoad runs even when parsing gives null.
     */
    @Override
    public void onSucceed(String apiName, ResultModel resultModel) {
        super.onSucceed(apiName, resultModel);
        mFirmware = JSON.parseObject(resultModel.getResult(), Firmware.class);
        Log.e("zzb", "onSucceed: mFirmware = " + resultModel.getResult());
        if (mFirmware != null) {
            printLog(mFirmware.toString());
            runOnUiThread(() -> {
                refresh();
            });
        }
        hideLoad();
    }

    /**
     * Any request error closes the screen, including a failure of one of the periodic status
     * queries.
     */
    @Override
    public void onError(String apiName, Exception exception) {
        super.onError(apiName, exception);
        hideLoad();
        this.finish();
    }

    @Override
    public void onError(MSmartErrorMessage mSmartErrorMessage) {
        super.onError(mSmartErrorMessage);
        hideLoad();
        this.finish();
    }

    /**
     * Message code for one polling step; the interval below is 10000 ms, so the status is polled
     * every 10 seconds.
     */
    private static final int ACTION_REFRESH_STATUS = 109;
    private static final int ACTION_REFRESH_STATUS_PER_TIME = 10000;
    /**
     * Guards startTimerToRefreshDeviceList against posting a second chain;
     * stopTimerToRefreshDeviceList clears it.
     */
    boolean isTimerStared = false;

    /**
     * Posted once by startTimerToRefreshDeviceList; after that, handleMsg re-schedules the message
     * itself through refreshDeviceStatus.
     */
    Runnable mRunnable = () -> getHandler().sendEmptyMessage(ACTION_REFRESH_STATUS);

    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
            isTimerStared = false;
        }
    }

    /**
     * Posts the first polling step 10 seconds after loadData; repeated calls return early while
     * the flag is set.
     */
    private void startTimerToRefreshDeviceList() {
        if (isTimerStared) {
            return;
        }
        stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_STATUS_PER_TIME);
        }
        isTimerStared = true;
    }

    /**
     * Schedules the next polling step; it is called from handleMsg after each query, which keeps
     * the loop going.
     */
    private void refreshDeviceStatus() {
        if (getHandler() != null) {
            getHandler().sendEmptyMessageDelayed(ACTION_REFRESH_STATUS, ACTION_REFRESH_STATUS_PER_TIME);
        }
    }

    /**
     * Cancels the spinner and removes both the pending polling messages and the initial runnable,
     * so no status query is sent after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rotation != null) {
            rotation.cancel();
        }
        if (getHandler() != null) {
            getHandler().removeMessages(ACTION_REFRESH_STATUS);
        }
        stopTimerToRefreshDeviceList();
    }
}
