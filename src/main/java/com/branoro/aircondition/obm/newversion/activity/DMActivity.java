/*
 * Drives the dehumidifier control screen. It binds one Device, chosen by an index from the intent,
 * and draws that device's DeHumidification status: power, mode, scene presets, fan speed, humidity
 * target and tank level. Taps edit that same status object in place, and the device then sends it
 * as a whole. Three paths redraw the screen and each goes through refresh: the device's
 * status-change listener, a handler loop that posts a refresh message every ten seconds, and
 * parsed query responses in onCmdComplete. Edits call sendCmdDelay, which raises the app-wide
 * controlling flag and debounces the send; while that flag is set, refresh skips refreshUI so the
 * controls are not reset from the status while the user is still changing them.
 */
package com.branoro.aircondition.obm.newversion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.beans.ConsVal;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.DmWaterFullDialog;
import com.branoro.aircondition.obm.dialog.DmWaterLevelDialog;
import com.branoro.aircondition.obm.dialog.DmWaterTankSkewDialog;
import com.branoro.aircondition.obm.event.DMLevelEvent;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.luckydraw.LuckyDrawActivityHelper;
import com.branoro.aircondition.obm.luckydraw.event.InsuranceActivityRefreshEvent;
import com.branoro.aircondition.obm.luckydraw.insurance.InsuranceActivityHelper;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.beans.OnStatusChangeListener;
import com.branoro.aircondition.obm.report.buriedpoint.BuriedPointHelper;
import com.branoro.aircondition.obm.tools.DMWaterFullDialog;
import com.branoro.aircondition.obm.tools.DMWaterNormalDialog;
import com.branoro.aircondition.obm.tools.RefreshFunctionDialog;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.aircondition.obm.view.CylinderView;
import com.branoro.aircondition.obm.view.DMSeekBar;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.dehumidificator.IDataBodyDeHumiStatus;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 除湿机
 */
public class DMActivity extends JBaseActivity implements OnStatusChangeListener, DMListener {

    /**
     * Progress is kept within 1 to 11 and maps to a humidity target of (progress + 6) * 5, so 1 is
     * 35 and 11 is 85. refreshSeekBar applies the inverse.
     */
    private DMSeekBar mSeekBar;

    /**
     * The four mode slots are dry clothes, continuous, smart, and a fourth that initMenuData turns
     * into the pump or negative-ion switch. initMenuData hides slots 1, 3 and 4 by device
     * capability; slot 2 is never hidden here.
     */
    private ImageView mModeImg1, mModeImg2, mModeImg3, mModeImg4;
    private TextView mModeTxt1, mModeTxt2, mModeTxt3, mModeTxt4;
    private View mMode1, mMode2, mMode3, mMode4;
    private ImageView mIconSleep, mIconLiving, mIconStorage;
    private ImageView mBtnOpen;
    /**
     * Shown while powerMode is not 1, this overlay swallows every touch, which blocks the controls
     * beneath it while the unit is off.
     */
    private View mCloseBg;
    private TextView mCurrentWaterTxt;
    private CylinderView mCylinderView;
    private TextView mFullTimeTxt;
    private TextView mRoomHumidity;
    private TextView mFanHigh, mFanMed, mFanLow;

    private View mInsuranceLayout;
    private View mInsuranceHide;
    private View mInsuranceEnter;

    private View mPredictionLayout;

    private final static boolean isTYPE_1 = false;

    private RelativeLayout mLivingView, mSleepView, mStorageView, mRelativeLayoutView;

    /**
     * Scene selection flags, recomputed by refreshScene on every refreshUI. onClick uses them to
     * ignore a tap on the preset that is already active.
     */
    private Boolean isSleepOn = false, isLivingOn = false, isStorageOn = false;

    /**
     * Period of the polling loop in mRunnable, in milliseconds, which is ten seconds.
     */
    private final static int ACTION_REFRESH_UI_TIME = 10 * 1000;
    private static final int ACTION_REFRESH_UI = 103;

    boolean isStartTrackingTouch = false;
    /**
     * mCurrentWaterLevel is the 0 to 16 step drawn by the cylinder, derived from the absolute
     * water level. mWaringLevel is the tank warning level divided by 25, so 75 becomes 3.
     */
    int mCurrentWaterLevel = 0, mWaringLevel = 1;

    /**
     * The level dialog is made once in initView. The full-tank and skew dialogs are built lazily
     * on the first refresh that reaches them.
     */
    private DmWaterLevelDialog mDmWaterLevelDialog;
    private DmWaterFullDialog mDmWaterFullDialog;
    private DmWaterTankSkewDialog mDmWaterTankSkewDialog;

    /**
     * One polling tick first schedules the next tick ten seconds ahead, then asks handleMsg to
     * refresh. Because it reposts itself, it keeps running until its callbacks are removed from
     * the handler; startTimerToRefreshDeviceStatus removes pending posts first, so repeated
     * resumes keep a single chain.
     */
    Runnable mRunnable = () -> {
        refreshDeviceStatus();
        getHandler().sendEmptyMessage(ACTION_REFRESH_UI);
    };

    /**
     * The device this screen controls, taken from the app's device list in loadData. Status and
     * capability data (getStatus, getB5) are read through it on every call and not stored in this
     * class.
     */
    private Device mDevice;

    /**
     * The content view is set before the base onCreate runs, so the views are already in place
     * during the base class's creation. EventBus registration pairs with the unregister in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dehumidifier_dm_new);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the app-wide full-tank flag so the next opening of this screen can show that dialog
     * again. It also detaches the status listener so the device no longer calls refresh on this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        App.isShowWaterFullDialog = false;
        if (getDevice() != null) {
            getDevice().removeStatusChangeListener(this);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private final static int ACTION_ANIMATION_DURATION = 200;

    @Override
    public void initView() {
        super.initView();
        Utils.setAndroidNativeLightStatusBar(this, true);


        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled. setProgress calls from refreshSeekBar report
                // fromUser as false and are ignored here.
                if (fromUser) {
                    printLog("onProgressChanged progress = " + progress);

                    // Out-of-range drags are pushed back into 1..11 before mapping, so the
                    // smallest target sent is 35 and the largest is 85.
                    if (progress < 1) {
                        progress = 1;
                        seekBar.setProgress(1);
                    } else if (progress > 11) {
                        progress = 11;
                        seekBar.setProgress(11);
                    }

                    int current = getStatus().humidity_set;
                    // Example: progress 4 gives (4 + 6) * 5 = 50, which is the bedroom preset's
                    // target.
                    progress = (progress + 6) * 5;


                    // Only a real change edits the status and schedules the debounced send.
                    // Dragging back to the same value clears the controlling flag that
                    // onStartTrackingTouch raised, so refresh resumes redrawing the controls.
                    if (current != progress) {
                        getStatus().humidity_set = progress;
                        // Any change of humidity target also forces MODE_A1_SET, which is the only
                        // mode the scene detection in refreshScene accepts.
                        getStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                        sendCmdDelay();
                        refresh();
                    } else {
                        App.getInstance().setControlling(false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                printLog("onStartTrackingTouch ");
                // Raising the controlling flag as the drag begins stops periodic refreshes from
                // moving the thumb under the user's finger.
                App.getInstance().setControlling(true);
                isStartTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                isStartTrackingTouch = false;
                printLog("onStopTrackingTouch ");
            }
        });

        mMode1 = findViewById(R.id.dm_icon_1_parent);
        mMode2 = findViewById(R.id.dm_icon_2_parent);
        mMode3 = findViewById(R.id.dm_icon_3_parent);
        mMode4 = findViewById(R.id.dm_icon_4_parent);

        mModeImg1 = findViewById(R.id.dm_icon_1_icon);
        mModeImg2 = findViewById(R.id.dm_icon_2_icon);
        mModeImg3 = findViewById(R.id.dm_icon_3_icon);
        mModeImg4 = findViewById(R.id.dm_icon_4_icon);

        mModeTxt1 = findViewById(R.id.dm_icon_1_text);
        mModeTxt2 = findViewById(R.id.dm_icon_2_text);
        mModeTxt3 = findViewById(R.id.dm_icon_3_text);
        mModeTxt4 = findViewById(R.id.dm_icon_4_text);

        mBtnOpen = findViewById(R.id.open_btn);
        mCloseBg = findViewById(R.id.close_bg);
        // Consumes every touch so nothing behind the off-state overlay reacts.
        mCloseBg.setOnTouchListener((view, motionEvent) -> true);

        mRoomHumidity = findViewById(R.id.tv_current_hum);

        mCylinderView = findViewById(R.id.cylinderView);
        mRelativeLayoutView = findViewById(R.id.rlt_dialog);
        mFanHigh = findViewById(R.id.tv_fan_high);
        mFanMed = findViewById(R.id.tv_fan_Med);
        mFanLow = findViewById(R.id.tv_fan_low);
        mIconSleep = findViewById(R.id.icon_bedroom);
        mIconLiving = findViewById(R.id.icon_livingroom);
        mIconStorage = findViewById(R.id.icon_waterbar);
        mSleepView = findViewById(R.id.rlt_bedroom);
        mLivingView = findViewById(R.id.rlt_livingroom);
        mStorageView = findViewById(R.id.rlt_waterbar);
        mDmWaterLevelDialog = new DmWaterLevelDialog(this);

        mCurrentWaterTxt = findViewById(R.id.current_water_txt);
        mFullTimeTxt = findViewById(R.id.water_level_reminder);

        mPredictionLayout = findViewById(R.id.predictionLayout);

        // The medium fan label is shown only for MotorType 7; otherwise only high and low can be
        // chosen.
        if (getB5() != null) {
            int visible = getB5().MotorType == 7 ? View.VISIBLE : View.GONE;
            findViewById(R.id.tv_fan_Med_parent).setVisibility(visible);
        }

        // With no device the screen closes at once; loadData makes the same check.
        if (getDevice() == null) {
            finish();
        } else if (getB5() != null) {
            initMenuData();
        }

        initInsuranceEnterLayout();

        // With needTips 0 in the water-level data, the help icon shows the normal-tank dialog;
        // otherwise it shows the full-tank dialog with a reset action. Without water-level data
        // the tap does nothing.
        findViewById(R.id.rl_question).setOnClickListener(view -> {
            if (getDevice() == null || getDevice().getDMWaterLevel() == null) return;

            if (getDevice().getDMWaterLevel().getNeedTips() == 0) {
                new DMWaterNormalDialog(DMActivity.this).builder().show();
            } else {
                new DMWaterFullDialog(DMActivity.this, new DMWaterFullDialog.OnClickBtnListener() {
                    @Override
                    public void onClickReset() {
                        // A reset error shows a toast, and the level is redrawn only on success.
                        getDevice().resetDMWaterLevel(new MSmartDataCallback() {
                            @Override
                            public void onComplete(Object o) {
                                refreshWaterLevel();
                            }

                            @Override
                            public void onError(MSmartErrorMessage msmartErrorMessage) {
                                postShowToast("Reset failed");
                            }
                        });
                    }
                }).builder().show();
            }
        });
    }


    /**
     * Shows or hides the insurance entry by asking InsuranceActivityHelper about the appliance id.
     * The tip dialog pops up by itself only the first time per device: a stored boolean keyed by
     * "IS_SHOW_INSURANCE_LAYOUT" plus the device id starts true and is written false after the
     * first showing. Any exception, such as one from a missing device, is printed and ends the
     * setup at that point. The method runs again on InsuranceActivityRefreshEvent, which resets
     * visibility and listeners.
     */
    private void initInsuranceEnterLayout() {
        try {
            mInsuranceLayout = findViewById(R.id.insuranceLayout);
            mInsuranceHide = findViewById(R.id.insuranceHide);
            mInsuranceEnter = findViewById(R.id.insuranceEnter);

            if (InsuranceActivityHelper.isNeedShowInsuranceEnter(getDevice().getApplianceInfo().getApplianceId())) {
                mInsuranceLayout.setVisibility(View.VISIBLE);
                if (((Boolean) SharedPreferencesTool.getObj(this, "IS_SHOW_INSURANCE_LAYOUT" + getDevice().getDeviceId(), true))) {
                    showInsuranceTipDialog();
                    SharedPreferencesTool.putObj(this, "IS_SHOW_INSURANCE_LAYOUT" + getDevice().getDeviceId(), false);
                }
            } else {
                mInsuranceLayout.setVisibility(View.GONE);
            }

            mInsuranceHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding is immediate. The helper is then told the entry was closed, and a
                    // failure there is only printed.
                    mInsuranceLayout.setVisibility(View.GONE);
                    try {
                        InsuranceActivityHelper.hadHadCloseEnter(getDevice().getApplianceInfo().getApplianceId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mInsuranceEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInsuranceTipDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Yes dismisses the dialog and opens the insurance page; No only dismisses it.
     */
    private void showInsuranceTipDialog() {
        new CustomDialog.Builder(this)
                .setMessage(getString(R.string.insurance_enter_tip))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoInsuranceActivity();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the appliance's insurance page in WebActivity, passing the URL from
     * InsuranceActivityHelper under "KEY_URL". FLAG_ACTIVITY_NEW_TASK starts it as a new task.
     */
    private void gotoInsuranceActivity() {
        Intent intent = new Intent(DMActivity.this, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", InsuranceActivityHelper.getActivityUrl(getDevice().getApplianceInfo().getApplianceId()));
        startActivity(intent);
    }

    /**
     * Sets which mode slots appear from the capability flags in B5. Slot 1 needs DryClothes, slot
     * 3 needs AutoDehumi, and slot 4 needs Anion or Pumb. Both initView and loadData call it
     * whenever they have a device with B5.
     */
    private void initMenuData() {
        if (getB5() == null) return;
        printLog("mFunctions = " + getB5());

        if (mMode1 != null) {
            mMode1.setVisibility(getB5().DryClothes ? View.VISIBLE : View.GONE);
        }

        if (mMode3 != null) {
            mMode3.setVisibility(getB5().AutoDehumi ? View.VISIBLE : View.GONE);
        }

        if (mMode4 != null && mModeTxt4 != null) {
            // Slot 4 stands for the pump or the negative-ion switch. refreshMode prefers Pumb
            // when a device reports both.
            if (getB5().Pumb) {
                mModeImg4.setImageResource(R.drawable.dm_icon_pumb_off);
                mModeTxt4.setText("Pump");
            }

            mMode4.setVisibility((getB5().Anion || getB5().Pumb) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Redraws the parts that always follow the device. Only when no user edit is pending
     * (controlling flag clear) does it also redraw the controls in refreshUI. It ends by checking
     * the full-tank, tank-skew and filter prompts, each of which guards against being shown again.
     */
    @Override
    public void refresh() {
        super.refresh();

        if (mModeTxt1 != null && getDevice() != null && getDevice().getDMBean() != null && getDevice().getDMBean().getLocation() != null) {
            if (StringUtils.isNotEmpty(getDevice().getDMBean().getLocation())) {
                // A location of "us" in any case labels slot 1 "Max". Any other non-empty location
                // labels it "Dryer", and an empty one leaves the text as it is.
                mModeTxt1.setText("us".toUpperCase().equals(getDevice().getDMBean().getLocation().toUpperCase()) ? "Max" : "Dryer");
            }
        }


        if (getDeviceStatus() != null && mRoomHumidity != null) {
            mRoomHumidity.setText(getString(R.string.Room_Humidity) + getDeviceStatus().humidity + "%");
        }

        if (getStatus() != null && mBtnOpen != null) {
            // A powerMode of 1 means on. Any other value shows the off icon and raises the
            // touch-blocking overlay.
            mBtnOpen.setImageResource(getStatus().powerMode == 1 ? R.drawable.icon_dm_on : R.drawable.icon_dm_off);
            mCloseBg.setVisibility(getStatus().powerMode == 1 ? View.GONE : View.VISIBLE);
        }


        if (!App.getInstance().isControlling()) {
            refreshUI();
        }

        showWaterFullDialog();
        showWaterTankSkewDialog();
        showNestCheckReminder();

    }

    /**
     * refreshMode and refreshScene dereference getB5 and getStatus directly, so callers need a
     * device carrying both.
     */
    public void refreshUI() {
        refreshFunUI();
        refreshMode();
        refreshScene();
        refreshSeekBar();
        refreshWaterLevel();
    }

    /**
     * The prediction block is shown when the stored "DM_BASIC_INFORMATION_SELECTION" choice is 0,
     * which is also the default when nothing is stored.
     */
    private void refreshPredictionUIVisible() {
        if (mPredictionLayout == null)
            return;
        if ((Integer) SharedPreferencesTool.getObj(this, "DM_BASIC_INFORMATION_SELECTION", 0) == 0) {
            mPredictionLayout.setVisibility(View.VISIBLE);
        } else {
            mPredictionLayout.setVisibility(View.GONE);
        }
    }

    private void refreshFunUI() {
        if (mFanHigh == null || mFanMed == null || mFanLow == null)
            return;
        // windSpeed 60 is medium. The selected label is drawn 18 sp bold and the others 12 sp
        // normal. Any other value leaves all three small.
        mFanLow.setTextSize(getStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_LOW ? 18 : 12);
        mFanLow.setTypeface(Typeface.defaultFromStyle(getStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_LOW ? Typeface.BOLD : Typeface.NORMAL));
        mFanMed.setTextSize(getStatus().windSpeed == 60 ? 18 : 12);
        mFanMed.setTypeface(Typeface.defaultFromStyle(getStatus().windSpeed == 60 ? Typeface.BOLD : Typeface.NORMAL));
        mFanHigh.setTextSize(getStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH ? 18 : 12);
        mFanHigh.setTypeface(Typeface.defaultFromStyle(getStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * This is the inverse of the seek bar mapping: humidity_set 60 gives 60 / 5 - 6 = 6. Integer
     * division drops a target that is not a multiple of 5 to the step below, so 52 gives 4, the
     * step for 50.
     */
    private void refreshSeekBar() {
        if (mSeekBar != null) {
            mSeekBar.setProgress(getStatus().humidity_set / 5 - 6);
        }
    }

    /**
     * Fills the tank text, the time-to-full text and the cylinder. Without water-level data it
     * shows "--" placeholders and the full tip, and the cylinder keeps the previous
     * mCurrentWaterLevel. With the Pumb capability and pumbMode 1, both readouts are hidden. The
     * warning step is refreshed from the status whenever a status exists.
     */
    final void refreshWaterLevel() {
        if (getDevice() == null || getDevice().getDMWaterLevel() == null) {

            mCurrentWaterTxt.setText("--");
            mFullTimeTxt.setText("--h");
            findViewById(R.id.current_water_full_parent).setVisibility(View.INVISIBLE);
            findViewById(R.id.water_full_tip).setVisibility(View.VISIBLE);

        } else {
            if (getB5() != null && getB5().Pumb && getStatus() != null && getStatus().pumbMode == 1) {
                findViewById(R.id.current_water_full_parent).setVisibility(View.INVISIBLE);
                findViewById(R.id.water_full_tip).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.current_water_txt_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.current_water_full_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.water_full_tip).setVisibility(View.INVISIBLE);

                // Both strings must parse as numbers; Float.parseFloat throws on text that does
                // not.
                float waterLevel = Float.parseFloat(getDevice().getDMWaterLevel().getWaterLevel());
                float fullTime = Float.parseFloat(getDevice().getDMWaterLevel().getFullTime());


                // Only exactly empty or exactly full prints a number. Between them the level shows
                // as a band, so 72 gives ": 65%<P<80%". A value above 100 matches no branch and
                // leaves the previous text.
                if (waterLevel == 0 || waterLevel == 100) {
                    mCurrentWaterTxt.setText(String.format(": %.0f", waterLevel) + "%");
                } else {

                    if (waterLevel <= 50) {
                        mCurrentWaterTxt.setText(": P<50%");
                    } else if (waterLevel <= 65) {
                        mCurrentWaterTxt.setText(": 50%<P<65%");
                    } else if (waterLevel <= 80) {
                        mCurrentWaterTxt.setText(": 65%<P<80%");
                    } else if (waterLevel < 100) {
                        mCurrentWaterTxt.setText(": 80%<P<100%");
                    }
                }

                // Hours to full are rounded to a whole number, so 5.6 shows "6h".
                mFullTimeTxt.setText(String.format("%.0fh", fullTime));

                findViewById(R.id.current_water_txt_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.current_water_full_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.water_full_tip).setVisibility(View.INVISIBLE);
            }

            // The int cast cuts the absolute level toward zero, and the level is split into 17
            // steps: seven-wide bands below 42, 42 to 49 as step 6, five-wide bands from 50 to 74,
            // then bounds at 82, 88, 94 and 100. For example, 57 falls in 55 to 59 and gives step
            // 8, while 100 or more gives 16. This part also runs in pump mode.
            int waterLevel = (int) Float.parseFloat(getDevice().getDMWaterLevel().getAbsoluteWaterLevel());

            if (waterLevel < 7) {
                mCurrentWaterLevel = 0;
            } else if (waterLevel < 14) {
                mCurrentWaterLevel = 1;
            } else if (waterLevel < 21) {
                mCurrentWaterLevel = 2;
            } else if (waterLevel < 28) {
                mCurrentWaterLevel = 3;
            } else if (waterLevel < 35) {
                mCurrentWaterLevel = 4;
            } else if (waterLevel < 42) {
                mCurrentWaterLevel = 5;
            } else if (waterLevel < 50) {
                mCurrentWaterLevel = 6;
            } else if (waterLevel < 55) {
                mCurrentWaterLevel = 7;
            } else if (waterLevel < 60) {
                mCurrentWaterLevel = 8;
            } else if (waterLevel < 65) {
                mCurrentWaterLevel = 9;
            } else if (waterLevel < 70) {
                mCurrentWaterLevel = 10;
            } else if (waterLevel < 75) {
                mCurrentWaterLevel = 11;
            } else if (waterLevel < 82) {
                mCurrentWaterLevel = 12;
            } else if (waterLevel < 88) {
                mCurrentWaterLevel = 13;
            } else if (waterLevel < 94) {
                mCurrentWaterLevel = 14;
            } else if (waterLevel < 100) {
                mCurrentWaterLevel = 15;
            } else {
                mCurrentWaterLevel = 16;
            }
        }

        if (getStatus() != null) {
            // Integer division means a tankWaringLevel of 60 gives warning step 2. setWaringLevel
            // writes back step * 25, so such a value becomes 50 after the next change from the
            // dialog.
            mWaringLevel = getStatus().tankWaringLevel / 25;
        }

        if (mCylinderView != null) {
            mCylinderView.setCurrentWater(mCurrentWaterLevel);
            mCylinderView.setWarningWater(String.valueOf(mWaringLevel));
            mCylinderView.invalidate();
        }
    }

    /**
     * Lights the icon of the current mode only while powered on; when off, the icons show their
     * off images. Slot 4 follows pumpSwitch when the device has the pump, otherwise ionSetSwitch
     * when it has the anion function, and it is left alone with neither.
     */
    private void refreshMode() {
        if (isPowerOn()) {
            // MODE_A1_SET comes from choosing a humidity target.
            mModeImg1.setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES ? R.drawable.dm_icon_dry_on : R.drawable.dm_icon_dry_off);
            mModeImg2.setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_CONT ? R.drawable.dm_icon_continue_on : R.drawable.dm_icon_continue_off);
            mModeImg3.setImageResource(getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_SMART ? R.drawable.dm_icon_smart_on : R.drawable.dm_icon_smart_off);
            if (getB5().Pumb) {
                mModeImg4.setImageResource(getDeviceStatus().pumpSwitch == 1 ? R.drawable.dm_icon_pumb_on : R.drawable.dm_icon_pumb_off);
            } else if (getB5().Anion) {
                mModeImg4.setImageResource(getDeviceStatus().ionSetSwitch == 1 ? R.drawable.dm_icon_negative_on : R.drawable.dm_icon_negative_off);
            }
        } else {
            mModeImg1.setImageResource(R.drawable.dm_icon_dry_off);
            mModeImg2.setImageResource(R.drawable.dm_icon_continue_off);
            mModeImg3.setImageResource(R.drawable.dm_icon_smart_off);

            if (getB5().Pumb) {
                mModeImg4.setImageResource(R.drawable.dm_icon_pumb_off);
            } else if (getB5().Anion) {
                mModeImg4.setImageResource(R.drawable.dm_icon_negative_off);
            }
        }
    }

    private void refreshScene() {
        // The flags are cleared first so a status that has left a preset stops showing it as
        // selected. Icons are updated only while powered on; while off they keep their last images
        // under the overlay.
        isSleepOn = false;
        isLivingOn = false;
        isStorageOn = false;


        // A scene shows as selected only when the status matches its preset exactly: MODE_A1_SET
        // with WIND_SPEED_LOW and humidity_set 50, or WIND_SPEED_HIGH and humidity_set 60 or 55.
        // Any other combination clears all three.
        if (getStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_SET) {
            if (getStatus().humidity_set == 50 && getStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_LOW) {
                isSleepOn = true;
            } else if (getStatus().humidity_set == 60 && getStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH) {
                isLivingOn = true;
            } else if (getStatus().humidity_set == 55 && getStatus().windSpeed == IDataBodyDeHumiStatus.WIND_SPEED_HIGH) {
                isStorageOn = true;
            }
        }

        if (isPowerOn()) {
            mIconSleep.setImageResource(isSleepOn ? R.drawable.icon_basement_select : R.drawable.icon_basement_unselect);
            mIconLiving.setImageResource(isLivingOn ? R.drawable.icon_basement_select : R.drawable.icon_basement_unselect);
            mIconStorage.setImageResource(isStorageOn ? R.drawable.icon_basement_select : R.drawable.icon_basement_unselect);
        }

    }

    /**
     * On each resume this restarts polling from an immediate tick and clears any leftover
     * controlling flag, so the next refresh redraws all controls. It then redraws the screen and
     * fetches the lucky-draw list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTimerToRefreshDeviceStatus();
        App.getInstance().setControlling(false);
        refresh();
        refreshPredictionUIVisible();
        LuckyDrawActivityHelper.fetchActivityList();
    }

    /**
     * Picks the device at DEVICE_INDEX_KEY in the app's device list. An index past the end leaves
     * the device unset, and the screen finishes. A found device gets this activity as its status
     * listener, which pairs with the removal in onDestroy.
     */
    @Override
    public void loadData() {
        super.loadData();

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) {
                int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
                printLog("index=" + index);
                if (index < App.getInstance().getDeviceList().size()) {
                    setDevice(App.getInstance().getDeviceList().get(index));
                }

                if (getDevice() != null) {
                    getDevice().addStatusChangeListener(this);
                    if (getDevice().getStatus() != null && getDevice().getStatus() instanceof DeHumidification) {
                        setStatus((DeHumidification) getDevice().getStatus());
                    }

                    if (getDevice().getB5() != null && getDevice().getB5() instanceof DeHumidification) {
                        setB5((DeHumiFunctions) getDevice().getB5());
                    }
                    printLog(getDevice().toString());
                }
            }
        }

        if (getDevice() == null) {
            finish();
        } else if (getB5() != null) {
            initMenuData();
        }


    }

    /**
     * The title is the device name, or "Dehumidifier" when there is no device. The second right
     * icon becomes the refresh-functions button, which onClick handles.
     */
    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.dm_back);
        initTopRight(true, 0, R.drawable.icon_dm_more);
        initTitle(getDevice() != null ? getDevice().getName() : "Dehumidifier");

        ((TextView) findViewById(R.id.layout_top_title)).setTextColor(Color.BLACK);
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) findViewById(R.id.layout_top_right_icon2)).setImageResource(R.drawable.dm_refresh_icon);
        findViewById(R.id.layout_top_right_icon2).setOnClickListener(this);
    }

    /**
     * Cases that return finish their own work. Cases that break fall to the common tail, which
     * redraws, schedules the debounced send and refreshes, but only while powered on.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_top_left: {
                return;
            }
            case R.id.layout_top_right_icon: {
                navigate(DMMoreActivity.class);
                return;
            }
            case R.id.layout_top_right_icon2: {
                // Confirming posts ON_REFRESH_FUNCTION on EventBus and closes this screen. The
                // break after it also sends control to the common tail.
                RefreshFunctionDialog refreshFunctionDialog = new RefreshFunctionDialog(this);
                refreshFunctionDialog.builder();
                refreshFunctionDialog.setOnClickRefresh(new RefreshFunctionDialog.OnClickRefresh() {
                    @Override
                    public void onRefresh(View view) {
                        EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_REFRESH_FUNCTION));
                        finish();
                    }
                });
                refreshFunctionDialog.show();
                break;
            }

            // Toggles power between 1 and 0 and sends through the debounce. Unlike most other
            // cases, this works while the unit is off.
            case R.id.open_btn: {
                if (getStatus().powerMode == 1) {
                    getStatus().powerMode = 0;
                } else {
                    getStatus().powerMode = 1;
                }
                refreshUI();
                sendCmdDelay();
                refresh();
                return;
            }

            // Fan taps need power on and a mode that allows fan changes (checkFanSpeed). They send
            // at once through sendCmd instead of the debounce, so the controlling flag is not
            // raised.
            case R.id.tv_fan_high_parent: {
                if (isPowerOn() && checkFanSpeed()) {
                    getStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
                    printLog("tv_fan_high_parent");
                    refreshFunUI();
                    refreshUI();
                    sendCmd();
                    refresh();
                }
                return;
            }

            case R.id.tv_fan_Med_parent: {
                if (isPowerOn() && checkFanSpeed()) {
                    // Medium is the literal 60, the same value refreshFunUI tests.
                    getStatus().windSpeed = 60;
                    printLog("tv_fan_Med_parent");
                    refreshFunUI();
                    refreshUI();
                    sendCmd();
                    refresh();
                }
                return;
            }

            case R.id.tv_fan_low_parent: {
                if (isPowerOn() && checkFanSpeed()) {
                    getStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_LOW;
                    printLog("tv_fan_low_parent");
                    refreshFunUI();
                    refreshUI();
                    sendCmd();
                    refresh();
                }
                return;
            }

            case R.id.rlt_bedroom: {
                if (!isPowerOn() || isSleepOn) {
                    return;
                }

                // Bedroom preset: target 50, the set mode, low wind. The send happens in the common
                // tail after the switch.
                getStatus().humidity_set = 50;
                getStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                getStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_LOW;
                showToast(R.string.succeed);
                printLog("rlt_bedroom");
                break;
            }

            // Living-room preset: target 60, the set mode and high wind. Tapping a preset that is
            // already active does nothing.
            case R.id.rlt_livingroom: {
                if (!isPowerOn() || isLivingOn) {
                    return;
                }

                getStatus().humidity_set = 60;
                getStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                getStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
                showToast(R.string.succeed);
                printLog("rlt_livingroom");
                break;
            }

            case R.id.rlt_waterbar: {
                if (!isPowerOn() || isStorageOn) {
                    return;
                }

                // Water-bar preset: target 55 with high wind. It differs from the living-room
                // preset only in the target.
                getStatus().humidity_set = 55;
                getStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                getStatus().windSpeed = IDataBodyDeHumiStatus.WIND_SPEED_HIGH;
                showToast(R.string.succeed);
                printLog("rlt_waterbar");
                break;
            }

            // The tank-level dialog opens only while powered on and not in pump mode. It starts at
            // the current cylinder step and warning step, and the user's choice comes back through
            // onCallback.
            case R.id.rlt_dialog: {
                if (!isPowerOn()) {
                    return;
                }

                if (getB5().Pumb && getStatus().pumbMode == 1) {
                    showToast("Currently in the water pump function, the water level cannot be adjusted.");
                } else {
                    if (mDmWaterLevelDialog != null) {
                        mDmWaterLevelDialog.setCurrentValue(mCurrentWaterLevel);
                        mDmWaterLevelDialog.setWaringLevel(mWaringLevel);
                        mDmWaterLevelDialog.setDMListener(this);
                        mDmWaterLevelDialog.builder().show();
                    }
                }

                return;
            }

            case R.id.dm_icon_1_parent: {

                // Mode taps are ignored when off or when the mode is already active. Choosing one
                // of these modes leaves MODE_A1_SET, so refreshScene then shows no preset as
                // selected.
                if (!isPowerOn() || getStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
                    return;
                }
                getStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES;
                break;
            }

            case R.id.dm_icon_2_parent: {
                if (!isPowerOn() || getStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_CONT) {
                    return;
                }
                getStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_CONT;
                break;
            }

            case R.id.dm_icon_3_parent: {
                if (!isPowerOn() || getStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_SMART) {
                    return;
                }
                getStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SMART;
                break;
            }

            case R.id.dm_icon_4_parent: {
                if (!isPowerOn()) {
                    return;
                }

                // Slot 4 toggles whichever switch refreshMode draws for it: the pump when
                // available, otherwise the negative ion. pumpSwitch_flag is set to 1 on every pump
                // toggle. With neither capability nothing changes, but the tail still sends.
                if (getB5().Pumb) {
                    if (getStatus().pumpSwitch != 1) {
                        getStatus().pumpSwitch = 1;
                    } else {
                        getStatus().pumpSwitch = 0;
                    }
                    getStatus().pumpSwitch_flag = 1;
                } else if (getB5().Anion) {
                    if (getStatus().ionSetSwitch != 1) {
                        getStatus().ionSetSwitch = 1;
                    } else {
                        getStatus().ionSetSwitch = 0;
                    }
                }

                break;
            }


        }

        // Common tail for the cases that break.
        if (isPowerOn()) {
            refreshUI();
            sendCmdDelay();
            refresh();
        }
    }

    private boolean checkFanSpeed() {
        // Fan speed is locked in the dry-clothes, mould-proof and purify modes. Each of these shows
        // its own toast and returns false.
        if (getStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
            showToast(R.string.windspeed_is_not_adjustable_under_dryer_mode);
            return false;
        } else if (getStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF) {
            showToast(R.string.windspeed_is_not_adjustable_under_anti_mode);
            return false;
        } else if (getStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_PURE) {
            showToast(R.string.windspeed_is_not_adjustable_under_purifier_mode);
            return false;
        } else {
            return true;
        }
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }

    /**
     * Returns the device's status only when it is a DeHumidification, otherwise null. The calls in
     * this class that use the result directly need a device with dehumidifier status.
     */
    public DeHumidification getStatus() {
        if (getDevice() != null && getDevice().getStatus() != null && getDevice().getStatus() instanceof DeHumidification) {
            return (DeHumidification) getDevice().getStatus();
        }
        return null;
    }

    /**
     * This setter and setB5 do nothing when there is no device.
     */
    public void setStatus(DeHumidification status) {
        if (getDevice() != null) {
            getDevice().setStatus(status);
        }
    }

    public DeHumiFunctions getB5() {
        if (getDevice() != null && getDevice().getB5() instanceof DeHumiFunctions) {
            return (DeHumiFunctions) getDevice().getB5();
        }
        return null;
    }

    public void setB5(DeHumiFunctions b5) {
        if (getDevice() != null) {
            getDevice().setB5(b5);
        }
    }

    private void sendRequest(boolean showLoading, FactoryDataBody requestBody) {

        if (showLoading) {
            showLoad();
        }

        if (requestBody == null) {
            requestBody = (FactoryDataBody) FactoryDataBody.queryRequest((byte) -95);
        }
        if (Content.currDevice != null) {
            RequestUtils.send(Content.currDevice.getApplianceId(), requestBody, this);
        }
    }

    private void sendRequest(FactoryDataBody requestBody) {
        sendRequest(false, requestBody);
    }

    /**
     * Replies of 10 bytes or fewer are ignored. The byte at index 10 is matched against -56 before
     * parsing. A match is decoded with the -95 response body into a status, which becomes both
     * Content.currdeHumi and the device's status, and then the screen refreshes.
     */
    @Override
    public void onCmdComplete(byte[] data) {
        super.onCmdComplete(data);
        hideLoad();

        if (data == null || data.length <= 10) {
            return;
        }
        if (data[10] == -56) {
            FactoryDataBody body = (FactoryDataBody) FactoryDataBody.cmdResponse((byte) -95, 0);
            DeHumidification status = (DeHumidification) body.toObject(data);

            if (status != null) {
                Content.currdeHumi = status;
                setDeviceStatus(status);
                printLog(getDeviceStatus().toString());
                refresh();
            }
        }
    }

    @Override
    public void onError(MSmartErrorMessage msmartErrorMessage) {
        super.onError(msmartErrorMessage);
        hideLoad();
    }

    /**
     * Restarts polling: it removes any pending tick, then runs one at once, and that tick
     * schedules the next.
     */
    private void startTimerToRefreshDeviceStatus() {
        stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            getHandler().post(mRunnable);
        }
    }

    private void refreshDeviceStatus() {
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_UI_TIME);
        }
    }


    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }

    public DeHumidification getDeviceStatus() {
        return getStatus();
    }

    public void setDeviceStatus(DeHumidification status) {
        setStatus(status);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_page", "0");
        startActivity(intent);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // ACTION_REFRESH_UI messages from the polling loop refresh only when no edit is pending.
        if (msg.what == ACTION_REFRESH_UI) {
            if (!App.getInstance().isControlling()) {
                refresh();
            }
        }

        // Message 2 carries toast text as a String in obj.
        if (msg.what == 2) {
            postShowToast((String) msg.obj);
        }
    }

    /**
     * Immediate send: a pending debounced send is dropped and one send is posted now. It does not
     * touch the controlling flag.
     */
    private void sendCmd() {
        getHandler().removeCallbacks(mSendCmdRunnable);
        getHandler().post(mSendCmdRunnable);
    }

    private void sendCmdDelay() {
        sendCmdDelay(ConsVal.CMD_SEND_DELAY);
    }

    /**
     * Debounced send: each call cancels the pending send and schedules it again. A run of changes
     * closer together than the delay therefore ends in one sendControlCmd carrying the final
     * status. The controlling flag raised here keeps refresh from redrawing the controls in the
     * meantime.
     */
    private void sendCmdDelay(long time) {
        printLog("sendCmdDelay=" + time);
        App.getInstance().setControlling(true);
        getHandler().removeCallbacks(mSendCmdRunnable);
        getHandler().postDelayed(mSendCmdRunnable, time);
    }

    /**
     * 实现发送所有的属性值
     */
    Runnable mSendCmdRunnable = () -> {
        if (getDevice() != null) {
            getDevice().sendControlCmd();
        }
    };

    /**
     * Device status updates redraw the screen through refresh.
     */
    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        refresh();
    }

    private boolean isPowerOn() {
        return getStatus() != null && getStatus().powerMode == 1;
    }

    /**
     * value is the warning step chosen in the level dialog as a decimal string. For example, "3"
     * sets tankWaringLevel to 75 before the debounced send, and the same number goes to
     * BuriedPointHelper. A non-numeric string makes Integer.parseInt throw.
     */
    @Override
    public void onCallback(String value) {

        setWaringLevel(Integer.parseInt(value));

        if (mCylinderView != null) {
            mCylinderView.setCurrentWater(mCurrentWaterLevel);
            mCylinderView.setWarningWater(String.valueOf(mWaringLevel));
            mCylinderView.invalidate();
        }

        sendCmdDelay();
        BuriedPointHelper.sendDehuLevelEvent(Integer.parseInt(value), getDevice());
    }

    public int getCurrentWaterLevel() {
        return mCurrentWaterLevel;
    }

    public void setCurrentWaterLevel(int mCurrentWaterLevel) {
        this.mCurrentWaterLevel = mCurrentWaterLevel;
    }

    public int getWaringLevel() {
        return mWaringLevel;
    }

    /**
     * Stores the step and writes step * 25 into the status, the inverse of the division in
     * refreshWaterLevel.
     */
    public void setWaringLevel(int mWaringLevel) {
        this.mWaringLevel = mWaringLevel;
        if (getStatus() != null) {
            getStatus().tankWaringLevel = mWaringLevel * 25;
        }
    }

    /**
     * The dialog is built once and shown when the status reports tankShow.
     * App.isShowWaterFullDialog is app-wide: once set, it stops any further showing until
     * onDestroy clears it.
     */
    private void showWaterFullDialog() {
        if (isDestroyed()) {
            return;
        }
        if (mDmWaterFullDialog == null) {
            mDmWaterFullDialog = new DmWaterFullDialog(this);
            mDmWaterFullDialog = mDmWaterFullDialog.builder();
        }
        if (mDmWaterFullDialog != null && !App.isShowWaterFullDialog && getStatus() != null) {
            if (getStatus().tankShow) {
                App.isShowWaterFullDialog = true;
                mDmWaterFullDialog.show();
            }
        }
    }

    /**
     * The same pattern applies for tankFail, using App.isShowWaterTankSkewDialog; this class only
     * ever sets that flag.
     */
    private void showWaterTankSkewDialog() {
        if (isDestroyed()) {
            return;
        }
        if (mDmWaterTankSkewDialog == null) {
            mDmWaterTankSkewDialog = new DmWaterTankSkewDialog(this);
            mDmWaterTankSkewDialog = mDmWaterTankSkewDialog.builder();
        }
        if (mDmWaterTankSkewDialog != null && !App.isShowWaterTankSkewDialog && getStatus() != null) {
            if (getStatus().tankFail) {
                App.isShowWaterTankSkewDialog = true;
                mDmWaterTankSkewDialog.show();
            }
        }
    }

    /**
     * Makes the filter reminder a one-time check per activity instance.
     */
    private boolean isFirstShow = true;

    /**
     * Only the first refresh looks at filterShow, and the flag drops to false even when nothing
     * was shown, including when status or B5 were missing. Clean clears filterShow, sets
     * filterClean to 1 and sends at once; Cancel only closes the dialog.
     */
    private void showNestCheckReminder() {
        if (!isFirstShow) {
            return;
        } else {
            if (getB5() != null && getStatus() != null) {
                if (getStatus().filterShow) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(R.string.pleasecleanthefilter);
                    builder.setPositiveButton(R.string.Clean, (dialog, which) -> {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        getStatus().filterShow = false;
                        getStatus().filterClean = 1;
                        sendCmd();
                    });
                    builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    });

                    builder.create().show();
                }
            }
            isFirstShow = false;
        }
    }

    /**
     * Delivered on a background thread. The level string is parsed as an int and reported, and a
     * non-numeric level throws.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiveEvent(DMLevelEvent event) {
        if (event != null) {
            BuriedPointHelper.sendDehuLevelEvent(Integer.parseInt(event.getLevel()), getDevice());
        }
    }

    /**
     * Runs on the main thread and re-runs the insurance setup when the event says the activity
     * data was refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(InsuranceActivityRefreshEvent event) {
        if (event != null && event.isHadRefreshed()) {
            initInsuranceEnterLayout();
        }
    }

}
