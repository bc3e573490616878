/*
 * Runs the per-device function screen, whose rows open timers, the sleep curve, the quick-run
 * preset, the temperature unit switch, energy, power limit, geolocation, sharing and device
 * deletion. Network replies from BusinessApi and the SDK arrive on other callbacks and are posted
 * to UIHandler with a numeric what code, which handleMsg switches on to update views. Device state
 * is shared through static fields of Content (current status, curve, appointments, week labels)
 * and through the current Device from App, which holds the Express preset. onResume reloads sleep
 * status, the unit switch, the preset text and the geolocation label each time the screen shows.
 * An EventBus subscription refreshes the geolocation label when a GeoLocationEvent is posted.
 */
package com.branoro.aircondition.obm.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.activity.geo.GeoCache;
import com.branoro.aircondition.obm.activity.geo.GeoHelper;
import com.branoro.aircondition.obm.activity.geo.GeoLocationEvent;
import com.branoro.aircondition.obm.activity.geo.GeolocationActivity;
import com.branoro.aircondition.obm.beans.GeoLocation;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.function.FunctionDescriptionActivity;
import com.branoro.aircondition.obm.logic.CassetteLogic;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.timer.ScheduleDialog;
import com.branoro.aircondition.obm.timer.ScheduleHelper;
import com.branoro.aircondition.obm.timer.ScheduleListActivity;
import com.branoro.aircondition.obm.timer.ScheduleListActivityV2;
import com.branoro.aircondition.obm.tools.PermissionPageUtils;
import com.branoro.aircondition.obm.tools.PermissionUtils;
import com.branoro.aircondition.obm.tools.QCheckBox;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.TimerHelper;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.response.GetAppointListResponse;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionActivity extends JBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "FunctionActivity";
    private RelativeLayout rl_sleep;
    private RelativeLayout rl_about;
    private RelativeLayout rl_delete;
    private RelativeLayout rl_limit;
    private RelativeLayout energy_layout;
    private QCheckBox switch_temp;
    /**
     * Captured from Content.currstatus when the activity object is built; handleMsg later replaces
     * it with the status from a DEVISCE_RESULT message, or re-reads Content.currstatus on an error
     * message.
     */
    DeviceStatus set_DeviceStatus = Content.currstatus;
    private TextView tv_on_time;
    private TextView tv_off_time;
    private RelativeLayout rlUnit;
    private TextView sleep_status;
    /**
     * what codes for handleMsg: RETURN_FAILE shows an error and, for three codes, sends the user
     * to sign-in; DEVISCE_RESULT applies a new device status; ENABLE_SWITCH_TEMPERATURE_UNIT lifts
     * the lock on the unit switch. GEOLOCATION_REQUEST_CODE instead tags the
     * startActivityForResult call for the geolocation screen.
     */
    public static final int RETURN_FAILE = 730;
    public static final int DEVISCE_RESULT = 731;
    public static final int ENABLE_SWITCH_TEMPERATURE_UNIT = 732;
    public static final int GEOLOCATION_REQUEST_CODE = 1732;
    public byte[] order;
    public byte protocol = 3;
    Utils utils = null;
    /**
     * Both flags must be true before a sleep or appointment reply closes the loading dialog, so
     * the dialog stays up until the slower of the two queries has answered.
     */
    boolean isAppointQueryDone;
    boolean isSleepQueryDone;
    /**
     * Localised labels read in initView; the first is compared with the text built by weekToString
     * to decide when the Everyday label is shown in its place.
     */
    String MonTuesWedThurFriSatSun;
    private String Everyday;
    private Schedule mSchedule;
    private ScheduleDialog mScheduleDialog;
    private TextView mExpressTxt;
    private RelativeLayout rlGeolocation;
    private TextView tvGeolocation;
    // 是否允许切换温度单位
    public volatile boolean mEnableSwitchTemperatureUnit = true;
    private MSmartUserDeviceManager mSlkDeviceManager;
    /**
     * Filled from the "temp" intent extra in loadData; refresh declares a local of the same name,
     * which shadows this field there.
     */
    public String temp = "";

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function);
        this.initTopRight(false, 0, R.drawable.icon_set);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Only asks the device to query its preset when none is cached; if getExpressBean runs
        // first it puts an empty Express in place, and this query is then skipped.
        if (getDevice() != null && getDevice().getExpress() == null) {
            getDevice().queryExpress();
        }

        utils = new Utils(this);
        mSlkDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        // getStringExtra returns null when the extra is absent, so temp can become null here even
        // though it starts as an empty string.
        if (getIntent() != null) {
            temp = getIntent().getStringExtra("temp");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate so views exist before that call runs;
        // the EventBus registration here is paired with the unregister in onDestroy.
        setContentView(R.layout.activity_function);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case RETURN_FAILE:
                BaseMessage basemess = (BaseMessage) msg.obj;
                ToastUtil.show(getApplicationContext(),
                        StringUtils.errorCodeToString(basemess.getCode()));
                dismissLoadDialog();
                // For these three codes alone, the user is sent to the sign-in screen and this
                // screen closes; any other code only shows its text.
                if (basemess.getCode() == 3106 || basemess.getCode() == 3205 || basemess.getCode() == 4103) {
                    LoginActivity.toSignInActivity(this);
                    finish();
                }
                break;
            // The loading dialog is closed only when the appointment flag is also set, which
            // onResume sets before calling getSleep(2).
            case 2:
                if (isAppointQueryDone && isSleepQueryDone) {
                    dismissLoadDialog();
                }
                CurveSleep stus = (CurveSleep) msg.obj;

                // Curve status 2 shows On and any other value shows Off; both branches make the
                // label visible because initView hides it until the first reply.
                if (stus.getCurveStatus() == 2) {
                    sleep_status.setVisibility(View.VISIBLE);
                    sleep_status.setText(getText(R.string.on));
                } else {
                    sleep_status.setVisibility(View.VISIBLE);
                    sleep_status.setText(getText(R.string.off));
                }
                // The reply becomes the current curve, is saved locally through Utils and takes
                // the device's current mode; set_currCurve receives a copy from newOne, so it is a
                // separate object from currCurve.
                Content.currCurve = stus;
                utils.setLocalSleepCurve(Content.currCurve);
                Content.currCurve.setCurveMode(Content.currstatus.mode);
                if (Content.currCurve != null) {
                    Content.set_currCurve = Content.currCurve.newOne();
                } else {
                    Content.set_currCurve = null;
                }
                break;
            case 99:
                ToastUtil.show(this, R.string.DeleteSuccessfully);
                // CLEAR_TOP with index_page "0" returns to HomeActivity and removes the screens
                // above it; this screen finishes as well because its device is gone.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case 0:
                dismissLoadDialog();
                // Any edited status is dropped in favour of the shared one when an error text
                // arrives.
                set_DeviceStatus = Content.currstatus;
                ToastUtil.show(getApplicationContext(), (String) msg.obj);
                break;
            case 1:
                // The list is cached in currappointlist, so later taps on a timer row open its
                // screen without another query.
                setTimerOnOffData(currappointlist = (List<DeviceAppoint>) msg.obj);
                if (isAppointQueryDone && isSleepQueryDone) {
                    dismissLoadDialog();
                }
                break;
            case DEVISCE_RESULT:
                dismissLoadDialog();
                if (msg.obj != null) {
                    // A null obj keeps the previous status and switch state but still refreshes
                    // the preset text; tempUnit 1 checks the switch.
                    set_DeviceStatus = (DeviceStatus) msg.obj;
                    Content.currstatus = set_DeviceStatus;
                    switch_temp.setChecked((Content.currstatus.tempUnit == (byte) 1));
                }
                refresh();
                break;
            case 101:
                // Posted by getAppoint(101) after the on-timer row was tapped with no cached list:
                // the rows are filled first, then the timer screen opens.
                setTimerOnOffData(currappointlist = (List<DeviceAppoint>) msg.obj);
                dismissLoadDialog();
                startActivity(new Intent(this, TimerActivity.class));
                break;
            case 102:
                dismissLoadDialog();
                // Same as 101 for the off-timer row, opening TimerOffActivity.
                setTimerOnOffData(currappointlist = (List<DeviceAppoint>) msg.obj);
                startActivity(new Intent(this, TimerOffActivity.class));
                dismissLoadDialog();
                break;
            case ENABLE_SWITCH_TEMPERATURE_UNIT:
                mEnableSwitchTemperatureUnit = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Content.isfunctionback = true;
        if (Content.currDevice == null) {
            ToastUtil.show(this, R.string.Device_isnot_connected);
            return;
        }
        // Code 2 routes the reply to the sleep case of handleMsg. No appointment query runs here,
        // so its flag is set to true directly and the sleep reply alone can close the loading
        // dialog.
        getSleep(2);
        isAppointQueryDone = true;

        if (Content.currstatus != null) {
            // tempUnit 1 checks the switch; 0 or any other value unchecks it.
            if (Content.currstatus.tempUnit == 1) {
                switch_temp.setChecked(true);
            } else {
                switch_temp.setChecked(false);
            }
        }
        refresh();

        updateGeoLocation();

        checkFunctionDesRedPoint();
    }

    /**
     * Reads the geolocation setting for the current appliance from GeoCache 1500 ms later on the
     * label's queue. Status 1 shows On and makes the label visible; any other status, or no cached
     * entry, shows Off without touching visibility. An exception such as a missing current device
     * is printed and leaves the label as it was.
     */
    private void updateGeoLocation() {
        tvGeolocation.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    GeoLocation geoLocation = GeoCache.getInstance().getGeoLocation(Content.mCurrentDevice.getApplianceInfo().getApplianceId());
                    if (geoLocation != null && geoLocation.getStatus() == 1) {
                        tvGeolocation.setVisibility(View.VISIBLE);
                        tvGeolocation.setText(R.string.on);
                    } else {
                        tvGeolocation.setText(R.string.off);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    private void showSettingsDialog() {
        // The dialog is built lazily, then seeded with a new Schedule made from the current preset
        // each time it opens, so changes cancelled in one opening do not carry over.
        if (getScheduleDialog() == null) {
            setScheduleDialog(generateScheduleDialog());
        }
        getScheduleDialog().setSchedule(new Schedule(getExpressBean()));
        getScheduleDialog().builderDialog();
        // The confirm button is looked up after builderDialog, from the view that getView returns
        // once the dialog is built.
        final TextView base_positive = getScheduleDialog().getView().findViewById(R.id.confirm_btn);
        base_positive.setText(R.string.confirm);
    }

    private void updateExpressToServer(Express express) {
        // A null preset is ignored; otherwise the preset goes to the update endpoint with this
        // activity as listener, so the reply arrives in onSucceed.
        if (express == null) {
            return;
        }
        RequestUtils.request("/expressRun/update", express, this);
    }

    @Override
    public void onSucceed(String requestTag, ResultModel model) {
        super.onSucceed(requestTag, model);
        String jsonResult = model.getResult();
        if (StringUtils.isNotEmpty(jsonResult)) {
            hideLoad();
            Express express = JSON.parseObject(jsonResult, Express.class);
            setExpressBean(express);

            getExpressBean().toTemperature((Content.currstatus.tempUnit == 1));

            printLog(getExpressBean().toString());
            refresh();
        }
    }

    /**
     * Always returns null without a current device, because setExpressBean then does nothing; with
     * a device that has no preset, an empty Express is stored and returned, so the result is
     * non-null whenever a device exists.
     */
    public Express getExpressBean() {
        if (getDevice() == null || getDevice().getExpress() == null) {
            setExpressBean(new Express());
        }
        return getDevice() != null ? getDevice().getExpress() : null;
    }

    private void setExpressBean(Express mExpressBean) {
        // Without a current device the preset is dropped.
        if (getDevice() != null) {
            getDevice().setExpress(mExpressBean);
        }
    }

    /**
     * Fetches the appointment list and posts it with code i, which is 101 or 102, so handleMsg
     * knows which timer screen to open afterwards. On failure it posts code 0 with the error text
     * and, for three codes, goes to sign-in.
     */
    private void getAppoint(final int i) {
        if (Content.currDevice == null) {
            ToastUtil.show(this, R.string.Device_isnot_connected);
            return;
        }
        showLoadDialog();
        BusinessApi.getInstance().getAppointList(Content.currDevice.getApplianceId(), new GetAppointListResponse() {

            @Override
            public void receiveData(BaseMessage result, List<DeviceAppoint> appoints) {

                // Both branches mark the query done before posting, so handleMsg can close the
                // loading dialog once the sleep flag is also set.
                if (result.getCode() == 0) {
                    isAppointQueryDone = true;
                    UIHandler.obtainMessage(i, appoints).sendToTarget();
                } else {
                    isAppointQueryDone = true;
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(result.getCode())).sendToTarget();
                    if (result.getCode() == 3106 || result.getCode() == 3205 || result.getCode() == 4103) {
                        LoginActivity.toSignInActivity(FunctionActivity.this);
                        finish();
                    }
                }
            }

        });
    }

    /**
     * Null until the first successful appointment reply; onClick uses null to decide whether a
     * timer-row tap must fetch first.
     */
    List<DeviceAppoint> currappointlist;

    @Override
    public void refresh() {
        super.refresh();
        if (mExpressTxt != null && getExpressBean() != null && Content.currstatus != null && getScheduleDialog() != null && getScheduleDialog().getModeContent() != null) {
            if (getScheduleDialog() != null) {
                getScheduleDialog().init();
            }
            // The preset's mode and wind values are mapped through toLocalModeValue and
            // toLocalWindValue to indexes into the dialog's label arrays.
            String mode = getScheduleDialog().getModeContent()[getScheduleDialog().toLocalModeValue(getExpressBean().toMode())];
            String temp = "";
            if (getExpressBean() != null) {
                // The temperature is converted to the current unit before formatting, so switching
                // units changes the displayed number on the next refresh.
                getExpressBean().toTemperature((Content.currstatus.tempUnit == 1));
                printLog(getExpressBean().toString());
                temp = getScheduleDialog().getTempContentDisplay(getExpressBean().getTemperature());
            }
            String wind = getScheduleDialog().getFanContent()[getScheduleDialog().toLocalWindValue(getExpressBean().getWind())];

            mExpressTxt.setText(mode + " " + temp + " " + wind);
        }
    }

    @Override
    public void initView() {
        // The preset row is hidden for one specific package name only.
        if (getPackageName().contains("com.arcticking.ac")) {
            findViewById(R.id.express_item).setVisibility(View.GONE);
        }
        // The confirm listener copies the dialog's schedule into the preset, redraws the row,
        // closes the dialog and only then uploads the preset to the server.
        setScheduleDialog(generateScheduleDialog());
        getScheduleDialog().setOnClickListener(view -> {
            getExpressBean().update(getScheduleDialog().getSchedule());
            refresh();
            getScheduleDialog().getDialog().dismiss();
            updateExpressToServer(getExpressBean());
        });

        mExpressTxt = findViewById(R.id.express_item_txt);
        MonTuesWedThurFriSatSun = getResources().getString(R.string.MonTuesWedThurFriSatSun);
        Everyday = getResources().getString(R.string.Everyday);
        rl_sleep = (RelativeLayout) this.findViewById(R.id.rl_sleep);
        rl_about = (RelativeLayout) this.findViewById(R.id.rl_about);
        rl_delete = (RelativeLayout) this.findViewById(R.id.rl_delete);
        rl_limit = (RelativeLayout) this.findViewById(R.id.rl_limit);
        rlUnit = findViewById(R.id.rl_units);
        energy_layout = (RelativeLayout) findViewById(R.id.relativeLayout5);
        sleep_status = findViewById(R.id.sleep_status);
        sleep_status.setVisibility(View.GONE);

        rlGeolocation = findViewById(R.id.rlGeolocation);
        tvGeolocation = findViewById(R.id.tvGeolocation);
        // The geolocation row shows only when GeoHelper enables the feature and the device's
        // isOwner is true; if getDevice() is null the call throws, the exception is printed and
        // the GeoHelper result stands.
        if (GeoHelper.hasEnableGeoFunction()) {
            rlGeolocation.setVisibility(View.VISIBLE);
        } else {
            rlGeolocation.setVisibility(View.GONE);
        }
        try {
            if (!getDevice().isOwner()) {
                rlGeolocation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getDevice() != null) {
            // The unit row is hidden when the device disallows unit changes; without a device it
            // stays visible.
            if (!getDevice().isEnableTempUnitChange()) {
                rlUnit.setVisibility(View.GONE);
            }
        }
        rlGeolocation.setOnClickListener(this);
        rl_sleep.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        rl_limit.setOnClickListener(this);
        energy_layout.setOnClickListener(this);
        if (Content.currDevice != null) {
            // The share row is visible only to the device owner, and keeps its layout visibility
            // when there is no current device; its click listener is set in every case.
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.rl_share_device).setOnClickListener(this);

        switch_temp = (QCheckBox) this.findViewById(R.id.switch_temp);
        RelativeLayout relativeLayout1 = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
        RelativeLayout relativeLayout2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);

        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);

        tv_on_time = (TextView) this.findViewById(R.id.timer11);
        tv_off_time = (TextView) this.findViewById(R.id.time22);
        RelativeLayout relativeLayout4 = (RelativeLayout) this.findViewById(R.id.relativeLayout4);

        relativeLayout4.setOnClickListener(this);
        // For a real device each optional row is hidden only when Content.funcs exists and its
        // flag is false, so with no funcs all three stay visible. A virtual device instead shows
        // sample timer texts of 22:00 and 08:00 with the Everyday label.
        if (!Content.isVirtual) {
            if (Content.funcs != null && !Content.funcs.selfcheck) {
                relativeLayout4.setVisibility(View.GONE);
            } else {
                relativeLayout4.setVisibility(View.VISIBLE);
            }

            if (Content.funcs != null && !Content.funcs.powerCalSetting) {
                rl_limit.setVisibility(View.GONE);
            } else {
                rl_limit.setVisibility(View.VISIBLE);
            }

            if (Content.funcs != null && !Content.funcs.powerCal) {
                energy_layout.setVisibility(View.GONE);
            } else {
                energy_layout.setVisibility(View.VISIBLE);
            }
        } else {
            tv_on_time.setText("22:00 " + Everyday);
            tv_off_time.setText("08:00 " + Everyday);
        }
        // The last locally saved curve is restored so the sleep row can open before a fresh reply
        // arrives; set_currCurve here is the same object as currCurve, not a copy.
        Content.currCurve = utils.getLocalSleepCurve();
        Content.set_currCurve = Content.currCurve;

        // Blocked while the unit lock is on. When the current device carries a DeviceStatus, its
        // unit is flipped in place (1 becomes 0, any other value becomes 1), sent as a control
        // command, stored as Content.currstatus and posted as DEVISCE_RESULT so the switch and
        // preset text update. Otherwise CassetteLogic.adjustTempUnit handles the change with this
        // activity's UIHandler.
        switch_temp.setOnClickListener(v -> {

            if (!mEnableSwitchTemperatureUnit) {
                showToast(R.string.please_waite_for_a_moment);
                return;
            }

            if (Content.currstatus != null) {
                L.i(TAG, "status-" + Content.currstatus.toString());
                if (Content.mCurrentDevice != null && Content.mCurrentDevice.getStatus() instanceof DeviceStatus) {
                    DeviceStatus deviceStatus = (DeviceStatus) Content.mCurrentDevice.getStatus();
                    deviceStatus.tempUnit = (deviceStatus.tempUnit == 1 ? (byte) 0 : (byte) 1);
                    Content.mCurrentDevice.setStatus(deviceStatus);
                    Content.mCurrentDevice.sendControlCmd();
                    Content.currstatus = deviceStatus;

                    Message msg = Message.obtain();
                    msg.what = DEVISCE_RESULT;
                    msg.obj = deviceStatus;
                    UIHandler.sendMessage(msg);
                } else {
                    new CassetteLogic(this, UIHandler, this).adjustTempUnit(Content.currstatus);
                }
            }
        });

        findViewById(R.id.schedule_item).setOnClickListener(this);
        findViewById(R.id.express_item).setOnClickListener(this);
        findViewById(R.id.rl_function_des).setOnClickListener(this);
    }

    private void getSleep(final int i) {
        // Queries the sleep curve only in mode 2 or 4; in any other mode, or with no status, the
        // flag is set and no loading dialog appears.
        if (Content.currstatus == null
                || (Content.currstatus.mode != 2 && Content.currstatus.mode != 4)) {
            isSleepQueryDone = true;
            return;
        }
        showLoadDialog();
        BusinessApi.getInstance().getSleepCurveStatus(Content.currDevice.getApplianceId(), Content.currstatus.mode, new GetSleepCurveStatusResponse() {

            @Override
            public void receiveData(BaseMessage result, CurveSleep[] sleeps) {
                // On success every curve is stored in Content.curves and the element at index 3 is
                // posted with code i; on failure code 0 carries the error text.
                isSleepQueryDone = true;
                if (result.getCode() == 0) {
                    Content.curves = sleeps;
                    UIHandler.obtainMessage(i, sleeps[3]).sendToTarget();
                } else {
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(result.getCode())).sendToTarget();
                    if (result.getCode() == 3106 || result.getCode() == 3205 || result.getCode() == 4103) {
                        LoginActivity.toSignInActivity(FunctionActivity.this);
                        finish();
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.express_item:
                // Before the dialog opens, the preset's temperature is converted to the current
                // unit; without a preset or status the screen closes instead.
                if (getExpressBean() != null && Content.currstatus != null) {
                    getExpressBean().toTemperature((Content.currstatus.tempUnit == 1));
                    showSettingsDialog();
                } else {
                    finish();
                }

                break;
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.layout_top_right_icon:
                if (!Content.isVirtual) {
                    startActivity(new Intent(this, InformationActivity.class));
                }
                break;
            case R.id.relativeLayout1:
                // On a real device a timer row opens its screen only when the appointment list is
                // cached, otherwise it fetches with 101 for on or 102 for off; a virtual device
                // opens the screen directly.
                if (!Content.isVirtual) {
                    if (currappointlist != null) {
                        startActivity(new Intent(this, TimerActivity.class));
                    } else {
                        getAppoint(101);
                    }
                } else {
                    startActivity(new Intent(this, TimerActivity.class));
                }
                break;
            case R.id.relativeLayout2:
                if (!Content.isVirtual) {
                    if (currappointlist != null) {
                        startActivity(new Intent(this, TimerOffActivity.class));
                    } else {
                        getAppoint(102);
                    }
                } else {
                    startActivity(new Intent(this, TimerOffActivity.class));
                }

                break;
            case R.id.relativeLayout4:
                Intent intent = new Intent(this, DeviceCheckActivity.class);

                startActivity(intent);

                break;
            case R.id.relativeLayout5:
                if (!Content.isVirtual) {

                    // Energy is blocked only when funcs exist and report no power calculation; a
                    // virtual device always opens the energy screen.
                    if (Content.funcs != null && !Content.funcs.powerCal) {
                        showToast(R.string.Energyisnotsupportedatthisdevice);
                        return;
                    }
                    Intent in = new Intent(this, EnergyActivity.class);
                    startActivity(in);
                } else {
                    Intent in = new Intent(this, EnergyActivity.class);
                    startActivity(in);
                }

                break;

            case R.id.rlGeolocation:
                // google api
                dealGeolocation();
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, InformationActivity.class));
                break;

            case R.id.rl_delete:
                showDeleteDialog();
                break;
            case R.id.rl_function_des:
                navigate(FunctionDescriptionActivity.class);
                break;
            case R.id.rl_limit:
                startActivity(new Intent(this, LimitPowerActivity.class));
                break;
            case R.id.rl_share_device:
                navigate(ShareDeviceQRCodeDetailsActivity.class);
                break;
            case R.id.rl_sleep:
                // Sleep opens only with a status in mode 2 or 4, and not in mode 4 with Eight_Hot
                // equal to 1; for example mode 4 with Eight_Hot 1 shows the 8-heat toast. With no
                // current curve the tap does nothing, and on success this screen finishes.
                if (Content.currstatus == null) {
                    return;
                }
                if (Content.currstatus.mode != 2 && Content.currstatus.mode != 4) {
                    showToast(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
                    return;
                }
                if (Content.currstatus.Eight_Hot == 1
                        && Content.currstatus.mode == 4) {
                    showToast(R.string.Sleepfunctioncantbeusedunder8Heat);
                    return;
                }

                if (Content.currCurve != null) {
                    startActivity(new Intent(FunctionActivity.this, SleepCurveActivity.class));
                    finish();
                }
                break;
            case R.id.schedule_item:
                // The V2 schedule list is used when ScheduleHelper enables it.
                if (ScheduleHelper.enableScheduleV2UI()) {
                    navigate(ScheduleListActivityV2.class);
                } else {
                    navigate(ScheduleListActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void dealGeolocation() {
        // Fine location, then background location (always true below Q), then Google Play services
        // must all pass before GeolocationActivity opens for a result.
        if (checkLocationPermission()) {
            if (!checkBackgroundLocationPermission()) {
                showBackgroundLocationPermissionDialog();
                return;
            }
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                startActivityForResult(new Intent(FunctionActivity.this,
                        GeolocationActivity.class), GEOLOCATION_REQUEST_CODE);
            } else {
                ToastUtil.show(this, "google play service is not available!");
            }
        } else {
            // Without fine location an explanation dialog is shown; Yes requests fine plus
            // background location up to Q and fine plus coarse above Q, all with code 103, so the
            // result re-enters dealGeolocation.
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            View infoView = LayoutInflater.from(this).inflate(R.layout.dialog_content_location_info, null);
            builder.setContentView(infoView);
            builder.setNegativeButton(R.string.no, null);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    PermissionUtils.checkAndRequestPermission(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 103);
                } else {
                    PermissionUtils.checkAndRequestPermission(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
                }

                dialog.dismiss();
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private boolean checkLocationPermission() {
        // Only fine location decides this check; coarse location alone is treated as not granted.
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void showLocationPermissionDialog() {
        // The Go button opens the system permission page through PermissionPageUtils; the dialog
        // can only be closed with one of its buttons.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setMessage(getString(R.string.location_permission_request_content, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            new PermissionPageUtils(this).jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 申请后台定位权限说明
     */
    private void showBackgroundLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The explanation text is formatted with the app name in both placeholders; Go requests
        // background location with code 104, handled in onRequestPermissionsResult.
        View infoView = LayoutInflater.from(this).inflate(R.layout.dialog_content_background_location, null);
        TextView info2 = infoView.findViewById(R.id.background_info2);
        info2.setText(getString(R.string.location_background_info2, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setContentView(infoView);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 104);
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 检查是否有定位后台权限
     *
     * @return true 有定位权限； false 无定位权限
     */
    private boolean checkBackgroundLocationPermission() {
        // Below Q this returns true without a check, because there is no separate background
        // location permission there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            // From Q on, background location is a separate runtime permission and is checked on
            // its own.
            int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            return permissionState == PackageManager.PERMISSION_GRANTED;
        }
    }

    // 同意授权结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 103 re-runs the whole check regardless of the result, so a denial brings the
        // explanation dialog back. Code 104 continues only when background location was granted;
        // otherwise the system permission page opens.
        if (requestCode == 103) {
            dealGeolocation();
        } else if (requestCode == 104) {
            // 申请后台权限
            if (checkBackgroundLocationPermission()) {
                dealGeolocation();
            } else {
                new PermissionPageUtils(this).jumpToPermissionPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; handleMsg and onClick use finish the same way.
        finish();
    }

    private String weekToString(String week) {
        // Appends a day label for each digit 1 to 7 found anywhere in week, in Monday-to-Sunday
        // order and without separators, so "531" yields the Mon, Wed and Fri labels joined.
        // Duplicate digits count once, other characters are ignored and an empty input gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        if (week.indexOf("1") != -1) {
            sb.append(getResources().getString(R.string.Mon));
        }
        if (week.indexOf("2") != -1) {
            sb.append(getResources().getString(R.string.Tues));
        }
        if (week.indexOf("3") != -1) {
            sb.append(getResources().getString(R.string.Wed));
        }
        if (week.indexOf("4") != -1) {
            sb.append(getResources().getString(R.string.Thur));
        }
        if (week.indexOf("5") != -1) {
            sb.append(getResources().getString(R.string.Fri));
        }
        if (week.indexOf("6") != -1) {
            sb.append(getResources().getString(R.string.Sat));
        }
        if (week.indexOf("7") != -1) {
            sb.append(getResources().getString(R.string.Sun));
        }
        return sb.toString();
    }

    public void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);

        builder.setNegativeButton(R.string.Cancel,
                null);
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {

            // For a real device, resetting the Wi-Fi module and deleting the device run together
            // and the reset result is ignored. Delete success posts code 99, which returns to the
            // home screen; failure shows a toast. The dialog is cancelled at once without waiting,
            // and for a virtual device it just closes.
            if (!Content.isVirtual && Content.currDevice != null) {
                BusinessApi.getInstance().resetWiFiModule(Content.currDevice.getApplianceId(),
                        new MSmartDataCallback<byte[]>() {
                            @Override
                            public void onComplete(byte[] data) {

                            }

                            @Override
                            public void onError(MSmartErrorMessage error) {
                            }
                        });
                mSlkDeviceManager.deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        UIHandler.sendEmptyMessage(99);
                    }

                    @Override
                    public void onError(MSmartErrorMessage error) {
                        ToastUtil.show(FunctionActivity.this, StringUtils.handleErrorMessage(error), Toast.LENGTH_SHORT);
                    }
                });
            }
            dialog.cancel();
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fills the on row from the first appointment with switcher true and the off row from the
     * first with switcher false; later ones of either kind are ignored and a null list leaves both
     * rows unchanged.
     */
    public void setTimerOnOffData(List<DeviceAppoint> appoints) {
        boolean onTimerRowFilled = false;
        boolean offTimerRowFilled = false;
        if (appoints != null) {
            for (DeviceAppoint appoint : appoints) {

                if (!onTimerRowFilled && appoint.isSwitcher()) {
                    String week = appoint.getWeek();
                    L.d(TAG, "on=" + week);
                    Content.on_week = weekToString(week);
                    Content.set_on_week = Content.on_week;
                    // A disabled appointment clears the row text but still records its week label
                    // and appointment in Content.
                    if (appoint.isStatus()) {
                        tv_on_time.setText(TimerHelper.formatTimeByTimeType(this, appoint.getTime()));
                        // When the built label equals the all-days string, Everyday replaces it,
                        // so an appointment covering "1234567" reads as everyday.
                        if (Content.on_week.equals(MonTuesWedThurFriSatSun)) {
                            tv_on_time.setText(tv_on_time.getText() + " " + Everyday);
                        } else {
                            tv_on_time.setText(tv_on_time.getText() + " " + Content.on_week);
                        }
                    } else {
                        tv_on_time.setText("");
                    }
                    Content.on_appoint = appoint;
                    onTimerRowFilled = true;
                }
                if (!offTimerRowFilled && !appoint.isSwitcher()) {
                    String week = appoint.getWeek();
                    L.d(TAG, "off=" + week);
                    Content.off_week = weekToString(week);
                    Content.set_off_week = Content.off_week;
                    if (appoint.isStatus()) {
                        tv_off_time.setText(TimerHelper.formatTimeByTimeType(this, appoint.getTime()));
                        if (Content.off_week.equals(MonTuesWedThurFriSatSun)) {
                            tv_off_time.setText(tv_off_time.getText() + " " + Everyday);
                        } else {
                            tv_off_time.setText(tv_off_time.getText() + " " + Content.off_week);
                        }
                    } else {
                        tv_off_time.setText("");
                    }

                    Content.off_appoint = appoint;

                    offTimerRowFilled = true;
                }
            }
        }
    }


    private ScheduleDialog generateScheduleDialog() {
        // The dialog's temperature range comes from the device's B5 data; any exception, such as
        // no device or B5 data of another type, falls back to the default constructor.
        try {
            int minTempC = ((CmdB5) getDevice().getB5()).cool_adjust_down_temp;
            int maxTempC = ((CmdB5) getDevice().getB5()).cool_adjust_up_temp;
            L.d(TAG, "minTempC: " + minTempC + " maxTempC: " + maxTempC);
            return new ScheduleDialog(this, minTempC, maxTempC);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        return new ScheduleDialog(this);
    }

    public ScheduleDialog getScheduleDialog() {
        return mScheduleDialog;
    }

    public void setScheduleDialog(ScheduleDialog alertDialog) {
        mScheduleDialog = alertDialog;
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }

    public Device getDevice() {
        // Returns the current device held by App; callers in this class check for null before
        // using it, except isOwner in initView, which is wrapped in a try.
        return App.getInstance().getCurrentDevice();
    }

    /**
     * 校验功能说明红点
     */
    private void checkFunctionDesRedPoint() {
        View view = findViewById(R.id.function_des_red_point);
        // The red point stays visible until the stored flag is true; the default false shows it.
        boolean hasRead = (Boolean) SharedPreferencesTool.getObj(this, "FUNCTION_DESCRIPTION_READ_RECORD", false);
        if (hasRead) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the geolocation screen succeeds, the unit switch is locked for 30 * 1000 = 30000
        // ms, and the delayed ENABLE_SWITCH_TEMPERATURE_UNIT message unlocks it.
        if (requestCode == GEOLOCATION_REQUEST_CODE && resultCode == RESULT_OK) {
            mEnableSwitchTemperatureUnit = false;

            Message msg = Message.obtain();
            msg.what = ENABLE_SWITCH_TEMPERATURE_UNIT;
            UIHandler.sendMessageDelayed(msg, 30 * 1000);
        }
    }

    /**
     * Delivered on the main thread, so updateGeoLocation can post to the label's queue; a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationStatusData(GeoLocationEvent event) {
        if (event != null) {
            updateGeoLocation();
        }
    }
}
