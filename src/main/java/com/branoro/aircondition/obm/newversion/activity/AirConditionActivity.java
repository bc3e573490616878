/*
 * Drives the main control screen for one air conditioner, chosen from the app's device list by the
 * DEVICE_INDEX_KEY intent extra. loadData binds the Device and builds the feature menu from the
 * unit's B5 capability flags. initView wires the dial, the mode bar, the bottom-sheet menu and the
 * dialogs. User actions edit the device's DeviceStatus or B1Status and send it through sendCmd,
 * sendCmdBtn or one of the sendB0commend overloads. Replies and pushes come back through
 * handleMsg, the status listener, EventBus and a broadcast, and nearly all of them end in
 * refresh(), which posts a throttled refreshHandler that redraws the screen. The static
 * CURRENT_VALUE_TEMP, START_VALUE_TEMP, END_VALUE_TEMP and IS_HAVE_POINT fields are shared by the
 * dial, the plus and minus buttons and updateSeekView, and App's controlling flag stops periodic
 * redraws from overwriting the dial while the user is changing it.
 */
package com.branoro.aircondition.obm.newversion.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.branoro.ac.meisdk.utils.L;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseFragmentActivity;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.FunctionActivity;
import com.branoro.aircondition.obm.component.web.WebActivity;
import com.branoro.aircondition.obm.dialog.ActionSheetDialog;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.MineDialog;
import com.branoro.aircondition.obm.dialog.WaterFullTipsDialog;
import com.branoro.aircondition.obm.event.DeviceStatusNotifyEvent;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.luckydraw.LuckyDrawActivityHelper;
import com.branoro.aircondition.obm.luckydraw.event.InsuranceActivityRefreshEvent;
import com.branoro.aircondition.obm.luckydraw.insurance.InsuranceActivityHelper;
import com.branoro.aircondition.obm.music.MusicModeActivity;
import com.branoro.aircondition.obm.music.MusicService;
import com.branoro.aircondition.obm.newversion.adapter.BaseFragmentAdapter;
import com.branoro.aircondition.obm.newversion.adapter.MenuAdapter;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.beans.Menu;
import com.branoro.aircondition.obm.newversion.beans.OnStatusChangeListener;
import com.branoro.aircondition.obm.newversion.fragment.AirMenuFragment;
import com.branoro.aircondition.obm.newversion.view.CirqueProgressView;
import com.branoro.aircondition.obm.region.RegionHelper;
import com.branoro.aircondition.obm.timer.ScheduleHelper;
import com.branoro.aircondition.obm.timer.ScheduleListActivity;
import com.branoro.aircondition.obm.timer.ScheduleListActivityV2;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.aircondition.obm.tools.RefreshFunctionDialog;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.tools.UnitHelper;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.TemperatureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the status listener for its Device and the click listener for the first
 * menu page. Menu clicks, dial gestures, dialog confirmations and top-bar buttons all change the
 * device state and send commands from here.
 */
public class AirConditionActivity extends
        JBaseFragmentActivity implements OnStatusChangeListener,
        MenuAdapter.OnIconClickListener {
    /**
     * Marks an enabled slot in the four-direction master and slave arrays. It is also the fan
     * speed that updateFanSpeed labels Auto, and the value initDialog stores when the user picks
     * auto in the fan dialog.
     */
    public static final byte OPEN = 102;
    /**
     * Disabled slot value for the four-direction arrays; a tap on a slot flips it between OPEN and
     * this.
     */
    public static final byte CLOSE = 0;
    /**
     * Wind direction levels sent by the direction dialog. updatePopView maps a stored value back
     * to one of five icons by range: 1 to 24 lights icon 1, 25 to 49 icon 2, 50 to 74 icon 3, 75
     * to 99 icon 4, and 100 or more icon 5, while 0 lights none.
     */
    public static final byte D_1 = (byte) 1;
    public static final byte D_2 = (byte) 25;
    public static final byte D_3 = (byte) 50;
    public static final byte D_4 = (byte) 75;
    public static final byte D_5 = (byte) 100;
    /**
     * Handler message code that handleMsg answers with refresh().
     */
    private static final int DEVICE_RESULT_B1 = 3;
    /**
     * Handler message code posted 50 ms after any sendB0commend reply; handleMsg then requests
     * fresh B1 data and copies the blowing and avoiding flags.
     */
    private static final int DEVICE_RESULT_B0 = 4;
    /**
     * Delay in milliseconds between a refresh() call and the redraw it schedules.
     */
    private static final int REFRESH_DELAYED_TIME = 500;
    /**
     * Message sent once per cycle of the periodic refresh loop. handleMsg redraws for it only when
     * no control action is in progress.
     */
    private static final int ACTION_REFRESH_UI = 103;
    /**
     * Period of the refresh loop: mRunnable posts itself again this many milliseconds later.
     */
    private static final int ACTION_REFRESH_UI_TIME = 10 * 1000;
    /**
     * Length of the collapse animation in inMenuAnimation; the expand animation uses 0 and jumps
     * straight to its end state.
     */
    private static final int ACTION_ANIMATION_DURATION = 200;
    private static final float LINE_START_HEIGHT = 116;
    private static final float LINE_HEIGHT = 102;
    /**
     * Time of the last redraw by refreshHandler. It is static, so the 800 ms throttle is shared by
     * every instance of this screen.
     */
    private static long lastTime;
    /**
     * True only when the unit reports isHavePoint and the status unit is Celsius, as
     * updateSeekView sets it. Then the dial and the buttons move in 0.5 degree steps and the
     * dial's progress range is doubled.
     */
    public static boolean IS_HAVE_POINT = false;
    /**
     * Handler message code whose obj must be a String; handleMsg casts it and shows it as a toast.
     */
    public static final int TOAST_MESSAGE = 2;
    /**
     * Setpoint including its half-degree part, for example 24.5. updateSeekView rebuilds it from
     * the status, and addTemp, reduceTemp and the dial's onChangeEnd move it before they write it
     * back.
     */
    public static float CURRENT_VALUE_TEMP = 26.5f;
    /**
     * Lower and upper dial limits for the current mode and unit. updateSeekView writes them, and
     * addTemp and reduceTemp use them to clamp.
     */
    public static int START_VALUE_TEMP = 16;
    public static int END_VALUE_TEMP = 30;
    long[] mHits = new long[3];
    /**
     * Last fan speed label built by updateFanSpeed; sendMenuCmd passes it to the fan dialog.
     */
    String speedStr = "";
    /**
     * Menu pages for the ViewPager. initMenuFragments makes one fragment for up to 12 menus and
     * two for 13 to 24, and leaves this null when there are more.
     */
    private AirMenuFragment[] mFragments;
    // 设备实例
    private Device mDevice;
    // 菜单
    private ArrayList<Menu> mMenus;
    /**
     * 菜单标签视图
     */
    private ViewPager mMenuVp;
    /**
     * 菜单标签容器
     */
    private BaseFragmentAdapter mFragmentAdapter;
    /**
     * Helper that stores the local sleep curve and the saved sleep on/off state. loadData creates
     * it before any sleep check reads it.
     */
    private Utils mUtils = null;
    private View mACenterOpenView;
    private View mACenterCloseView;
    private View mOutParent;
    private View mInParent;
    private View mHumiParent;
    private TextView mHumidityTxt;
    // 开机状态下的面板
    private View mOpenPage;
    // 关机状态下的面板
    private View mClosePage;
    //模式切换面板
    private View mModeLayout;
    private ImageView mBgView;
    private View mAddTempBtn;
    private View mReduceTempBtn;
    private TextView tvFanAuto;
    private View center;
    /**
     * Controls the menu sheet in rl_bottom. Its collapsed and expanded callbacks run the
     * center-panel animations and keep isMenuFullDisplay in step.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    private ImageView mArrowUpAnimateView;

    private RelativeLayout rl_bottom;

    /**
     * Upward shift in pixels for the center panels when the menu sheet expands.
     * onWindowFocusChanged computes it as the first menu grid's height divided by 2.7, and it
     * stays 0 until that runs.
     */
    private int topMargin;
    /**
     * 点击此按钮开机
     */
    private View mPowerBtn;
    /**
     * 点击此按钮关机
     */
    private View mPowerBtnClose;
    /**
     * 室外温度
     */
    private TextView mOutdoorText;
    /**
     * 室内温度
     */
    private TextView mIndoorText;
    private View mModeAuto;
    private View mModeHeat;
    private View mModeDry;
    private View mModeCool;
    private View mModeFan;
    private TextView mFunSpeedTxt;
    private TextView mTempTxtInt;
    private TextView mTextTxtDot;
    private TextView mTempUnit;
    private TextView mTempTxtAfterDot;
    private TextView mTempMin;
    private TextView mTempMax;
    private CirqueProgressView mSeekView;
    // 保险入口布局
    private View mInsuranceLayout;
    private View mInsuranceHide;
    private View mInsuranceEnter;
    /**
     * 风速、除湿、新风弹窗
     */
    private MineDialog mMineDialog = null;
    /**
     * 弹窗布局的高度
     */
    private int mFullMargin = 0;
    /**
     * 弹窗布局的剩余高度
     */
    private int mACFullMargin;
    /**
     * 弹窗面板是否是全屏显示状态
     */
    private boolean isMenuFullDisplay = false;
    /**
     * Fahrenheit dial limits. They start at 62 and 88, upDownLimitTempC2F replaces them from the
     * unit's Celsius limits, and updateSeekView uses them when the status unit is Fahrenheit.
     */
    private int cool_down_F = 62;
    private int cool_up_F = 88;
    private int auto_down_F = 62;
    private int auto_up_F = 88;
    private int hot_down_F = 62;
    private int hot_up_F = 88;
    /**
     * Makes the filter-cleaning reminder in updateNestCheckReminder a single check per screen
     * instance, whether or not the dialog was shown.
     */
    private boolean isFirstShow = true;
    /**
     * Local sleep switch shown by the sleep menu. loadData seeds it from the saved status,
     * getSleepCurveStatus overwrites it, and the sleep menu toggles it before mSleepRunnable acts
     * on it.
     */
    private boolean isSleepOn = false;
    /**
     * Local copies of the blowing-on-people and avoiding-people states. handleMsg copies them from
     * B1 after each B0 reply, and turning either mode on in sendMenuCmd sets one and clears the
     * other.
     */
    private boolean isBlowing = false;
    private boolean isAvoid = false;
    private boolean isNoLevelSpeed = false; // suppot no level speed
    private boolean isNeedAuto = false; // suppot auto speed
    /**
     * 是否需要弱、中、强风（风速）
     */
    private boolean isNeedMid = false;
    /**
     * 是否只有一个风速级别(风速)
     */
    private boolean isOneSpeed = false;
    /**
     * Given no tasks in this class; onDestroy stops it with shutdownNow.
     */
    private ExecutorService singleThreadExecutor = Executors
            .newSingleThreadExecutor();
    /**
     * Runs mSendCmdRunnable and mSleepRunnable off the main thread. onDestroy calls shutdown, so
     * tasks already submitted still run after the screen closes.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private TextView mWaterFull;
    /**
     * Limits the water-full tips dialog to one showing per screen instance; nothing here sets it
     * back to false.
     */
    private boolean isShowWaterFullTipsDialog = false;


    /**
     * Help popup anchored below ivQuestion. operatePopupWindow opens it, and dispatchTouchEvent
     * closes it whenever a finger lifts.
     */
    private PopupWindow popupWindow;
    private View ivQuestion;

    /**
     * Runs on cachedThreadPool after the sleep flag changes. It starts or stops the server sleep
     * curve from the value isSleepOn holds when the task runs, not when it was queued.
     */
    Runnable mSleepRunnable = () -> {
        if (getDevice() != null) {
            updateSleepFun();
        }
    };

    /**
     * 刷新当前设备的运行状态
     */
    Runnable mRunnable = () -> {
        // The loop schedules its next run before it asks for a redraw, so the 10-second chain
        // keeps going until stopTimerToRefreshDeviceList removes it. startTimerToRefreshDeviceList
        // removes any pending copy first, so repeated onResume calls do not stack chains.
        refreshDeviceStatus();
        getHandler().sendEmptyMessage(ACTION_REFRESH_UI);
    };

    /**
     * A single shared instance, so sendCmdBtn can remove a pending copy from the handler queue.
     * sendCmd also hands the same object to cachedThreadPool, where it cannot be removed.
     */
    Runnable mSendCmdRunnable = () -> {
        if (getDevice() != null) {
            getDevice().sendControlCmd();
        }
    };

    /**
     * Single instance posted by refresh(). The handler does not merge repeated posts, so
     * refreshHandler's 800 ms throttle is what drops the extra runs.
     */
    Runnable refreshRunnable = () -> refreshHandler();

    /**
     * Views of the four-direction dialog. The U row comes from the wind_v ids and edits the master
     * array; the D row comes from the wind_h ids and edits the slave array.
     */
    protected ImageView mWindU_1, mWindU_2, mWindU_3, mWindU_4, mWindD_1,
            mWindD_2, mWindD_3, mWindD_4;
    protected View mWindUP, mWindDP;//mWindUP:上下风选择控件所在的布局:mWindDP:左右风选择控件所在的布局
    /**
     * Built by showPopupWindow4FourWindDirection on first use and reused after that.
     */
    protected Dialog popupWindow4FourWindDirection;
    protected ImageView mSwitchBtn;
    /**
     * Five-level icons of the direction dialog: wind_v ids for the vertical row and wind_h ids for
     * the horizontal row.
     */
    protected ImageView mWindV_1, mWindV_2, mWindV_3, mWindV_4, mWindV_5,
            mWindH_1, mWindH_2, mWindH_3, mWindH_4, mWindH_5;
    protected View mWindVP, mWindHP;
    /**
     * Built by showPopupWindow4WindDirection on first use and reused after that.
     */
    protected Dialog popupWindow4WindDirection;
    View.OnClickListener mWindDirectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // wind_v ids send sub-command 9 and wind_h ids send sub-command 10, each with one of
            // the five D_ levels. sendWindDirection turns this into either a single command or a
            // rewrite of the four-direction arrays, depending on the unit.
            switch (v.getId()) {
                case R.id.wind_v_1:
                    sendWindDirection(9, D_1);
                    break;
                case R.id.wind_v_2:
                    sendWindDirection(9, D_2);
                    break;
                case R.id.wind_v_3:
                    sendWindDirection(9, D_3);
                    break;
                case R.id.wind_v_4:
                    sendWindDirection(9, D_4);
                    break;
                case R.id.wind_v_5:
                    sendWindDirection(9, D_5);
                    break;
                case R.id.wind_h_1:
                    sendWindDirection(10, D_1);
                    break;
                case R.id.wind_h_2:
                    sendWindDirection(10, D_2);
                    break;
                case R.id.wind_h_3:
                    sendWindDirection(10, D_3);
                    break;
                case R.id.wind_h_4:
                    sendWindDirection(10, D_4);
                    break;
                case R.id.wind_h_5:
                    sendWindDirection(10, D_5);
                    break;
                case R.id.function_bt_ok:
                    if (popupWindow4WindDirection != null) {
                        popupWindow4WindDirection.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    View.OnClickListener mWindFourDirectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All four slots hold OPEN. The switch button sends this array when the four-direction
            // mode is currently off.
            byte[] alloff = new byte[]{OPEN, OPEN, OPEN, OPEN};
            switch (v.getId()) {
                case R.id.wind_v_1:
                    // Each slot case checks the array length first, so a short or missing array
                    // makes the tap do nothing instead of throwing.
                    if (getB1().mMasterValues != null
                            && getB1().mMasterValues.length > 0) {
                        // Flips one master slot: OPEN becomes CLOSE and any other value becomes
                        // OPEN, and then the whole array goes out with command 48. The other slot
                        // cases write the same rule in reverse form.
                        getB1().mMasterValues[0] = (getB1().mMasterValues[0] == OPEN) ? CLOSE
                                : OPEN;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }
                    break;
                case R.id.wind_v_2:
                    if (getB1().mMasterValues != null
                            && getB1().mMasterValues.length > 1) {
                        getB1().mMasterValues[1] = (getB1().mMasterValues[1] != OPEN) ? OPEN
                                : CLOSE;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }
                    break;
                case R.id.wind_v_3:
                    if (getB1().mMasterValues != null
                            && getB1().mMasterValues.length > 2) {
                        getB1().mMasterValues[2] = (getB1().mMasterValues[2] != OPEN) ? OPEN
                                : CLOSE;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }
                    break;
                case R.id.wind_v_4:
                    if (getB1().mMasterValues != null
                            && getB1().mMasterValues.length > 3) {
                        getB1().mMasterValues[3] = (getB1().mMasterValues[3] != OPEN) ? OPEN
                                : CLOSE;
                        sendFourWindDirection(48, getB1().mMasterValues);
                    }
                    break;
                case R.id.wind_h_1:
                    // Slave slots use the same toggle but go out with command 49.
                    if (getB1().mSlaveValues != null
                            && getB1().mSlaveValues.length > 0) {
                        getB1().mSlaveValues[0] = (getB1().mSlaveValues[0] == OPEN) ? CLOSE
                                : OPEN;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }
                    break;
                case R.id.wind_h_2:
                    if (getB1().mSlaveValues != null
                            && getB1().mSlaveValues.length > 1) {
                        getB1().mSlaveValues[1] = (getB1().mSlaveValues[1] != OPEN) ? OPEN
                                : CLOSE;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }
                    break;
                case R.id.wind_h_3:
                    if (getB1().mSlaveValues != null
                            && getB1().mSlaveValues.length > 2) {
                        getB1().mSlaveValues[2] = (getB1().mSlaveValues[2] != OPEN) ? OPEN
                                : CLOSE;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }
                    break;
                case R.id.wind_h_4:
                    if (getB1().mSlaveValues != null
                            && getB1().mSlaveValues.length > 3) {
                        getB1().mSlaveValues[3] = (getB1().mSlaveValues[3] != OPEN) ? OPEN
                                : CLOSE;
                        sendFourWindDirection(49, getB1().mSlaveValues);
                    }
                    break;
                case R.id.function_bt_ok:
                    if (popupWindow4FourWindDirection != null) {
                        popupWindow4FourWindDirection.dismiss();
                    }
                    break;
                case R.id.switch_button:
                    // The switch sets every slot to CLOSE when the unit reports four-direction on,
                    // and every slot to OPEN otherwise.
                    byte[] values = alloff;
                    if ((getB1() != null) && getB1().isFourDirectionOn()) {
                        values = new byte[]{CLOSE, CLOSE, CLOSE, CLOSE};
                    }
                    getB1().mMasterValues = values;
                    sendFourWindDirection(48,
                            values);
                    // Twin units copy the master state to the slave array. clone gives the slave
                    // its own array, so a later single-slot toggle on one row leaves the other row
                    // unchanged.
                    if (getB5().isTwins) {
                        byte[] slaveValues = values.clone();
                        getB1().mSlaveValues = slaveValues;
                        sendFourWindDirection(49,
                                slaveValues);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private DialogInterface.OnClickListener mOkDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // All three button kinds close the dialog the same way. Each first moves the dial back
            // to the status setpoint.
            if (which == Dialog.BUTTON_NEUTRAL || which == Dialog.BUTTON_NEGATIVE || which == Dialog.BUTTON_POSITIVE) {
                updateSeekView(false);
                mOkDialog.cancel();
            }
        }
    };
    private CustomDialog mOkDialog;

    /**
     * Truncates toward zero: 24.5 gives 24, and -0.5 would give 0.
     */
    public static int getSettingTempInt(float value) {
        Float f = value;
        return f.intValue();
    }

    /**
     * Gets the first decimal digit by subtracting the integer part and scaling by 10, so 24.5
     * gives 0.5, then 5.0, then 5. Callers either test whether it is above 0 or show it as text.
     */
    public static int getSettingTempDot(float value) {
        int dotValue = 10;
        float temp = Float.valueOf(value) - getSettingTempInt(value);// 求小数部分
        temp = temp * dotValue;
        return Float.valueOf(temp).intValue();
    }

    /**
     * Always returns true, so the music menu is added whenever the unit has fresh air.
     */
    public static boolean isMusicNeeded() {
        return true;
    }

    /**
     * Message dispatch for this screen: the periodic ACTION_REFRESH_UI tick, the B1 result code,
     * the delayed B0 reply and toast requests.
     */
    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);
        // The periodic tick is ignored while App reports a control action in progress, so a
        // scheduled redraw cannot overwrite what the user is changing. In this class the flag is
        // set by user actions and cleared only in onResume and onDestroy.
        if (message.what == ACTION_REFRESH_UI
                && !App.getInstance().isControlling()) {
            refreshHandler();
        }

        if (message.what == DEVICE_RESULT_B1) {
            //更新首页空调数据
            refresh();
        } else if (message.what == DEVICE_RESULT_B0) {
            if (getDevice() != null) {
                // Asks for fresh B1 data, then copies the blowing and avoiding flags from the B1
                // object the device holds at this moment.
                getDevice().queryStatusDataB1();
                if (getDevice().getB1().isBlowingPeopleOn) {
                    Log.d("lqi", "handleMsg:风吹人 " + getDevice().getB1().isBlowingPeopleOn);
                    isBlowing = true;
                } else {
                    isBlowing = false;
                }
                if (getDevice().getB1().isAvoidPeopleOn) {
                    Log.d("lqi", "handleMsg: 风避人" + getDevice().getB1().isAvoidPeopleOn);
                    isAvoid = true;
                } else {
                    isAvoid = false;
                }
            }
        } else if (message.what == TOAST_MESSAGE) {
            // obj must be a String, or the cast throws.
            this.postShowToast((String) message.obj);
        }
    }

    /**
     * The order matters. loadData binds the device and builds the menu list, which initBar and
     * initView then read. EventBus registration comes after the views exist, so a refresh
     * triggered by an event can draw into them, and the final refreshHandler paints the first
     * frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aircondition_new);//这个页面fragment+rcyclerview

        super.onCreate(savedInstanceState);
        loadData();
        initBar();
        initView();

        EventBus.getDefault().register(this);

        refreshHandler();
    }

    /**
     * Passing false always closes the popup. Passing true toggles it, opening it below ivQuestion
     * only when it is not already showing.
     */
    private void operatePopupWindow(boolean flag) {
        if (!flag || popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(ivQuestion);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger lift anywhere on the screen closes the help popup before the event is
        // dispatched to the views.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_UP && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finds the device from the DEVICE_INDEX_KEY extra and registers this screen as its status
     * listener. It makes sure express and B1 data are requested, and builds the menu when B5
     * capability data is present. Without a device the screen finishes.
     */
    @Override
    public void loadData() {
        mUtils = new Utils(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            boolean b = getIntent().getExtras().containsKey("DEVICE_INDEX_KEY");
            if (b) {
                int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", 0);
                printLog("index="+index);
                // Only the upper bound is checked. A negative index makes get throw, the catch
                // swallows it and the device stays null, which leads to finish() below.
                if (index < App.getInstance().getDeviceList().size()) {
                    try {
                        setDevice(App.getInstance().getDeviceList().get(index));//设定设备
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (getDevice() != null) {
                    // 给当前设备添加设备的状态监听
                    getDevice().addStatusChangeListener(this);
                    // These two blocks read the status and B5 from the device and store them back
                    // on the same device through setStatus and setB5.
                    if(getDevice().getStatus()!=null && getDevice().getStatus() instanceof DeviceStatus) {
                        setStatus((DeviceStatus) getDevice().getStatus());
                    }
                    if (getDevice().getB5() != null && getDevice().getB5() instanceof CmdB5) {
                        setB5((CmdB5) getDevice().getB5());
                    }
                    printLog(getDevice().toString());
                }
            }
        }
        // finish() does not stop onCreate, which still runs initBar, initView and the first
        // refreshHandler after this method returns.
        if (getDevice() == null) {
            finish();
        } else {
            // Express data backs the favorite menu. B1 is queried only when the device has none
            // and reports that it needs one.
            if (getDevice().getExpress() == null) {
                getDevice().queryExpress();
            }
            if (getDevice().getB1() == null && getDevice().needQueryB1()) {
                getDevice().queryStatusDataB1();
            }
            if (getB5() != null) {//有B5命令，才初始化首页的菜单
                // 初始化菜单数据
                initMenuData();//主函数1，menu，功能菜单
                // The Fahrenheit limits also come from B5, so without B5 the defaults of 62 and 88
                // stay in place.
                upDownLimitTempC2F();
            }
        }
        // Seeds the sleep switch from the saved status; getSleepCurveStatus in onResume can
        // overwrite it with the server's value.
        isSleepOn = mUtils != null && mUtils
                .getSleepStatus();

    }

    /**
     * Clamps the unit's Celsius limits inside the shared CmdB5 object itself, then converts them
     * to the Fahrenheit dial limits. The upper cool limit is kept within 8 to 38, the other upper
     * limits are capped at 38, and all lower limits are raised to at least 8.
     */
    public void upDownLimitTempC2F() {
        CmdB5 cmdB5 = getB5();// 壁挂机调整过上下限温度
        if (cmdB5.cool_adjust_up_temp > 38) {
            cmdB5.cool_adjust_up_temp = 38;
        } else if (cmdB5.cool_adjust_up_temp < 8) {
            cmdB5.cool_adjust_up_temp = 8;
        }

        if (cmdB5.cool_adjust_down_temp < 8) {
            cmdB5.cool_adjust_down_temp = 8;
        }

        if (cmdB5.hot_adjust_up_temp > 38) {
            cmdB5.hot_adjust_up_temp = 38;
        }

        if (cmdB5.hot_adjust_down_temp < 8) {
            cmdB5.hot_adjust_down_temp = 8;
        }

        if (cmdB5.auto_adjust_up_temp > 38) {
            cmdB5.auto_adjust_up_temp = 38;
        }
        if (cmdB5.auto_adjust_down_temp < 8) {
            cmdB5.auto_adjust_down_temp = 8;
        }
        // 转换成华氏度
        cool_down_F = Integer.parseInt(TemperatureUtil
                .centigrade2Fahrenheit(cmdB5.cool_adjust_down_temp + ".0"));

        // Each conversion passes text such as "26.0" to TemperatureUtil and parses the result with
        // Integer.parseInt, which throws NumberFormatException unless the result is a plain
        // integer string. A limit of 0 keeps its Fahrenheit default; after the clamps above, only
        // the hot and auto upper limits can still be 0.
        if (cmdB5.cool_adjust_up_temp != 0) {
            cool_up_F = Integer.parseInt(TemperatureUtil
                    .centigrade2Fahrenheit(cmdB5.cool_adjust_up_temp + ".0"));
        }

        if (cmdB5.auto_adjust_down_temp != 0) {
            auto_down_F = Integer.parseInt(TemperatureUtil
                    .centigrade2Fahrenheit(cmdB5.auto_adjust_down_temp + ".0"));
        }
        if (cmdB5.auto_adjust_up_temp != 0) {
            auto_up_F = Integer.parseInt(TemperatureUtil
                    .centigrade2Fahrenheit(cmdB5.auto_adjust_up_temp + ".0"));
        }
        if (cmdB5.hot_adjust_down_temp != 0) {
            hot_down_F = Integer.parseInt(TemperatureUtil
                    .centigrade2Fahrenheit(cmdB5.hot_adjust_down_temp + ".0"));
        }
        if (cmdB5.hot_adjust_up_temp != 0) {
            hot_up_F = Integer.parseInt(TemperatureUtil
                    .centigrade2Fahrenheit(cmdB5.hot_adjust_up_temp + ".0"));
        }
    }

    /**
     * 初始化空调的功能按钮数据，接下来会根据这些配置数据来刷新功能按钮
     */
    private void initMenuData() {
        // The list is only ever appended to, so a second call would add every item again; loadData
        // calls it once. Each Menu is identified by its drawable id, which sendMenuCmd and
        // updateMenuUI use as the dispatch key.
        if (getMenus() == null) {
            setMenus(new ArrayList<>());
        }

        // 空调的配置信息;
        CmdB5 airCondition = getB5();
        if (airCondition != null) {
            printLog(airCondition.toString());
        }

        // 护眼
        Menu menuEye = new Menu();
        menuEye.setId(R.drawable.ac_menu_eye);
        menuEye.setTypeStr("eye");
        menuEye.tagTxt = getResources().getString(R.string.smart_eye);
        // 自然风 +
        Menu menuSilky = new Menu();
        menuSilky.setId(R.drawable.ac_menu_silky);
        menuSilky.setTypeStr("silky");
        menuSilky.tagTxt = getResources().getString(R.string.naturalflow);
        // 风向
        Menu menuFourWindDirection = new Menu();
        menuFourWindDirection.setId(R.drawable.ac_menu_wind_direction);
        menuFourWindDirection.setTypeStr("wind_direction");
        menuFourWindDirection.tagTxt = getResources().getString(R.string.direction);
        // 四向风
        Menu menuFourDirection = new Menu();
        menuFourDirection.setId(R.drawable.ac_menu_wind_four_direction);
        menuFourDirection.setTypeStr("wind_four_direction");
        menuFourDirection.tagTxt = getResources().getString(R.string.direction_four);
        // 左右摆
        Menu menuHSwing = new Menu();
        // The drawable id decides behaviour, not the variable name. ac_menu_vswing toggles
        // leftRightFan in sendMenuCmd and ac_menu_hswing toggles updownFan, which matches the
        // comments above these two blocks.
        menuHSwing.setId(R.drawable.ac_menu_vswing);
        menuHSwing.setTypeStr("vswing");
        menuHSwing.tagTxt = getResources().getString(R.string.swing);
        // 上下摆
        Menu menuVSwing = new Menu();
        menuVSwing.setId(R.drawable.ac_menu_hswing);
        menuVSwing.setTypeStr("hswing");
        menuVSwing.tagTxt = getResources().getString(R.string.luffing);
        // ECO
        Menu menuEco = new Menu();
        menuEco.setId(R.drawable.ac_menu_eco);
        menuEco.setTypeStr("eco");
        menuEco.tagTxt = getResources().getString(R.string.eco);
        // 睡眠
        Menu menuSleep = new Menu();
        menuSleep.setId(R.drawable.ac_menu_sleep);
        menuSleep.setTypeStr("sleep");
        menuSleep.tagTxt = getResources().getString(R.string.sleep);
        // 强劲
        Menu menuTurbo = new Menu();
        menuTurbo.setId(R.drawable.ac_menu_turbo);
        menuTurbo.setTypeStr("turbo");
        menuTurbo.tagTxt = getResources().getString(R.string.turbo);
        // 8度增热
        Menu menu8Heat = new Menu();
        menu8Heat.setId(R.drawable.ac_menu_8heat);
        menu8Heat.setTypeStr("8heat");
        menu8Heat.tagTxt = getResources().getString(R.string.heat_8);
        // 除湿
        Menu menuDry = new Menu();
        menuDry.setId(R.drawable.ac_menu_dry);
        menuDry.setTypeStr("dry");
        menuDry.tagTxt = getResources().getString(R.string.personality_pumping);
        // 风吹人
        Menu menuWindOnMe = new Menu();
        menuWindOnMe.setId(R.drawable.ac_menu_windonme);
        menuWindOnMe.setTypeStr("windonme");
        menuWindOnMe.tagTxt = getString(R.string.blowingPeople);
        // 避风人
        Menu menuWindOffMe = new Menu();
        menuWindOffMe.setId(R.drawable.ac_menu_windoffme);
        menuWindOffMe.setTypeStr("windoffme");
        menuWindOffMe.tagTxt = getString(R.string.avoidPeople);
        // LED 灯
        Menu menuLight = new Menu();
        menuLight.setId(R.drawable.ac_menu_light);
        menuLight.setTypeStr("light");
        menuLight.tagTxt = getString(R.string.LED);
        // Beep
        Menu menuBuzzer = new Menu();
        menuBuzzer.setId(R.drawable.ac_menu_beep);
        menuBuzzer.setTypeStr("beep");
        menuBuzzer.tagTxt = getString(R.string.Beep);
        // 自清洁
        Menu menuClean = new Menu();
        menuClean.setId(R.drawable.ac_menu_clean);
        menuClean.setTypeStr("clean");
        menuClean.tagTxt = getResources().getString(R.string.self_clean);
        // 无风感
        Menu menuBreezeLess = new Menu();
        menuBreezeLess.setId(R.drawable.ac_menu_breezeless);
        menuBreezeLess.setTypeStr("bleezeless");
        menuBreezeLess.tagTxt = getResources().getString(R.string.breeze_less);
        Menu menuBreezeAwayOneKey = new Menu();
        menuBreezeAwayOneKey.setId(R.drawable.ac_menu_breezeawayonekey);
        menuBreezeAwayOneKey.setTypeStr("bleezeawayonekey");
        menuBreezeAwayOneKey.tagTxt = getResources().getString(R.string.breeze_away);
        // 风速
        Menu menuFanSpeend = new Menu();
        // Fan, favorite and schedule are created with on-state updates disabled, so updateMenuUI
        // never changes their on flag.
        menuFanSpeend.setOnEnable(false);
        menuFanSpeend.setId(R.drawable.ac_menu_fan);
        menuFanSpeend.setTypeStr("fan");
        menuFanSpeend.tagTxt = getResources().getString(R.string.wind);
        // 喜爱
        Menu menuFavorite = new Menu();
        menuFavorite.setOnEnable(false);
        menuFavorite.setId(R.drawable.ac_menu_favorite);
        menuFavorite.setTypeStr("favorite");
        menuFavorite.tagTxt = getResources().getString(R.string.favorite);

        // 定时
        Menu menuSchedule = new Menu();
        menuSchedule.setOnEnable(false);
        menuSchedule.setId(R.drawable.ac_menu_schedule);
        menuSchedule.setTypeStr("schedule");
        menuSchedule.tagTxt = getResources().getString(R.string.Schedule);
        // 喷射风
        Menu menujetcool = new Menu();
        menujetcool.setId(R.drawable.ac_menu_jetcool);
        menujetcool.setTypeStr("jetcool");
        menujetcool.tagTxt = getResources().getString(R.string.jet_cool);
        // 新风
        Menu menufreshair = new Menu();
        menufreshair.setId(R.drawable.ac_menu_freshair);
        menufreshair.setTypeStr("freshair");
        menufreshair.tagTxt = getResources().getString(R.string.fresh_air);
        // 音乐
        Menu menu_gaia_music_garden = new Menu();
        menu_gaia_music_garden.setId(R.drawable.ac_menu_music);
        menu_gaia_music_garden.setTypeStr("music");
        menu_gaia_music_garden.tagTxt = getResources().getString(R.string.gaia_music_garden);
        // 离子
        Menu menu_ion = new Menu();
        menu_ion.setId(R.drawable.ac_menu_ion);
        menu_ion.setTypeStr("ion");
        menu_ion.tagTxt = getResources().getString(R.string.ion);
        // The add order is the display order. Fan comes first; favorite, sleep and schedule are
        // added for every unit; the rest depend on B5 flags. The final count decides whether
        // initMenuFragments uses one page or two.
        getMenus().add(menuFanSpeend);

        // The music entry depends on the fresh-air flag, because isMusicNeeded returns true.
        if (airCondition.hasFreshAir) {
            getMenus().add(menufreshair);
            if (isMusicNeeded()) {
                getMenus().add(menu_gaia_music_garden);
            }
        }
        getMenus().add(menuFavorite);
        if (airCondition.hasJetCool) {
            getMenus().add(menujetcool);
        }
        if (airCondition.hasBreeze) {
            getMenus().add(menuBreezeLess);
        }
        if (airCondition.hasHorizontalWind || airCondition.hasVerticalWind) {
            getMenus().add(menuFourWindDirection);
        }
        if (airCondition.isTwins || airCondition.isFourDirection) {
            getMenus().add(menuFourDirection);
        }
        if (airCondition.leftrightFan) {
            getMenus().add(menuHSwing);
        }
        if (airCondition.updownFan) {
            getMenus().add(menuVSwing);
        }
        if (airCondition.hasNoWindFeel) {
            getMenus().add(menuSilky);
        }
        if (airCondition.eco || airCondition.special_eco) {
            getMenus().add(menuEco);
        }
        if (airCondition.strongHot || airCondition.strongCool) {
            getMenus().add(menuTurbo);
        }
        if (airCondition.hasHandClearHumidity) {
            getMenus().add(menuDry);
        }
        getMenus().add(menuSleep);
        if (airCondition.eightHot) {
            getMenus().add(menu8Heat);
        }
        if (airCondition.hasBlowingPeople) {
            getMenus().add(menuWindOnMe);
            // Units with the blowing feature get command 50 with a last byte of 0x12 at build
            // time. The reply reaches handleMsg through DEVICE_RESULT_B0, which fills isBlowing
            // and isAvoid from B1.
            sendB0commend(50, (byte) 0x00, null, (byte) 0x00, (byte) 0x12);
        }
        if (airCondition.hasAvoidPeople) {
            getMenus().add(menuWindOffMe);
        }


        if (airCondition.lightType != 0) {
            getMenus().add(menuLight);
        }

        if (airCondition.hasBuzzer) {
            getMenus().add(menuBuzzer);
        }

        if (airCondition.hasSelfClean) {
            getMenus().add(menuClean);
        }

        if (airCondition.hasOneKeyNoWindOnMe) {
            getMenus().add(menuBreezeAwayOneKey);
        }

        if (airCondition.hasSmartEye) {
            getMenus().add(menuEye);
        }

        getMenus().add(menuSchedule);
        // Ion needs both the device's A0-based enable check and the B5 ion flag.
        if ((getDevice().isEnableIONByA0()) && airCondition.hasION) {
            getMenus().add(menu_ion);
        }


        // Every menu gets the device so it can read the current state when it is drawn.
        if (getDevice() != null) {
            for (Menu bean : getMenus()) {
                bean.setDevice(getDevice());//给每个菜单设定当前设备
            }
        }
        // At this point initView has not run and mFragments is null, so only the Menu on flags are
        // computed. Later calls also refresh the fragments.
        updateMenuUI();//主函数 更新首页菜单，包括菜单是否亮灭
    }


    /**
     * 点击功能菜单的点击事件，根据不同情况给出对应的响应
     */
    private void sendMenuCmd(Menu bean) {
        // Branches that send their own command return early. The 8°C heat, eco, fresh air, both
        // swing, ion, turbo and both wind-to-people branches fall through to the tail, which
        // redraws the menus and sends the whole status with sendCmd.
        if (bean == null) {
            return;
        }
        if (bean.getId() == R.drawable.ac_menu_8heat) {//section 8℃
            // 8°C heat needs heat support and the eightHot flag. When B5 is missing this check
            // passes and only the mode check below applies.
            if ((getB5() != null && !getB5().hot)
                    || (getB5() != null && !getB5().eightHot)) {
                showToast(R.string.EightHeatisnotsupportinthisdevice);
                return;
            }

            // Mode 4 is heat, as updateModeView shows.
            if (getStatus().mode != 4) {
                showToast(getString(R.string.this_function_can_only_be_used_in_heat_mode));
                return;
            }
            //Sleep 与8度制热互斥
            if (mUtils.getSleepStatus()) {
                showToast(getString(R.string.heat8_cant_be_used_under_sleep_function));
                return;
            }
            // The new value comes from the menu's on flag as last drawn, not from the status.
            // Switching on also sets ptcAssis to 1; switching off leaves ptcAssis as it was.
            getStatus().Eight_Hot = !bean.isOn() ? (byte) 0x01 : (byte) 0x00;
            if (getStatus().Eight_Hot > 0) {
                getStatus().ptcAssis = 1;
            }
            if (getStatus().Eight_Hot == 1) {
                //关闭睡眠
                closeSleepFun();
            }

        } else if (bean.getId() == R.drawable.ac_menu_beep) {//section beep
            if (getB1() != null) {
                // The local B1 flag flips first, command 44 carries the new value, and the refresh
                // redraws from that local flag before any reply arrives.
                getB1().isBuzzerOn = !getB1().isBuzzerOn;
                setBuzzer(getB1().isBuzzerOn ? (byte) 0x01 : (byte) 0x00);
                refresh();
            }
            return;

        } else if (bean.getId() == R.drawable.ac_menu_breezeawayonekey) {//section breeze away
            if (getB1() != null) {
                // Switching on is refused in modes 1 and 4 (auto and heat), but switching off is
                // always allowed. After the flip, turning on sends 0x02 and turning off sends
                // 0x01.
                if (!getB1().isOneKeyNoWindOnMeOn
                        && (getStatus().mode == 1 || getStatus().mode == 4)) {
                    showToast(R.string.breeze_away_can_not_used_under_current_mode);
                } else {
                    getB1().isOneKeyNoWindOnMeOn = !getB1().isOneKeyNoWindOnMeOn;
                    setOneKeyNoWindOnMe(!getB1().isOneKeyNoWindOnMeOn ? (byte) 0x01
                            : (byte) 0x02);
                }
                refresh();
            }
            return;

        } else if (bean.getId() == R.drawable.ac_menu_breezeless) {//section breeze
            // Breeze settings are offered only in cool mode; adjustBreeze opens a sheet whose
            // choices send the level.
            if (getStatus()==null||getStatus().mode != 2) {
                showToast(R.string.functioncanbechangedundercool);
            } else {
                adjustBreeze();
                refresh();
            }
            return;

        } else if (bean.getId() == R.drawable.ac_menu_clean) {//section self clean
            // Sends the opposite of the drawn state and flips the menu at once. Self clean is the
            // only menu that onMenuClick lets through while the unit is off.
            setSelfCleanOn(!bean.isOn() ? (byte) 0x01 : (byte) 0x00);
            bean.setOn(!bean.isOn());
            refresh();
            return;

        } else if (bean.getId() == R.drawable.ac_menu_dry) {//section dry
            // Publishes the status to Content.currstatus and opens the humidity dialog. Its
            // confirmation comes back through initDialog with confirmType 1.
            Content.currstatus = getStatus();
            if (mMineDialog != null) {
                mMineDialog.builderProgress(1, getStatus().humidity,
                        getStatus().mode);
            }
            return;

        } else if (bean.getId() == R.drawable.ac_menu_eco) {//section eco
            // There are two capability paths. Plain eco works only in cool mode; switching it on
            // also clears 8°C heat and turbo and raises the setpoint to at least 24 °C or 75 °F,
            // so 22 °C becomes 24.0. Special eco is allowed in cool, dry and auto and does not
            // change the setpoint.
            if (getB5().eco && getStatus().mode == 2) {
                getStatus().eco = !bean.isOn() ? (byte) 0x01 : (byte) 0x00;
                if (getStatus().eco == 1) {
                    // Turbo与ECO,8度增热互斥
                    getStatus().Eight_Hot = 0;
                    getStatus().turbo = 0;
                    // tempUnit 1 is Fahrenheit; updateTempUI shows ℉ for it.
                    if ((getStatus().tempUnit == 1)
                            && (getStatus().setTemperature < 75)) {
                        getStatus().setTemperature = 75;
                        getStatus().setTemperature_dot = 0;
                    } else if ((getStatus().tempUnit == 0)
                            && (getStatus().setTemperature < 24)) {
                        getStatus().setTemperature = 24;
                        getStatus().setTemperature_dot = 0;
                    }
                }
            } else if (getB5().special_eco
                    && (getStatus().mode == 2 || getStatus().mode == 3
                    || getStatus().mode == 1)) {
                getStatus().eco = !bean.isOn() ? (byte) 0x01 : (byte) 0x00;
            } else {
                showToast(R.string.ECOcanbeusedonlyundercoolmode);
                return;
            }

        } else if (bean.getId() == R.drawable.ac_menu_eye) {//section eye
            if (getB1() != null) {
                // Switching on is refused in modes 3, 5 and 6 (dry, fan and dry). Command 48
                // carries the new flag through sendSmartEyeCmd.
                if (!getB1().isSmartEyeOn
                        && (getStatus().mode == 3 || getStatus().mode == 6 || getStatus().mode == 5)) {
                    showToast(R.string.eco_eye_not_support_in_this_mode);
                } else {
                    getB1().isSmartEyeOn = !getB1().isSmartEyeOn;
                    sendSmartEyeCmd(getB1().isSmartEyeOn ? (byte) 0x01 : (byte) 0x00);
                }
                refresh();
            }
            return;

        } else if (bean.getId() == R.drawable.ac_menu_fan) {//section fan
            // Fan speed is locked in auto and in both dry modes.
            if (getStatus().mode != 1 && getStatus().mode != 3
                    && getStatus().mode != 6) {
                Content.currstatus = getStatus();
                if (mMineDialog != null) {
                    updateFanSpeed();//主函数2更新弹窗文字
                    mMineDialog.setFanTxt(speedStr);
                }
                // updateFanSpeed has just set isNoLevelSpeed, isNeedAuto, isNeedMid and isOneSpeed
                // from B5, so the dialog chosen here follows the unit's fan speed capability:
                // stepless units get builderNoWind and the others get the level dialog.
                if (getB5() != null) {
                    if (isNoLevelSpeed) {//suppot no level speed
                        mMineDialog.builderNoWind(0, isNeedAuto,
                                isNeedMid, isOneSpeed,
                                isNoLevelSpeed);
                    } else {
                        mMineDialog.builderNaturalFlow(isNeedAuto,
                                isNeedMid, isOneSpeed);
                    }
                } else {
                    mMineDialog.builderNaturalFlow(isNeedAuto,
                            isNeedMid, isOneSpeed);
                }
            } else {
                showToast(R.string.WindSpeedcannotbechangedunderAutoDrymode);
            }
            return;

        } else if (bean.getId() == R.drawable.ac_menu_favorite) {//section favorite
            // Favorite applies the saved express preset: the setpoint converted to the status
            // unit, the mode and the fan speed. Turbo is cleared, and eco is cleared when the new
            // setpoint is under 24 °C or 75 °F.
            if (getDevice() == null) {
                return;
            }
            // When the preset or the status is missing, the same steps run in the queryExpress
            // callback instead. If either is still missing there, the tap does nothing.
            if (getExpressBean() == null || getStatus() == null) {
                mDevice.queryExpress(() -> {
                    if (getExpressBean() == null || getStatus() == null) {
                        return;
                    }
                    getStatus().setTemperature = getExpressBean().
                            toTemperature(getStatus().tempUnit == 1);
                    getStatus().setTemperature_dot = 0;
                    getStatus().mode = getExpressBean()
                            .toMode();
                    getStatus().fanSpeed = getExpressBean().
                            toFanSpeed();
                    getStatus().turbo = 0;
                    if (getStatus().tempUnit == 1) {
                        if (getStatus().setTemperature < 75) {
                            getStatus().eco = 0;
                        }
                    } else if (getStatus().setTemperature < 24) {
                        getStatus().eco = 0;
                    }

                    mDevice.setStatus(getStatus());

                    updateSeekView(false);
                    updateTemp();
                    bean.setDevice(mDevice);
                    updateMenuUI();
                    sendCmd();
                });
                // Returns now; the callback does the sending later.
                return;
            } else {
                getStatus().setTemperature = getExpressBean().
                        toTemperature(getStatus().tempUnit == 1);
                getStatus().setTemperature_dot = 0;
                getStatus().mode = getExpressBean()
                        .toMode();
                getStatus().fanSpeed = getExpressBean().
                        toFanSpeed();
                getStatus().turbo = 0;
                if (getStatus().tempUnit == 1) {
                    if (getStatus().setTemperature < 75) {
                        getStatus().eco = 0;
                    }
                } else if (getStatus().setTemperature < 24) {
                    getStatus().eco = 0;
                }

                mDevice.setStatus(getStatus());
            }

            updateSeekView(false);
            updateTemp();
            bean.setDevice(mDevice);
            updateMenuUI();
            sendCmd();
            return;

        } else if (bean.getId() == R.drawable.ac_menu_freshair) {//section fresh air
            //新版风机型的控制面板
            if (getB1() != null) {
                // Opens the fresh air dialog, whose confirmation sends command 101. This branch
                // also falls through to sendCmd.
                mMineDialog.builderFreshAirDialog(2, getB1());

            }
        } else if (bean.getId() == R.drawable.ac_menu_hswing) {//section hswing
            // ac_menu_hswing drives updownFan, the value updateMenuUI reads back for this icon.
            getStatus().updownFan = !bean.isOn() ? (byte) 0x01 : (byte) 0x00;

        } else if (bean.getId() == R.drawable.ac_menu_ion) {//section ion
            getStatus().cleanUp = !bean.isOn() ? (byte) 1 : (byte) 0;
        } else if (bean.getId() == R.drawable.ac_menu_jetcool) {//section jet cool
            // Command 103 carries the new state, the local B1 flag is set to match, and the menus
            // are redrawn without sending the status.
            int value = !bean.isOn() ? 0x01 : 0x00;
            setJetCoolCommend((byte) value);
            getB1().isJetCoolEnable = !bean.isOn();
            updateMenuUI();
            return;
        } else if (bean.getId() == R.drawable.ac_menu_light) {//section light
            // updateMenuUI draws the light menu as on when light is 0. So a tap on a lit entry
            // writes 7 and a tap on an unlit one writes 0. The redraw is queued before the light
            // request goes out.
            getStatus().light = bean.isOn() ? (byte) 7 : (byte) 0;
            bean.setDevice(getDevice());
            refresh();
            sendLightCommend();
            return;
        } else if (bean.getId() == R.drawable.ac_menu_schedule) {//section schedule
            // Hands the device, the appliance info, B5 and the status to the shared Content and
            // App holders before opening a schedule list. ScheduleHelper.enableScheduleV2UI
            // chooses which list screen opens.
            Content.mCurrentDevice = getDevice();
            Content.currDevice = getDevice().getApplianceInfo();
            Content.currFuncs = getB5();
            Content.funcs = getB5();
            Content.currstatus = getStatus();
            App.getInstance().setCurrentDevice(getDevice());
            App.getInstance().setExpress(getExpressBean());
            if (ScheduleHelper.enableScheduleV2UI()) {
                navigate(ScheduleListActivityV2.class);
            } else {
                navigate(ScheduleListActivity.class);
            }
            return;
        } else if (bean.getId() == R.drawable.ac_menu_silky) {//section silky
            if (getStatus().mode == 2) {
                // Works only in cool mode. The flipped B1 flag is also copied to
                // BusinessApi.isNoWindFeelOn, and setWindFeel picks command 99 or 100 from the new
                // flag.
                BusinessApi.isNoWindFeelOn = getB1().isNoWindFeelOn = !getB1().isNoWindFeelOn;// 无风感;
                setWindFeel();
                refresh();
            } else {
                showToast(R.string.nowindcanbechangedundercool);
            }
            return;
        } else if (bean.getId() == R.drawable.ac_menu_sleep) {//section sleep
            // The flag flips first. Turning off sends at once. Turning on is checked only while
            // the unit is powered on, and a blocked request resets the flag; with the power off
            // the flag stays on and nothing is sent.
            isSleepOn = !isSleepOn;
            if (!isSleepOn) {
                sendSleepCmdDelay();
            } else {
                if (getStatus().powerStatus == 1) {
                    if (getStatus().mode != 2 && getStatus().mode != 4) {
                        showToast(R.string.Sleepfunctioncanbeusedonlyundercoolandheatmode);
                        isSleepOn = false;
                        return;
                    }
                    // Refused in heat mode while 8°C heat is on, unless the menu is already drawn
                    // as on.
                    if (getStatus().mode == 4
                            && getStatus().Eight_Hot == 1 && !bean.isOn()) {
                        showToast(R.string.Sleepfunctioncantbeusedunder8Heat);
                        isSleepOn = false;
                        return;
                    }

                    sendSleepCmdDelay();
                }
            }
            refresh();
            return;

        } else if (bean.getId() == R.drawable.ac_menu_turbo) {//section turbo
            // Turbo needs cool mode with strongCool, or heat mode with strongHot.
            if ((getStatus().mode == 2 && getB5().strongCool)
                    || (getStatus().mode == 4 && getB5().strongHot)) {
                getStatus().turbo = !bean.isOn() ? (byte) 0x01 : (byte) 0x00;
            } else {
                showToast(R.string.Strongisnotsupportedatthismode);
                return;
            }

        } else if (bean.getId() == R.drawable.ac_menu_vswing) {//section left-right wind
            // ac_menu_vswing drives leftRightFan.
            getStatus().leftRightFan = !bean.isOn() ? (byte) 0x01 : (byte) 0x00;

        } else if (bean.getId() == R.drawable.ac_menu_wind_direction) {//section wind drection choice
            showPopupWindow4WindDirection();
            return;

        } else if (bean.getId() == R.drawable.ac_menu_wind_four_direction) {//section four wind
            showPopupWindow4FourWindDirection();
            return;

        } else if (bean.getId() == R.drawable.ac_menu_windoffme) {//section wind avoid people
            // Both wind-to-people modes work only in modes 1, 2 and 4. Turning avoidance on sends
            // 0x01, stops both swings and clears the blowing flag. In either direction 8°C heat is
            // cleared, and the tail sends the status.
            if ((getStatus().mode != 1) && (getStatus().mode != 2)
                    && (getStatus().mode != 4)) {
                showToast(R.string.function_not_be_used_under_current_mode);
            } else {
                if (isAvoid) {
                    sendWindAvoid((byte) 0x00);
                    isAvoid = false;
                } else {
                    sendWindAvoid((byte) 0x01);
                    getStatus().updownFan = 0;
                    getStatus().leftRightFan = 0;
                    isAvoid = true;
                    isBlowing = false;
                }
                getStatus().Eight_Hot = (byte) 0;
            }
        } else if (bean.getId() == R.drawable.ac_menu_windonme) {//section blowing menu
            if ((getStatus().mode != 1) && (getStatus().mode != 2)
                    && (getStatus().mode != 4)) {
                showToast(R.string.function_not_be_used_under_current_mode);
            } else {
                Log.d("lqi", "sendMenuCmd风吹人: " + isBlowing);
                // Turning blowing on sets both swings to 1 and clears the avoiding flag, mirroring
                // the avoid branch.
                if (isBlowing) {
                    sendWindBlowing((byte) 0x00);
                    isBlowing = false;
                } else {
                    sendWindBlowing((byte) 0x01);
                    getStatus().updownFan = 1;
                    getStatus().leftRightFan = 1;
                    isBlowing = true;
                    isAvoid = false;
                }
                getStatus().Eight_Hot = (byte) 0;
            }
        }
        // Common tail for the branches above that did not return: attach the device again, redraw
        // all menus and send the full status on the pool.
        bean.setDevice(getDevice());
        updateMenuUI();
        sendCmd();
    }


    /**
     * Builds the top bar only when a device is bound: back arrow, device name, a more icon, a help
     * icon and a refresh icon, all routed to onClick.
     */
    @Override
    public void initBar() {
        super.initBar();
        if (getDevice() == null) {
            return;
        }
        initTopLeft(true, R.drawable.icon_back);
        TextView layoutTopTitle = (TextView) findViewById(R.id.layout_top_title);
        layoutTopTitle.setText(getDevice().getName());
        findViewById(R.id.layout_top_left).setOnClickListener(this);
        ((ImageView) findViewById(R.id.layout_top_right_icon)).setImageResource(R.drawable.icon_more);
        findViewById(R.id.layout_top_right_icon).setOnClickListener(this);

        ((ImageView) findViewById(R.id.layout_top_right_icon2)).setImageResource(R.drawable.aircondition_ask_icon);
        findViewById(R.id.layout_top_right_icon2).setOnClickListener(this);

        ((ImageView) findViewById(R.id.layout_top_left_icon2)).setImageResource(R.drawable.aircondition_refresh_icon);
        findViewById(R.id.layout_top_left_icon2).setOnClickListener(this);

        findViewById(R.id.layout_top_left_txt).setVisibility(View.GONE);
    }

    /**
     * The pages must exist before the adapter is created. The page listener keeps the two
     * indicator dots in step with the current page.
     */
    private void initMenuView() {
        initMenuFragments();
        mMenuVp = (ViewPager) findViewById(R.id.menu_vp);
        mFragmentAdapter = new BaseFragmentAdapter(
                getSupportFragmentManager(), mFragments);
        mMenuVp.setAdapter(mFragmentAdapter);
        mMenuVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                updateDot(arg0);
            }
        });
        updateDot(0);//更新首页点的状态
    }

    /**
     * ＜菜单点位体系向右滑动＞
     */
    protected void initMenuFragments() {
        /**
         * 依据菜单列表的size分1-2页来加载menu菜单区域
         * viewpage
         */
        if (getMenus() != null) {
            printLog("mMenuBeans.size()=" + getMenus().size());
            // Fewer than 13 menus fit on one page. With 13 to 24, the first 12 go on page one and
            // the rest on page two, so 15 menus give indexes 0 to 11 and 12 to 14. With 25 or more
            // nothing is built and mFragments stays null.
            if (getMenus().size() < 13) {
                mFragments = new AirMenuFragment[1];
                mFragments[0] = AirMenuFragment.newInstance(getMenus());
                mFragments[0].setBeanList(getMenus());
                // The first page reports indexes that already match getMenus, through onIconClick.
                mFragments[0].setOnClickListener(this);
            } else if (getMenus().size() < 25) {
                mFragments = new AirMenuFragment[2];
                ArrayList<Menu> firstPage = new ArrayList<Menu>();
                ArrayList<Menu> secondPage = new ArrayList<Menu>();
                for (int i = 0; i < 12; i++) {
                    firstPage.add(getMenus().get(i));
                }
                for (int i = 12; i < getMenus().size(); i++) {
                    secondPage.add(getMenus().get(i));
                }
                mFragments[0] = AirMenuFragment.newInstance(firstPage);
                mFragments[0].setBeanList(firstPage);
                mFragments[0].setOnClickListener(this);

                mFragments[1] = AirMenuFragment.newInstance(secondPage);
                mFragments[1].setBeanList(secondPage);
                // Second-page indexes start at 0, so 12 is added to reach the shared list: the
                // third icon there is index 2 and maps to menu 14.
                mFragments[1].setOnClickListener((v, i) -> {
                    onMenuClick(i + 12);
                });
            } else {
                return;
            }
        }

    }

    /**
     * Recomputes each menu's on flag from the status, B1 and the local flags, then refreshes the
     * pages. While powered on, only menus with on-state updates enabled change. While powered off,
     * only self clean changes and the rest keep their last flag.
     */
    private void updateMenuUI() {
        for (Menu bean : getMenus()) {
            bean.setDevice(getDevice());
            if (bean.isOnEnable() && getStatus() != null
                    && getStatus().powerStatus == 1) {
                if (bean.getId() == R.drawable.ac_menu_8heat) {//onupdate 8℃
                    bean.setOn(getStatus().Eight_Hot == 1);
                    //关闭睡眠
                    if (getStatus().Eight_Hot == 1) {
                        // Drawing 8°C heat as on also turns the sleep function off, so the redraw
                        // itself can queue a sleep stop command.
                        closeSleepFun();
                    }
                } else if (bean.getId() == R.drawable.ac_menu_beep) {///onupdate beep
                    bean.setOn(getB1() != null && getB1().isBuzzerOn);
                } else if (bean.getId() == R.drawable.ac_menu_breezeawayonekey) {//onupdate breeze way
                    bean.setOn(getB1() != null && getB1().isOneKeyNoWindOnMeOn);
                } else if (bean.getId() == R.drawable.ac_menu_breezeless) {///onupdate breeze
                    // With the combined breeze on, the label follows breezeType 2, 3 or 4 (away,
                    // mild, less), the same values adjustBreeze sends; any other type shows
                    // breeze_less. When it is off, the entry is drawn off with the breeze_away
                    // label.
                    if (getB1() != null && getB1().isCombineBreezeOn) {// 联动无风感
                        bean.setOn(true);
                        if (getB1().breezeType == 2) {
                            bean.setTagTxt(getResources().getString(
                                    R.string.breeze_away));
                        } else if (getB1().breezeType == 3) {
                            bean.setTagTxt(getResources().getString(
                                    R.string.breeze_mild));
                        } else if (getB1().breezeType == 4) {
                            bean.setTagTxt(getResources().getString(
                                    R.string.breeze_less));
                        } else {
                            bean.setTagTxt(getResources().getString(
                                    R.string.breeze_less));
                        }
                    } else {
                        bean.setOn(false);
                        bean.setTagTxt(getResources().getString(
                                R.string.breeze_away));
                    }
                } else if (bean.getId() == R.drawable.ac_menu_clean) {//onupdate clean
                    bean.setOn(getB1() != null && getB1().isSelfCleanOn);
                } else if (bean.getId() == R.drawable.ac_menu_dry) {//onupdate dry
                    bean.setOn(getStatus().mode == 6);
                } else if (bean.getId() == R.drawable.ac_menu_eco) {//onupdate eco
                    bean.setOn(getStatus().eco == 1);
                } else if (bean.getId() == R.drawable.ac_menu_eye) {//onupdate eye
                    bean.setOn(getB1() != null && getB1().isSmartEyeOn);
                } else if (bean.getId() == R.drawable.ac_menu_freshair) {//onupdate fresh air
                    if (getB1() != null) {
                        Log.e("zxh", getB1().isFreshAirEnable + "");
                    }
                    bean.setOn(getB1() != null && getB1().isFreshAirEnable);
                } else if (bean.getId() == R.drawable.ac_menu_hswing) {//onupdate hswing
                    bean.setOn(getStatus().updownFan == 1);
                } else if (bean.getId() == R.drawable.ac_menu_ion) {//onupdate ion
                    bean.setOn(getStatus().cleanUp == 1);
                } else if (bean.getId() == R.drawable.ac_menu_jetcool) {///onupdate jet cool
                    bean.setOn(getB1() != null && getB1().isJetCoolEnable);
                } else if (bean.getId() == R.drawable.ac_menu_light) {//onupdate light
                    // Lit when light is 0. sendMenuCmd writes 7 to turn it off and 0 to turn it
                    // on.
                    bean.setOn(getStatus().light == 0);
                } else if (bean.getId() == R.drawable.ac_menu_music) {//onupdate home music button
                    bean.setOn(App.isMusicOpen);
                } else if (bean.getId() == R.drawable.ac_menu_silky) {//onupdate silky
                    bean.setOn(getB1() != null && getB1().isNoWindFeelOn);
                } else if (bean.getId() == R.drawable.ac_menu_sleep) {//onupdate sleep
                    bean.setOn(isSleepOn);
                } else if (bean.getId() == R.drawable.ac_menu_turbo) {//onupdate turbo
                    bean.setOn(getStatus().turbo == 1);
                } else if (bean.getId() == R.drawable.ac_menu_vswing) {//onupdate right and left wind
                    bean.setOn(getStatus().leftRightFan == 1);
                } else if (bean.getId() == R.drawable.ac_menu_wind_direction) {//onupdate wind direction
                    // Twin and four-direction units judge the direction entry from the
                    // four-direction arrays; other units use the single wind direction.
                    if ((getB5() != null)
                            && (getB5().isTwins || getB5().isFourDirection)) {
                        bean.setOn(getB1() != null
                                && getB1().isFourWindDirectionOn());

                    } else {
                        bean.setOn(getB1() != null && getB1().isWindDirectionOn());
                    }
                } else if (bean.getId() == R.drawable.ac_menu_wind_four_direction) {//onupdate four direction
                    bean.setOn(getB1() != null && getB1().isFourDirectionOn());
                } else if (bean.getId() == R.drawable.ac_menu_windoffme) {//onupdate avoid people
                    // Each powered-on redraw sends command 50 again for this entry. The reply
                    // updates isBlowing and isAvoid through handleMsg, so the flag drawn here is
                    // the one held before that reply.
                    sendB0commend(50, (byte) 0x00, null, (byte) 0x00, (byte) 0x12);
                    bean.setOn(isAvoid);
                } else if (bean.getId() == R.drawable.ac_menu_windonme) {//onupdate blowing people
                    sendB0commend(50, (byte) 0x00, null, (byte) 0x00, (byte) 0x12);
                    bean.setOn(isBlowing);
                }
            } else if (bean.isOnEnable() && getStatus() != null
                    && getStatus().powerStatus != 1) {
                // 自清洁状态在关机下可以反应出来
                if (bean.getId() == R.drawable.ac_menu_clean) {
                    bean.setOn(getB1() != null && getB1().isSelfCleanOn);
                }
            }
        }
        // Skipped when called from loadData, before the pages exist.
        if (mFragments != null && mFragments.length > 0) {
            for (int i = 0, len = mFragments.length; i < len; i++) {
                mFragments[i].refresh();
            }
        }
    }

    /**
     * Runs after loadData. It builds the menu pages first because they read getMenus, then finds
     * the views, attaches the bottom sheet and dial listeners, and creates the dialogs and the
     * help popup.
     */
    @Override
    public void initView() {
        // 初始化功能菜单
        initMenuView();
        // 上部中间布局
        mACenterOpenView = findViewById(R.id.layout_ac_center_parent);
        mACenterCloseView = findViewById(R.id.layout_ac_center_close_parent);
        // 室外布局
        mOutParent = findViewById(R.id.outdoor_parent);
        // 室内布局
        mInParent = findViewById(R.id.indoor_parent);
        // 室内湿度布局
        mHumiParent = findViewById(R.id.humidity_parent);
        mHumidityTxt = (TextView) findViewById(R.id.humidity);
        // 运行状态布局
        mOpenPage = findViewById(R.id.status_open);
        // 停止状态布局
        mClosePage = findViewById(R.id.status_closed);
        //模式切换布局
        mModeLayout = findViewById(R.id.mode_parent);
        // 设置背景图
        mBgView = (ImageView) findViewById(R.id.bg);
        // 加温按钮
        mAddTempBtn = findViewById(R.id.ac_add_tem_btn);
        // 降温按钮
        mReduceTempBtn = findViewById(R.id.ac_re_tem_btn);
        mArrowUpAnimateView = (ImageView) findViewById(R.id.arrow_up);
        mBgView.setOnClickListener(this);
        mAddTempBtn.setOnClickListener(this);
        mReduceTempBtn.setOnClickListener(this);

        findViewById(R.id.rl_arrow_up).setOnClickListener(this);
        findViewById(R.id.rl_handle).setOnClickListener(this);
        rl_bottom = findViewById(R.id.rl_bottom);

        // BottomSheetBehavior.from throws IllegalArgumentException unless rl_bottom is a
        // CoordinatorLayout child with a bottom sheet behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(rl_bottom);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    // Collapsed points the arrow up and animates the center panels back. Expanded
                    // turns the arrow 180 degrees and shrinks the panels at once.
                    case BottomSheetBehavior.STATE_COLLAPSED://收起状态
                        mArrowUpAnimateView.setRotation(0);
                        inMenuAnimation();//进入菜单动画
                        isMenuFullDisplay = false;
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED://展开状态
                        mArrowUpAnimateView.setRotation(180);
                        outMenuAnimation();//读出菜单动画
                        isMenuFullDisplay = true;
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED://半展开状态
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING://联动状态
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Log.e("zxh-onSlide", "slideOffset=" + slideOffset);
            }


        });
        // 开机按钮
        mPowerBtn = findViewById(R.id.power_btn_open);
        // 关机按钮
        mPowerBtnClose = findViewById(R.id.power_btn_close);
        // 室外温度
        mOutdoorText = (TextView) findViewById(R.id.outdoor);
        // 室内温度
        mIndoorText = (TextView) findViewById(R.id.indoor);
        // 模式切换布局
        initModeView();
        // 风速
        mFunSpeedTxt = (TextView) findViewById(R.id.fun_speed);
        mPowerBtn.setOnClickListener(this);
        mPowerBtnClose.setOnClickListener(this);
        // 加水提示标签
        mWaterFull = (TextView) findViewById(R.id.tv_water_full);
        // 温度切换视图
        mTempTxtInt = (TextView) findViewById(R.id.temp_main);// 温度值的整数部分
        mTextTxtDot = (TextView) findViewById(R.id.temp_dot);// 摄氏度下的小数点
        mTempUnit = (TextView) findViewById(R.id.temp_unit);// 温度的单位
        mTempTxtAfterDot = (TextView) findViewById(R.id.temp_after_dot);// 温度的小数位数值
        mTempMin = (TextView) findViewById(R.id.temp_min);
        mTempMax = (TextView) findViewById(R.id.temp_max);

        // 自定义温度的SEEKBAR
        mSeekView = findViewById(R.id.half_circular_scale_view);

        tvFanAuto = findViewById(R.id.tvFanAuto);
        center = findViewById(R.id.center);

        mSeekView.setOnCirqueProgressChangeListener(new CirqueProgressView.OnCirqueProgressChangeListener() {
            @Override
            public boolean onChangeBefore() {
                // Vetoes dial touches in fan mode (mode 5). The toast is skipped on a fast repeat
                // tap so toasts do not pile up.
                if(getStatus()!=null&&getStatus().mode == 5){ // 如果是风机模式
                    if(ClickUtil.isFastDoubleClick(R.id.half_circular_scale_view)){
                        return false;
                    }
                    ToastUtil.show(AirConditionActivity.this,getString(R.string.TemperaturecanntbechangedunderFanmode));
                    return false;
                }
                return true;
            }

            @Override
            public void onChange(int s, int c, int e) {

                // Marks a control action in progress so periodic redraws leave the dial alone.
                // During the drag only the text preview changes and nothing is sent.
                if (App.getInstance() != null) {
                    App.getInstance().setControlling(true);
                }
                if (getStatus() != null && getStatus().mode == 5) {
                    // 如果是风机模式
                    ToastUtil.show(AirConditionActivity.this,
                            getString(R.string.TemperaturecanntbechangedunderFanmode));
                    return;
                }
                // Inverts the mapping in updateSeekView. With half steps and a range start of 17,
                // progress 32 gives 17 + 15 / 2 = 24.5. Without half steps, the progress is the
                // temperature itself.
                updateTempSetValue(s + (e - s) / (IS_HAVE_POINT ? 2f : 1f));//滑动调节温度
            }

            @Override
            public void onChangeEnd(int s, int c, int e) {
                if (getStatus() != null) {
                    if (getStatus().mode == 5) {
                        // 如果是风机模式
                        return;
                    }
                }
                // Commits the drag. The integer part goes to setTemperature and a half step sets
                // setTemperature_dot to 1, so 24.5 is stored as 24 and 1. Then the status is sent
                // on the pool.
                CURRENT_VALUE_TEMP = s + (e - s) / (IS_HAVE_POINT ? 2f : 1f);
                getStatus().setTemperature = getSettingTempInt(CURRENT_VALUE_TEMP);
                getStatus().setTemperature_dot = (getSettingTempDot(CURRENT_VALUE_TEMP) > 0 ? (byte) 1
                        : (byte) 0);
                updateTemp();
                sendCmd();
            }
        });

        // The dialog must exist before initDialog attaches its confirmation listeners.
        mMineDialog = new MineDialog(this);
        initDialog();

        initInsuranceEnterLayout();

        // The arrow uses an animatable drawable that onResume restarts and onPause stops.
        mArrowUpAnimateView.setImageDrawable(getResources().getDrawable(R.drawable.animate_arrow_up));
        startArrowAnimator();

        ivQuestion = findViewById(R.id.ivQuestion);
        ivQuestion.setOnClickListener(clickedView -> operatePopupWindow(true));
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_win, null);
        // The popup is as wide as its parent, and its height wraps the popup_win layout.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Sizes the menu sheet to the first page's grid height plus 70 dp and derives topMargin from
     * the grid height. It runs on every focus change and does nothing until that grid exists. A
     * 540 px grid gives a topMargin of 200.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (rl_bottom == null) {
            return;
        }

        //获取bottomSheet的布局参数
        ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
        if (layoutParams != null) {
            if (mFragments == null || mFragments[0] == null || mFragments[0].myGridView == null) {
                return;
            }
            layoutParams.height = (int) (mFragments[0].myGridView.getHeight() + UnitHelper.dp2px(this, 70f));

            topMargin = (Math.round(mFragments[0].myGridView.getHeight() / 2.7f));
            rl_bottom.setLayoutParams(layoutParams);
        }

    }


    /**
     * 初始化保险入口布局
     */
    private void initInsuranceEnterLayout() {
        // Shows the insurance entry only when InsuranceActivityHelper allows it for this
        // appliance. It opens the tip dialog once per device id, tracked in SharedPreferences. Any
        // exception is printed and the rest of the setup is skipped.
        try {
            mInsuranceLayout = findViewById(R.id.insuranceLayout);
            mInsuranceHide = findViewById(R.id.insuranceHide);
            mInsuranceEnter = findViewById(R.id.insuranceEnter);
            if (InsuranceActivityHelper.isNeedShowInsuranceEnter(getDevice().getApplianceInfo().getApplianceId())) {
                mInsuranceLayout.setVisibility(View.VISIBLE);
                Object isShow = SharedPreferencesTool.getObj(this, "IS_SHOW_INSURANCE_LAYOUT" + getDevice().getDeviceId(), true);
                // The stored flag defaults to true, so the first visit shows the dialog and then
                // writes false.
                if ((boolean) isShow) {
                    showInsuranceTipDialog();
                    SharedPreferencesTool.putObj(this, "IS_SHOW_INSURANCE_LAYOUT" + getDevice().getDeviceId(), false);
                }
            } else {
                mInsuranceLayout.setVisibility(View.GONE);
            }
            // Hiding also reports the close to InsuranceActivityHelper; a failure there is printed
            // and ignored.
            mInsuranceHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * 显示保险提示弹框
     */
    private void showInsuranceTipDialog() {
        // Yes closes the dialog and opens the insurance web page; No only closes it.
        new CustomDialog.Builder(this).setMessage(getString(R.string.insurance_enter_tip))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoInsuranceActivity();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 进入保险领取页面
     */
    private void gotoInsuranceActivity() {
        Intent intent = new Intent(this, WebActivity.class);
        // Opens WebActivity in a new task, with the helper's URL for this appliance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", InsuranceActivityHelper.getActivityUrl(getDevice().getApplianceInfo().getApplianceId()));
        startActivity(intent);
    }

    /**
     * 重新启动上拉箭头的动画
     */
    private void startArrowAnimator() {
        if (mArrowUpAnimateView == null) {
            return;
        }
        try {
            Drawable drawable = mArrowUpAnimateView.getDrawable();
            // Stopping before starting makes the arrow animation restart from its first frame.
            if (drawable instanceof Animatable) {

                ((Animatable) drawable).stop();
                ((Animatable) drawable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopArrowAnimator() {
        if (mArrowUpAnimateView == null) {
            return;
        }
        try {
            Drawable drawable = mArrowUpAnimateView.getDrawable();
            if (drawable instanceof Animatable) {
                // Only a running animation is stopped.
                if (((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initDialog() {
        // confirmType -1 or 0 comes from the fan dialog: auto stores 102, the OPEN value that
        // updateFanSpeed labels Auto, and otherwise the chosen value is stored. confirmType 1
        // comes from the humidity dialog: with manual dehumidify support, the auto choice sets
        // that humidity in mode 6 and the other choice switches to mode 3.
        mMineDialog.setOnclickConfirm((confirmType, isAuto, value) -> {
            if (confirmType == -1//section mine dialog
                    || confirmType == 0) {

                byte windSpeed = (byte) (isAuto ? 102 : value);
                setWindSpeed(windSpeed);
                refresh();
            } else if (confirmType == 1) {
                if ((getB5() != null) && getB5().hasHandClearHumidity) {
                    if (isAuto) {
                        adjustHumidity((byte) value, (byte) 6);
                    } else {
                        setMode((byte) 3);
                    }
                } else {
                    showToast(R.string.CustomDryisnotsupportinthisdevice);
                }
                refresh();
            }
        });

        mMineDialog.setOnClickFreshAirConfirm(new MineDialog.OnClickFreshAirConfirm() {//section fresh air

            @Override
            public void onConfirm(byte cmd, byte value) {
                // Sends the dialog's command and value as the two data bytes of command 101, with
                // 0x12 as the last reserve byte.
                sendB0commend(101, (byte) 0x00, new byte[]{cmd, value}, (byte) 0x00, (byte) 0x12);
                refresh();
            }
        });
    }

    /**
     * Stores the humidity and the auto fan speed 102, then sends exactly once: through setMode
     * when the mode changes, directly otherwise.
     */
    public void adjustHumidity(byte seekValue, byte newMode) {
        if (getStatus() != null) {
            getStatus().humidity = seekValue;
            getStatus().fanSpeed = 102;
            if (getStatus().mode != newMode) {
                setMode(newMode);
            } else {
                getDevice().setStatus(getStatus());
                sendCmd();
            }
        }
        return;
    }

    /**
     * Does nothing when the mode is unchanged. A change clears turbo and 8°C heat and sets
     * ptcAssis from dianfure when entering heat. When leaving cool and heat while the saved sleep
     * status is on, it stops the sleep curve before sending.
     */
    public void setMode(byte mode) {
        if (getStatus().mode != mode) {
            getStatus().mode = mode;
            getStatus().turbo = 0;
            getStatus().Eight_Hot = 0;
            if (mode == 4) {
                if (getB5().dianfure) {
                    getStatus().ptcAssis = 1;
                } else {
                    getStatus().ptcAssis = 0;
                }
            }
            if (mode != 2 && mode != 4) {
                if (mUtils.getSleepStatus()) {
                    stopSleepFun();
                }
            }
            getDevice().setStatus(getStatus());
            sendCmd();
        }
    }

    /**
     * A speed change also zeroes sleepFunc, 8°C heat and turbo before sending.
     */
    public void setWindSpeed(byte windspeed) {
        if (getStatus() != null) {
            getStatus().fanSpeed = windspeed;
            getStatus().sleepFunc = 0;// 切换风量时，把睡眠曲线置0
            getStatus().Eight_Hot = 0;
            getStatus().turbo = 0;
            getDevice().setStatus(getStatus());
            sendCmd();
        }
    }

    /**
     * Replaces mOkDialog on each call. Closing the dialog resyncs the dial through
     * mOkDialogListener.
     */
    @Override
    public synchronized void showOKDialog(Context context, String message) {
        mOkDialog = new CustomDialog.Builder(context).setMessage(message)
                .setNeutralButton(getString(R.string.ok), mOkDialogListener).create();
        mOkDialog.show();
    }

    private void addTemp() {
        // Ignored while the button is hidden, which outMenuAnimation does when the menu sheet is
        // expanded.
        if (mAddTempBtn != null && !(mAddTempBtn.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (getStatus() != null && getStatus().mode == 5) {
            // 如果是风机模式
            ToastUtil.show(AirConditionActivity.this, getString(R.string.TemperaturecanntbechangedunderFanmode));
            return;
        }

        // Steps 0.5 with half steps and 1 otherwise, then clamps. Above the top, the value goes
        // back to END_VALUE_TEMP with a toast and nothing is sent, so 30 + 1 stays 30. Below the
        // start, it snaps up to START_VALUE_TEMP and is sent.
        CURRENT_VALUE_TEMP += (IS_HAVE_POINT ? 0.5f : 1);
        printLog("CURRENT_VALUE_TEMP=" + CURRENT_VALUE_TEMP);
        printLog("IS_HAVE_POINT=" + IS_HAVE_POINT);
        printLog("START_VALUE_TEMP=" + START_VALUE_TEMP);
        printLog("END_VALUE_TEMP=" + END_VALUE_TEMP);

        if (CURRENT_VALUE_TEMP < START_VALUE_TEMP) {
            CURRENT_VALUE_TEMP = START_VALUE_TEMP;
        } else if (CURRENT_VALUE_TEMP > END_VALUE_TEMP) {
            CURRENT_VALUE_TEMP = END_VALUE_TEMP;
            showToast(R.string.up_limit);
            return;
        }
        if (getStatus() != null) {
            // 24.5 is stored as setTemperature 24 with setTemperature_dot 1, and 25.0 as 25 with
            // 0.
            getStatus().setTemperature = getSettingTempInt(CURRENT_VALUE_TEMP);
            getStatus().setTemperature_dot = (getSettingTempDot(CURRENT_VALUE_TEMP) > 0 ? (byte) 1
                    : (byte) 0);
        }
        updateSeekView(false);
        updateTemp();
        // Button taps go through the handler, so a burst of taps queued before the main thread
        // runs sends only once.
        sendCmdBtn();
    }

    private void reduceTemp() {
        if (mReduceTempBtn != null && !(mReduceTempBtn.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (getStatus() != null && getStatus().mode == 5) {
            // 如果是风机模式
            ToastUtil.show(AirConditionActivity.this, getString(R.string.TemperaturecanntbechangedunderFanmode));
            return;
        }

        // Mirror of addTemp. Below the start, the value goes back to START_VALUE_TEMP with a toast
        // and nothing is sent. Above the top, it snaps down and is sent.
        CURRENT_VALUE_TEMP -= (IS_HAVE_POINT ? 0.5f : 1);
        printLog("CURRENT_VALUE_TEMP=" + CURRENT_VALUE_TEMP);
        printLog("IS_HAVE_POINT=" + IS_HAVE_POINT);
        printLog("START_VALUE_TEMP=" + START_VALUE_TEMP);
        printLog("END_VALUE_TEMP=" + END_VALUE_TEMP);

        if (CURRENT_VALUE_TEMP < START_VALUE_TEMP) {
            CURRENT_VALUE_TEMP = START_VALUE_TEMP;
            showToast(R.string.down_limit);
            return;
        } else if (CURRENT_VALUE_TEMP > END_VALUE_TEMP) {
            CURRENT_VALUE_TEMP = END_VALUE_TEMP;
        }
        if (getStatus() != null) {
            getStatus().setTemperature = getSettingTempInt(CURRENT_VALUE_TEMP);
            getStatus().setTemperature_dot = (getSettingTempDot(CURRENT_VALUE_TEMP) > 0 ? (byte) 1
                    : (byte) 0);
        }
        updateSeekView(false);
        updateTemp();
        sendCmdBtn();
    }

    /**
     * Redraws the setpoint and enforces the eco rule: unless the unit has special eco, a setpoint
     * below 24 °C or 75 °F turns eco off in the status, and the next send carries that change.
     */
    private void updateTemp() {
        updateTempUI();
        if (getStatus() == null) {
            return;
        }
        float set_temp = getStatus().setTemperature;
        if (getStatus().tempUnit == 1) {
            if (getB5() != null && !getB5().special_eco && set_temp < 75) {
                getStatus().eco = 0;
            }
        } else {
            if (getB5() != null && !getB5().special_eco && set_temp < 24) {
                getStatus().eco = 0;
            }
        }
    }

    /**
     * Writes the integer part, the unit sign and the half digit. The half digit shows only in
     * Celsius on units with isHavePoint, and reads 5 when setTemperature_dot is 1 and 0 otherwise.
     * It also shows the water-full label for error code 38.
     */
    private void updateTempUI() {
        if (getStatus() == null) {
            return;
        }

        float current_temp = getStatus().setTemperature;
        if (mTempTxtInt != null) {
            mTempTxtInt.setText((int) current_temp + "");// 设置温度的整数部分
        }

        if (mWaterFull != null) {
            mWaterFull.setVisibility(getStatus().errInfo == 38 ? View.VISIBLE
                    : View.GONE);
            if (getStatus().errInfo == 38) {
                showWeaterFullTipsDialog();
            }
        }

        if (mTempUnit != null) {
            mTempUnit.setText(getStatus().tempUnit == 1 ? "℉" : "℃");// 摄氏度或华氏度
        }
        if (getStatus().tempUnit == 1) {
            if (mTextTxtDot != null) {
                mTextTxtDot.setVisibility(View.GONE);// 设置小数点
            }
            if (mTempTxtAfterDot != null) {
                mTempTxtAfterDot.setVisibility(View.GONE);// 设置小数部分的温度值
            }
        } else {
            if (mTextTxtDot != null) {
                mTextTxtDot
                        .setVisibility((getB5() != null && getB5().isHavePoint) ? View.VISIBLE
                                : View.GONE);// 设置小数点
            }
            if (mTempTxtAfterDot != null) {
                mTempTxtAfterDot.setText(getStatus().setTemperature_dot == 1 ? "5"
                        : "0");// 设置小数部分的温度值
                mTempTxtAfterDot.setVisibility((getB5() != null && getB5().isHavePoint) ? View.VISIBLE
                        : View.GONE);// 设置小数部分的温度值
            }
        }
    }

    /**
     * 更新滑动调节时显示的温度值
     *
     * @param value 传递过来的温度值
     */
    private void updateTempSetValue(float value) {
        // Preview only, nothing is stored: 24.5 shows 24 and 5.
        printLog(value + "");
        String temInt = String.valueOf(getSettingTempInt(value));
        String temDot = String.valueOf(getSettingTempDot(value));
        if (mTempTxtInt != null) {
            mTempTxtInt.setText(temInt);// 设置温度的整数部分
        }
        if (mTempTxtAfterDot != null) {
            mTempTxtAfterDot.setText(temDot); // 设置温度的小数部分
        }
    }



    /**
     * 菜单模式选择
     */
    private void initModeView() {
        // 自动模式
        mModeAuto = findViewById(R.id.mode_auto);
        // 除湿
        mModeDry = findViewById(R.id.mode_dry);
        // 制冷
        mModeCool = findViewById(R.id.mode_cool);
        // 制热
        mModeHeat = findViewById(R.id.mode_heat);
        // 送风
        mModeFan = findViewById(R.id.mode_fan);

        // All five mode buttons report to onClick. Modes the unit's B5 flags lack are hidden
        // below; without B5, all five stay visible.
        mModeDry.setOnClickListener(this);
        mModeFan.setOnClickListener(this);
        mModeAuto.setOnClickListener(this);
        mModeCool.setOnClickListener(this);
        mModeHeat.setOnClickListener(this);

        ((TextView) mModeDry.findViewById(R.id.txt)).setText(R.string.DRY);
        ((TextView) mModeFan.findViewById(R.id.txt)).setText(R.string.FAN);
        ((TextView) mModeAuto.findViewById(R.id.txt)).setText(R.string.AUTO);
        ((TextView) mModeCool.findViewById(R.id.txt)).setText(R.string.COOL);
        ((TextView) mModeHeat.findViewById(R.id.txt)).setText(R.string.HEAT);

        CmdB5 cfg = getB5();
        if (cfg != null) {
            mModeCool.setVisibility(cfg.cool ? View.VISIBLE : View.GONE);
            mModeAuto.setVisibility(cfg.auto ? View.VISIBLE : View.GONE);
            mModeDry.setVisibility(cfg.dry ? View.VISIBLE : View.GONE);
            mModeHeat.setVisibility(cfg.hot ? View.VISIBLE : View.GONE);
            mModeFan.setVisibility(cfg.wind ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * <上半区域除湿/制冷/自动/送风/制热切换＞
     */
    private void updateModeView() {
        // Resets every mode icon to its small image and hides every label, then enlarges and
        // labels the current mode and sets the matching background; modes 3 and 6 both select dry.
        // Fan mode also hides the dial center and range labels and shows the fan text instead.
        if (getStatus() == null) {
            return;
        }
        // 恢复所有模式图标
        ((ImageView) mModeDry.findViewById(R.id.img))
                .setImageResource(R.drawable.ac_mode_dry);
        ((ImageView) mModeFan.findViewById(R.id.img))
                .setImageResource(R.drawable.ac_mode_fan);
        ((ImageView) mModeAuto.findViewById(R.id.img))
                .setImageResource(R.drawable.ac_mode_auto);
        ((ImageView) mModeCool.findViewById(R.id.img))
                .setImageResource(R.drawable.ac_mode_cool);
        ((ImageView) mModeHeat.findViewById(R.id.img))
                .setImageResource(R.drawable.ac_mode_heat);
        mModeDry.findViewById(R.id.txt).setVisibility(View.GONE);
        mModeFan.findViewById(R.id.txt).setVisibility(View.GONE);
        mModeAuto.findViewById(R.id.txt).setVisibility(View.GONE);
        mModeCool.findViewById(R.id.txt).setVisibility(View.GONE);
        mModeHeat.findViewById(R.id.txt).setVisibility(View.GONE);
        switch (getStatus().mode) {
            case 1: {
                // 自动模式
                ((ImageView) mModeAuto.findViewById(R.id.img))
                        .setImageResource(R.drawable.ac_mode_big_auto);
                mModeAuto.findViewById(R.id.txt).setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_auto);
                break;
            }
            case 2: {
                // 制冷
                ((ImageView) mModeCool.findViewById(R.id.img))
                        .setImageResource(R.drawable.ac_mode_big_cool);
                mModeCool.findViewById(R.id.txt).setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_cool);
                break;
            }
            case 3:
            case 6:
                // 除湿模式
                ((ImageView) mModeDry.findViewById(R.id.img))
                        .setImageResource(R.drawable.ac_mode_big_dry);
                mModeDry.findViewById(R.id.txt).setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_dry);
                break;
            case 4:
                // 制热模式
                ((ImageView) mModeHeat.findViewById(R.id.img))
                        .setImageResource(R.drawable.ac_mode_big_heat);
                mModeHeat.findViewById(R.id.txt).setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_heat);
                break;
            case 5:
                // 送风
                ((ImageView) mModeFan.findViewById(R.id.img))
                        .setImageResource(R.drawable.ac_mode_big_fan);
                mModeFan.findViewById(R.id.txt).setVisibility(View.VISIBLE);
                mBgView.setBackgroundResource(R.drawable.ac_bg_fan);
                break;
            default:
                break;
        }
        if (5 == getStatus().mode) {
            center.setVisibility(View.GONE);
            mTempMin.setVisibility(View.GONE);
            mTempMax.setVisibility(View.GONE);
            tvFanAuto.setVisibility(View.VISIBLE);
        } else {
            center.setVisibility(View.VISIBLE);
            mTempMin.setVisibility(View.VISIBLE);
            mTempMax.setVisibility(View.VISIBLE);
            tvFanAuto.setVisibility(View.GONE);
        }
    }

    /**
     * 更改弱、中、强风的需要的字段值 ;
     */
    private void updateFanSpeed() {
        // Sets the level flags from B5 hasWindSpeed, then builds the label. Values 0, 5 and 6 give
        // low, mid, high and auto; 1 only marks stepless speed; 2 gives one level; 3 gives low and
        // high; 4 gives low, high and auto; 7 gives low, mid and high. Other values leave the
        // flags as they were.
        if (getStatus() == null) {
            return;
        }
        // 如果风速弹窗布局中需要弱中强风的布局
        Log.d("hasWindSpeed", "updateFanSpeed: " + getB5().hasWindSpeed);
        switch (getB5().hasWindSpeed) {
            case 0:
                isNeedAuto = true;
                isNeedMid = true;
                isOneSpeed = false;
                break;
            case 1:// 无级风速
                isNoLevelSpeed = true;
                break;
            case 2:// 只有一个级别
                isNeedAuto = false;
                isNeedMid = false;
                isOneSpeed = true;
                break;
            case 3:// 有强、弱风
                isNeedAuto = false;
                isNeedMid = false;
                isOneSpeed = false;
                break;
            case 4:// 需要弱、强、自动
                isNeedAuto = true;
                isNeedMid = false;
                isOneSpeed = false;
                break;
            case 5:
                isNeedAuto = true;
                isNeedMid = true;
                isOneSpeed = false;
                break;
            case 6:
                isNeedAuto = true;
                isNeedMid = true;
                isOneSpeed = false;
                break;
            case 7:// 风速 弱、中、强
                isNeedAuto = false;
                isNeedMid = true;
                isOneSpeed = false;
                break;
        }

        byte speed = getStatus().fanSpeed;
        // A negative speed byte shows --.
        if (speed >= 0) {
            speedStr = "";
            if ((getB5() != null) && isNoLevelSpeed) {// suppot no level speed
                // Stepless units show Auto for 102 and a percentage otherwise, so 45 shows 45%.
                if (speed == OPEN) {
                    speedStr = "\t" + getString(R.string.Auto);
                } else {
                    speedStr = "\t" + speed + "%";
                }
                mFunSpeedTxt.setText(speedStr);
                tvFanAuto.setText(getString(R.string.wind_value) + "\t" + speedStr);

            } else { // there are three levle;
                // With mid and auto: up to 40 is Low, 41 to 79 is Mid, 80 to 100 is High, and
                // anything above 100, such as 102, is Auto.
                if (isNeedMid && isNeedAuto) {// 显示强，中，弱，自动（4）
                    if (speed <= 40) {
                        speedStr = getString(R.string.Low);
                    } else if (speed < 80) {
                        speedStr = getString(R.string.Mid);
                    } else if (speed <= 100) {
                        speedStr = getString(R.string.High);
                    } else {
                        speedStr = getString(R.string.Auto);
                    }
                } else if (isNeedMid && !isNeedAuto) {// 显示强，中，弱，不显示自动

                    // Without auto, values above 100 fall in no range and the label stays empty.
                    if (speed <= 40) {
                        speedStr = getString(R.string.Low);
                    } else if (speed < 80) {
                        speedStr = getString(R.string.Mid);
                    } else if (speed <= 100) {
                        speedStr = getString(R.string.High);
                    }

                } else if (!isNeedMid && isNeedAuto) {// 显示强，弱，自动（3）

                    // Two levels with auto split at 50: 50 is Low, 51 to 100 is High, and above
                    // 100 is Auto.
                    if (speed <= 50) {
                        speedStr = getString(R.string.Low);
                    } else if (speed <= 100) {
                        speedStr = getString(R.string.High);
                    }
                    if (speed > 100) {
                        speedStr = getString(R.string.Auto);
                    }

                } else if (!isNeedMid && !isNeedAuto) {// 显示强,弱（2）

                    // Two levels without auto: up to 50 is Low and anything higher is High.
                    if (speed <= 50) {
                        speedStr = getString(R.string.Low);
                    } else {
                        speedStr = getString(R.string.High);
                    }
                } else if (isOneSpeed) {// 只有一个级别（1）
                    speedStr = getString(R.string.Low);
                }

                mFunSpeedTxt.setText("\t" + speedStr);
                tvFanAuto.setText(getString(R.string.wind_value) + "\t" + speedStr);
            }
            if (mMineDialog != null) {
                mMineDialog.setFanTxt(speedStr);
            }
            Log.d("hasWindSpeed", "speedStr: " + speedStr + "speed" + speed);
        } else {
            mFunSpeedTxt.setText("\t--");
            tvFanAuto
                    .setText(getString(R.string.wind_value) + "\t--");
        }

    }

    /**
     * ＜温度刻度盘选择＞
     */
    private void updateSeekView(boolean smoothScroll) {
        // Picks the dial range for the mode and unit, applies the region override, sets
        // IS_HAVE_POINT and CURRENT_VALUE_TEMP from the status, and moves the dial unless the user
        // is touching it. Cool, dry and fan use the cool limits, auto uses the auto limits, heat
        // uses the heat limits, and any other mode uses 17 to 30 °C or 62 to 86 °F.
        if (getStatus() == null || getB5() == null) {
            return;
        }
        int startTEM = (getStatus().tempUnit == 0) ? 17 : 62;
        int endTEM = (getStatus().tempUnit == 0) ? 30 : 86;
        // 空调当前模式 制冷：制冷，送风 ;自动：自动，除湿;制热
        if (getStatus().mode == 2 || getStatus().mode == 3
                || getStatus().mode == 6 || getStatus().mode == 5) {
            startTEM = (getStatus().tempUnit == 0) ? getB5().cool_adjust_down_temp
                    : cool_down_F;
            endTEM = (getStatus().tempUnit == 0) ? getB5().cool_adjust_up_temp
                    : cool_up_F;

        } else if (getStatus().mode == 1) {// 自动模式
            startTEM = (getStatus().tempUnit == 0) ? getB5().auto_adjust_down_temp
                    : auto_down_F;
            endTEM = (getStatus().tempUnit == 0) ? getB5().auto_adjust_up_temp
                    : auto_up_F;
        } else if (getStatus().mode == 4) {// 制热
            startTEM = (getStatus().tempUnit == 0) ? getB5().hot_adjust_down_temp
                    : hot_down_F;
            endTEM = (getStatus().tempUnit == 0) ? getB5().hot_adjust_up_temp
                    : hot_up_F;
        }

        IS_HAVE_POINT = (getB5().isHavePoint && (getStatus().tempUnit == 0));// 是带小数点(摄氏度才有小数点)
        // 适配埃及，阿联酋的开空调温度
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            // 摄氏度
            START_VALUE_TEMP = (getStatus().tempUnit == 0) ? 20 : 68;
            // When RegionHelper.ifUserIsEgyptOrUAERegion() is true, the range is fixed at 20 to 28
            // °C or 68 to 82 °F in every mode.
            END_VALUE_TEMP = (getStatus().tempUnit == 0) ? 28 : 82;
        } else {
            START_VALUE_TEMP = startTEM;
            END_VALUE_TEMP = endTEM;
        }
        CURRENT_VALUE_TEMP = getStatus().setTemperature;// 设置当前温度,此处用于温度刻度显示
        // A stored half step adds 0.5 only when half steps are in use, so setTemperature 24 with
        // dot 1 becomes 24.5.
        if (IS_HAVE_POINT && getStatus().setTemperature_dot == 1) {
            CURRENT_VALUE_TEMP += 0.5f;// 放到小数点位的值
        }
        printLog("IS_HAVE_POINT=" + IS_HAVE_POINT);
        printLog("START_VALUE_TEMP=" + START_VALUE_TEMP);
        printLog("END_VALUE_TEMP=" + END_VALUE_TEMP);
        printLog("CURRENT_VALUE_TEMP=" + CURRENT_VALUE_TEMP);

        if (mSeekView != null) {
            // Skipped while a finger is on the arc, so a redraw does not pull the dial away from
            // the user.
            if (!mSeekView.isTouchOnArc()){
                // With half steps, each progress unit is 0.5 °C: a 17 to 30 range becomes progress
                // 17 to 43, and 24.5 maps to 17 + round(7.5 × 2) = 32.
                mSeekView.setProgressRange(START_VALUE_TEMP, START_VALUE_TEMP + (END_VALUE_TEMP - START_VALUE_TEMP) * (IS_HAVE_POINT ? 2 : 1));
                if (IS_HAVE_POINT) { // 有小数位
                    mSeekView.setProgress(START_VALUE_TEMP + Math.round((CURRENT_VALUE_TEMP - START_VALUE_TEMP) * 2f),smoothScroll);
                } else {
                    mSeekView.setProgress((int)CURRENT_VALUE_TEMP,smoothScroll);
                }
            }
        }
        if (getStatus().tempUnit == 1) {
            if (mTempMin != null) {
                mTempMin.setText(START_VALUE_TEMP + "℉");// 起始点设置文字
            }
            if (mTempMax != null) {
                mTempMax.setText(END_VALUE_TEMP + "℉");// 终点设置文字
            }
        } else {
            if (mTempMin != null) {
                mTempMin.setText(START_VALUE_TEMP + "℃");// 起始点设置文字
            }
            if (mTempMax != null) {
                mTempMax.setText(END_VALUE_TEMP + "℃");// 终点设置文字
            }
        }
    }

    /**
     * Starts the 10-second refresh loop and syncs the dial with animation. It clears the
     * controlling flag so periodic redraws resume, restarts the arrow, fetches the sleep curve
     * state and checks the red dot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 启动定时更新温度及状态值
        startTimerToRefreshDeviceList();
        updateSeekView(true);
        refresh();
        App.getInstance().setControlling(false);
        startArrowAnimator();
        getSleepCurveStatus();

        LuckyDrawActivityHelper.fetchActivityList();
        checkMoreRedPoint();
    }

    /**
     * Only the arrow animation stops here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopArrowAnimator();
    }

    /**
     * Detaches from the device before super.onDestroy, then unregisters from EventBus, stops both
     * pools and clears App's current device.
     */
    @Override
    protected void onDestroy() {
        App.getInstance().setControlling(false);
        if (getDevice() != null) {
            getDevice().removeStatusChangeListener(this);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.shutdownNow();
        }
        if (cachedThreadPool != null && !cachedThreadPool.isShutdown()) {
            cachedThreadPool.shutdown();
        }
        App.getInstance().setCurrentDevice(null);
    }

    /**
     * ＜定义重复执行线程 启动定时更新当前设备的温度及状态＞
     */
    private void startTimerToRefreshDeviceList() {
        // Removing first stops repeated onResume calls from starting a second chain of mRunnable.
        stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            // 刷新当前设备的运行状态;
            getHandler().post(mRunnable);
        }
    }

    /**
     * 定时刷新设备状态 ;
     */
    private void refreshDeviceStatus() {
        if (getHandler() == null) {
            return;
        }
        getHandler().postDelayed(mRunnable, ACTION_REFRESH_UI_TIME);//10s刷新设备状态
    }

    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * 显示整个功能菜单动画
     */
    private void outMenuAnimation() {
        // Hides the mode bar and the power and temperature buttons, then lifts the center panels
        // by topMargin and shrinks them to 0.6. With a duration of 0 the change is immediate.
        findViewById(R.id.mode_parent_container).setVisibility(View.GONE);
        mPowerBtn.setVisibility(View.GONE);
        mPowerBtnClose.setVisibility(View.GONE);
        mAddTempBtn.setVisibility(View.GONE);
        mReduceTempBtn.setVisibility(View.GONE);
        ObjectAnimator itAnimator = ObjectAnimator.ofFloat(mACenterOpenView, "translationY",
                0, -topMargin);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mACenterOpenView, "scaleX",
                1.0f, 0.8f, 0.6f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mACenterOpenView, "scaleY",
                1.0f, 0.8f, 0.6f);

        ObjectAnimator itAnimator2 = ObjectAnimator.ofFloat(mACenterCloseView, "translationY",
                0, -topMargin);
        ObjectAnimator xAnimator2 = ObjectAnimator.ofFloat(mACenterCloseView, "scaleX",
                1.0f, 0.8f, 0.6f);
        ObjectAnimator yAnimator2 = ObjectAnimator.ofFloat(mACenterCloseView, "scaleY",
                1.0f, 0.8f, 0.6f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(0);
        animSet.playTogether(itAnimator, xAnimator, yAnimator, itAnimator2, xAnimator2, yAnimator2);
        animSet.setDuration(0);
        animSet.start();
    }

    /**
     * 收起整个功能菜单动画
     */
    private void inMenuAnimation() {
        // Shows those controls again and returns the panels to their place and full size over 200
        // ms.
        findViewById(R.id.mode_parent_container).setVisibility(View.VISIBLE);
        mPowerBtn.setVisibility(View.VISIBLE);
        mPowerBtnClose.setVisibility(View.VISIBLE);
        mAddTempBtn.setVisibility(View.VISIBLE);
        mReduceTempBtn.setVisibility(View.VISIBLE);

        ObjectAnimator itAnimator = ObjectAnimator.ofFloat(mACenterOpenView,
                "translationY", -topMargin, 0);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mACenterOpenView, "scaleX",
                0.6f, 0.8f, 1.0f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mACenterOpenView, "scaleY",
                0.6f, 0.8f, 1.0f);

        ObjectAnimator itAnimator2 = ObjectAnimator.ofFloat(mACenterCloseView,
                "translationY", -topMargin, 0);
        ObjectAnimator xAnimator2 = ObjectAnimator.ofFloat(mACenterCloseView, "scaleX",
                0.6f, 0.8f, 1.0f);
        ObjectAnimator yAnimator2 = ObjectAnimator.ofFloat(mACenterCloseView, "scaleY",
                0.6f, 0.8f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ACTION_ANIMATION_DURATION);
        animSet.playTogether(itAnimator, xAnimator, yAnimator, itAnimator2, xAnimator2, yAnimator2);
        animSet.setDuration(ACTION_ANIMATION_DURATION);
        animSet.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click here, including back and the help icon, marks a control action and ends with
        // refresh().
        App.getInstance().setControlling(true);
        switch (v.getId()) {
            case R.id.layout_top_left_icon2:
                RefreshFunctionDialog refreshFunctionDialog = new RefreshFunctionDialog(this);
                refreshFunctionDialog.builder();
                refreshFunctionDialog.setOnClickRefresh(new RefreshFunctionDialog.OnClickRefresh() {
                    @Override
                    public void onRefresh(View view) {
                        /**
                         * 发送一个事件，首页面接受，再将事件发送
                         */
                        EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_REFRESH_FUNCTION));
                        // Posts ON_REFRESH_FUNCTION through EventBus and closes this screen.
                        finish();
                    }
                });
                refreshFunctionDialog.show();
                break;
            case R.id.layout_top_left:// 返回按钮，手动销毁此界面
                finish();
                break;
            case R.id.layout_top_right_icon2:
                navigate(AirConditionQuestionActivity.class);
                break;
            // Same hand-off to the shared holders as the schedule menu, plus the setpoint as a
            // string extra for FunctionActivity.
            case R.id.layout_top_right_icon:// 跳转到设备功能列表界面

                // 当前设备
                Content.mCurrentDevice = getDevice();
                // 当前设备的配置信息
                Content.currDevice = this.getDevice().getApplianceInfo();
                Content.currFuncs = getB5();
                Content.funcs = getB5();
                Content.currstatus = getStatus();
                App.getInstance().setCurrentDevice(getDevice());
                App.getInstance().setExpress(getExpressBean());
                Intent intent = new Intent(this, FunctionActivity.class);
                intent.putExtra("temp", String.valueOf(getStatus().setTemperature));
                navigate(intent);
                break;
            case R.id.ac_add_tem_btn:// 加温
                addTemp();
                break;
            // Both power buttons toggle the same flag. Switching off also sends STOP to
            // MusicService, and then the status goes out on the pool.
            case R.id.power_btn_open:// 关机: 刷新菜单布局 +
            case R.id.power_btn_close: {// 开机: 重新刷新菜单布局+

                if (getStatus() != null) {
                    if (getStatus().powerStatus == 1) {
                        getStatus().powerStatus = (byte) 0;
                        // ＜关机时关闭音乐＞
                        Intent musicService = new Intent(this, MusicService.class).setAction("STOP");
                        startService(musicService);
                    } else {
                        getStatus().powerStatus = (byte) 1;
                    }
                    getDevice().setStatus(getStatus());
                    sendCmd();
                }
                break;
            }
            // The arrow and the handle both toggle the sheet between collapsed and expanded.
            case R.id.rl_arrow_up://小箭头图标
            case R.id.rl_handle:
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.ac_re_tem_btn:// 减温
                reduceTemp();
                break;
            case R.id.bg:
                // A tap on the background collapses the sheet only when it is expanded.
                if (isMenuFullDisplay) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.mode_auto:// 自动
                // Mode buttons act only while the unit is powered on, and setMode also ignores the
                // current mode.
                if (isPowerOn()) {
                    if (getStatus().mode != 1) {
                        setMode((byte) 1);
                    }
                }
                break;
            case R.id.mode_cool:// 制冷
                if (isPowerOn()) {
                    if (getStatus().mode != 2) {
                        setMode((byte) 2);
                    }
                }
                break;
            case R.id.mode_dry:// 除湿
                if (isPowerOn()) {
                    if (getStatus().mode != 3) {
                        setMode((byte) 3);
                    }
                }
                break;
            case R.id.mode_fan:// 送风
                if (isPowerOn()) {
                    if (getStatus().mode != 5) {
                        setMode((byte) 5);
                    }
                }
                break;
            case R.id.mode_heat:// 制热
                if (isPowerOn()) {
                    if (getStatus().mode != 4) {
                        setMode((byte) 4);
                    }
                }
                break;
        }
        refresh();
    }

    @Override
    public void refresh() {
        // Schedules a redraw 500 ms later. Several calls post several copies, and refreshHandler's
        // throttle lets the first one draw and drops the copies that fire within 800 ms of it.
        getHandler().postDelayed(refreshRunnable, REFRESH_DELAYED_TIME);
    }

    /**
     * 刷新空调首页的参数: 室内外温度
     */
    private void refreshHandler() {
        // Returns without drawing when the last redraw was at most 800 ms ago.
        if (System.currentTimeMillis() - lastTime <= 800) {
            return;
        }
        lastTime = System.currentTimeMillis();

        // 1.获取空调设置温度及状态值 ;
        if (getExpressBean() != null && getStatus() != null) {
            getExpressBean().toTemperature(getStatus().tempUnit == 1);
        }
        // 2.是否是开机状态
        if (getStatus() != null) {
            // Shows the running panel when powerStatus is 1 and the stopped panel otherwise.
            mOpenPage.setVisibility((getStatus().powerStatus == 1) ? View.VISIBLE
                    : View.GONE);
            mClosePage.setVisibility((getStatus().powerStatus == 1) ? View.GONE
                    : View.VISIBLE);
            // 4. 设备是否在运行状态，是来更新当前的状态及信息
            if (getStatus().powerStatus == 1) {
                //室外温度信息
                outdoorTemp();
                // 3.室内温度信息
                indoorTemp();
                // 室内湿度
                indoorHumidity();
                updateInfoUI();
                //更新模式视图
                updateModeView();
                //更新风速
                updateFanSpeed();
                // The dial and the setpoint text are left alone during a control action, so they
                // do not jump back while the user is adjusting them.
                if (!App.getInstance().isControlling()) {
                    // 设置温度的刻度值
                    updateSeekView(false);
                    // 更新温度值
                    updateTempUI();
                }
            } else {// 机器不是启动状态
                mBgView.setBackgroundResource(R.drawable.ac_bg_close);
            }

            // The menus, the filter reminder and the water reminder are updated whether the unit
            // is on or off.
            updateMenuUI();
            // 5.脏网提示框的弹出
            updateNestCheckReminder();
            // 6.加水提示
            updateWaterReminder();

        }

    }

    private void updateNestCheckReminder() {
        // Only the first call per screen instance checks. isFirstShow is cleared even when the
        // filter is fine at that moment.
        if (isFirstShow) {
            if ((getB5() != null && getB5().nestCheck)
                    && (getStatus() != null && getStatus().dusFull == 1)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(R.string.pleasecleanthefilter);
                builder.setPositiveButton(R.string.Clean,
                        (DialogInterface.OnClickListener) (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                            // Clean sets cleanFanTime to 1 and sends the status.
                            getStatus().cleanFanTime = 1;
                            sendCmd();
                        });

                builder.setNegativeButton(R.string.Cancel,
                        (DialogInterface.OnClickListener) (dialog, which) -> {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();
            }

            isFirstShow = false;
        }
    }

    private void updateWaterReminder() {
        if (mWaterFull != null && getStatus() != null) {
            // 是否需要加水
            boolean needFlowter = (getStatus().errInfo == 38);
            if (needFlowter) {
                // While the menu sheet is expanded, the label stays hidden and no dialog opens.
                mWaterFull.setVisibility(isMenuFullDisplay ? View.GONE : View.VISIBLE);
                if (!isMenuFullDisplay) {
                    showWeaterFullTipsDialog();
                }
            } else {
                mWaterFull.setVisibility(View.GONE);
            }
        }
    }

    private void showWeaterFullTipsDialog() {
        // At most one water-full dialog per screen instance, and none while the activity is
        // finishing.
        if (!isShowWaterFullTipsDialog && !AirConditionActivity.this.isFinishing()) {
            WaterFullTipsDialog waterFullTipsDialog = new WaterFullTipsDialog(this);
            waterFullTipsDialog.builder();
            waterFullTipsDialog.show();
            isShowWaterFullTipsDialog = true;
        }
    }

    /**
     * Shows the indoor temperature while the unit is powered on, with no decimals in Fahrenheit
     * and one in Celsius. Outside 16 to 122 °F or -9 to 50 °C, the reading is clamped and still
     * written, but its row is hidden.
     */
    private void indoorTemp() {
        if (mIndoorText == null || mInParent == null) {
            return;
        }
        if ((getStatus().powerStatus == 1)) {// 开机状态
            String unit = getStatus().tempUnit == 0 ? "℃" : "℉";
            double indoor = getStatus().indoor_temp;
            String value = null;
            if (getStatus().tempUnit == 1) {// 华氏度 摄氏度
                if (indoor >= 16 && indoor <= 122) {
                    mInParent.setVisibility(View.VISIBLE);
                } else {
                    if (indoor < 32) {
                        indoor = 32;
                    } else if (indoor > 122) {
                        indoor = 122;
                    }
                    this.mInParent.setVisibility(View.GONE);
                }
                value = Utils.format((float) indoor,
                        getStatus().tempUnit == 1 ? 0 : 1)
                        + unit;
            } else {
                if (indoor >= -9 && indoor <= 50) {
                    mInParent.setVisibility(View.VISIBLE);
                } else {
                    if (indoor < -9) {
                        indoor = -9;
                    } else if (indoor > 50) {
                        indoor = 50;
                    }
                    mInParent.setVisibility(View.GONE);
                }
                value = Utils.format((float) indoor,
                        getStatus().tempUnit == 1 ? 0 : 1)
                        + unit;
            }
            mIndoorText.setText(value);
            if (mInParent != null) {
                (mInParent.findViewById(R.id.indoor_sep))
                        .setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like indoorTemp for the outdoor reading: shown within 16 to 122 °F or -9 to 50 °C,
     * clamped and hidden outside.
     */
    public void outdoorTemp() {
        if (mOutdoorText == null || mOutParent == null) {// 室内外温度信息
            return;
        }
        if (getStatus().powerStatus != 1) {
            return;
        }
        String unit = (getStatus().tempUnit == 0 ? "℃" : "℉");
        double value = getStatus().outdoor_temp;
        if (getStatus().tempUnit == 1) {// 如果是华氏度 则如下处理
            if (value >= 16 && value <= 122) {
                mOutParent.setVisibility(View.VISIBLE);
            } else {
                if (value < 16) {
                    value = 16;
                } else if (value > 122) {
                    value = 122;
                }
                mOutParent.setVisibility(View.GONE);
            }
        } else {// 如果是摄氏度，则如下处理
            if (value >= -9 && value <= 50) {
                mOutParent.setVisibility(View.VISIBLE);
            } else {
                if (value < -9) {
                    value = -9;
                } else if (value > 50) {
                    value = 50;
                }
                mOutParent.setVisibility(View.GONE);
            }
        }
        mOutdoorText.setText(Utils.format((float) value,
                getStatus().tempUnit == 1 ? 0 : 1)
                + unit);
        if (mOutParent != null) {
            mOutParent.findViewById(R.id.outdoor_sep).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 赋值参数:室内空气的湿度;
     */
    public void indoorHumidity() {
        // Hidden when a view, B1 or B5 is missing, or when the unit has none of the three humidity
        // features.
        if ((mHumiParent == null) || (mHumidityTxt == null) || (getB1() == null)
                || (getB5() == null)
                || !(getB5().hasIndoorHumidity || getB5().hasAutoClearHumidity || getB5().hasHandClearHumidity)) {
            if (mHumiParent != null) {
                mHumiParent.setVisibility(View.GONE);
            }
            Log.d("indoorHumidity", "mHumiParent: " + mHumiParent + "mHumidityTxt:" + mHumidityTxt + "getB1():" + getB1() + "getB5():" + getB5());
            Log.d("indoorHumidity", "indoorHumidity: GONE");
            return;
        }
        //空气的湿度;
        mHumiParent.setVisibility(View.VISIBLE);
        Log.d("indoorHumidity", "indoorHumidity: VISIBLE");

        // A reading of 0 leaves the row visible with its previous text.
        if (getB1().indoorHumidity == 0) {
            return;
        }
        // Readings under 30 or over 90 hide the row; a reading of 55 shows 55%.
        if (getB1().indoorHumidity < 30) {
            if (mHumiParent != null) {
                mHumiParent.setVisibility(View.GONE);
            }
        } else if (getB1().indoorHumidity > 90) {
            if (mHumiParent != null) {
                mHumiParent.setVisibility(View.GONE);
            }
        } else {
            mHumidityTxt.setText(getB1().indoorHumidity + "%");
            mHumiParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When humidity is hidden, removes the trailing separator from the last visible item: the
     * indoor one if indoor is shown, otherwise the outdoor one. indoorTemp and outdoorTemp turn
     * these separators back on during each pass.
     */
    public void updateInfoUI() {
        if (mHumiParent != null && mHumiParent.getVisibility() == View.GONE) {
            if ((mInParent != null)) {
                if (mInParent.getVisibility() == View.VISIBLE) {

                    mInParent.findViewById(R.id.indoor_sep)
                            .setVisibility(View.GONE);
                } else {
                    if (mOutParent != null
                            && mOutParent.getVisibility() == View.VISIBLE) {

                        mOutParent.findViewById(R.id.outdoor_sep)
                                .setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // 在线程池中发送控制命令
    private void sendCmd() {
        // Each call queues a separate send on the pool; nothing merges them.
        App.getInstance().setControlling(true);
        cachedThreadPool.execute(mSendCmdRunnable);
    }

    private void sendCmdBtn() {
        // Unlike sendCmd, this send runs on the handler's thread rather than on the pool.
        App.getInstance().setControlling(true);
        //以下代码确保连续此行该方法时，进取执行最后一次，剔除之前的交互
        getHandler().removeCallbacks(mSendCmdRunnable);
        getHandler().post(mSendCmdRunnable);
    }


    /**
     * Each choice sends command 67 with level 2, 3 or 4, the breezeType values that updateMenuUI
     * labels away, mild and less. Cancel sends 1 and closes the sheet.
     */
    public void adjustBreeze() {
        if (getStatus() == null) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.addSheetItem(getResources().getString(R.string.breeze_away),
                ActionSheetDialog.SheetItemColor.Blue, which -> {
                    setBreeze((byte) 0x02);
                });
        dialog.addSheetItem(getResources().getString(R.string.breeze_mild),
                ActionSheetDialog.SheetItemColor.Blue, which -> {
                    setBreeze((byte) 0x03);
                });
        dialog.addSheetItem(getResources().getString(R.string.breeze_less),
                ActionSheetDialog.SheetItemColor.Blue, which -> {
                    setBreeze((byte) 0x04);
                });
        dialog.addCancelListener((View view) -> {
            setBreeze((byte) 0x01);
            dialog.dismiss();
        });
        dialog.show();
    }

    public void sendQueryIndoorHumidityCmd() {
        // Command 21 with a state byte of 0 and both reserve bytes 0.
        sendB0commend(21, (byte) 0x00,
                (byte) 0x00);

    }

    public void setBuzzer(byte isOn) {
        L.i("JUNE", "setBuzzer called value=" + isOn);
        // This four-argument call matches the overload that takes two reserve bytes, so 0x02 lands
        // in resever3.
        sendB0commend(44, isOn, (byte) 0x00,
                (byte) 0x02);
    }

    public void sendSmartEyeCmd(byte isOn) {
        L.i("JUNE", "sendSmartEyeCmd called value=" + isOn);
        // Three-argument overload: 0x00 is resever2, and resever3 becomes 0.
        sendB0commend(48, isOn, (byte) 0x00);
    }

    public void setOneKeyNoWindOnMe(byte isOn) {
        L.i("JUNE", "setOneKeyNoWindOnMe called value=" + isOn);
        sendB0commend(66, isOn, (byte) 0x00);
    }

    public void setSelfCleanOn(byte isOn) {
        L.i("JUNE", "setSelfCleanOn called value=" + isOn);
        sendB0commend(57, isOn, (byte) 0x00);
    }

    public void setWindFeel(byte isOn) {
        // The two-argument overload puts the value in resever2 and sends a state byte of 0. The
        // command is 100 when B1 reports no-wind-feel off, and 99 otherwise.
        sendB0commend(
                (getB1() != null && !getB1().isNoWindFeelOn) ? 100
                        : 99, isOn);
    }

    public void setWindFeel() {
        setWindFeel((byte) 0x01);
    }

    public void setBreeze(byte isOn) {
        L.i("JUNE", "setBreeze called value=" + isOn);
        // resever2 is 1 here, unlike in the eye, self clean and one-key commands.
        sendB0commend(67, isOn, (byte) 0x01);
    }

    public void setJetCoolCommend(byte isOpen) {
        L.i("JUNE", "setJetCoolCommend called value=" + isOpen);
        sendB0commend(103, isOpen, (byte) 0x01);
    }

    /**
     * ＜发送B0命令操作 包括：自动温度调速,混合风,自定义弱中强风,自动调整除湿程度,弱中强风无风感＞
     *
     * @param commendID 命令ID
     * @param isOn      功能状态(打开or关闭)
     * @param datas     data数据
     * @param resever2  体感开关类型
     * @param resever3  高级控制字节
     */
    public void sendB0commend(final int commendID, final byte isOn,
                              final byte[] datas, byte resever2, byte resever3) {
        // Every reply replaces the device's B0 or B1 object and posts DEVICE_RESULT_B0 50 ms
        // later, dropping one that is still pending, so a burst of replies is handled once. Errors
        // are ignored.
        BusinessApi.getInstance().transportCmdB0(getDevice().getApplianceInfo(),
                new CommandB0Response() {
                    @Override
                    public void notifyData(DeviceBean appliance) {
                        if (appliance instanceof B0Status) {
                            setB0((B0Status) appliance);
                        } else if (appliance instanceof B1Status) {
                            setB1((B1Status) appliance);
                        }
                        Message message = Message.obtain();
                        message.what = DEVICE_RESULT_B0;
                        message.obj = appliance;
                        if (getHandler() != null) {
                            getHandler().removeMessages(DEVICE_RESULT_B0);
                            getHandler().sendMessageDelayed(message, 50);//延迟50ms
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage errMsg,
                                                DeviceBean appliance) {
                    }
                }, commendID, isOn, datas, resever2, resever3);
    }

    /**
     * 发送B0命令通用方法,主要是发送一些没有参数的数据
     *
     * @param commendID 命令ID
     * @param isOn      功能状态(打开or关闭)
     * @param resever2  体感开关类型
     */
    public void sendB0commend(final int commendID, final byte isOn,
                              byte resever2) {
        // The data is null and resever3 is 0.
        sendB0commend(commendID, isOn, null, resever2, (byte) 0x00);
    }

    /**
     * 发送B0命令,体感开关
     *
     * @param commendID 命令ID
     * @param isOn      功能状态(打开or关闭)
     * @param resever3  高级控制字节
     */
    public void sendB0commend(final int commendID, final byte isOn,
                              byte resever2, byte resever3) {
        // The data is null, and both reserve bytes are passed through.
        sendB0commend(commendID, isOn, null, resever2, resever3);
    }

    /**
     * ＜发送B0命令包括：无风感＞, 功能状态字节固定为0
     *
     * @param commendID 命令ID
     * @param resever2  体感开关类型
     */
    public void sendB0commend(final int commendID, final byte resever2) {
        // The state byte is fixed at 0 and resever3 becomes 0.
        sendB0commend(commendID, (byte) 0x00, resever2);
    }

    private void sendLightCommend() {
        // Needs a bound device, but the request is addressed to Content.currDevice, and the reply
        // is not used.
        if (getDevice() == null) {
            showToast(R.string.Deviceisnotconnected);
            return;
        }
        try {
            byte[] data = ((FactoryDataBody) FactoryDataBody.cmdLightRequest()).toBytes();
            BusinessApi.getInstance().transportCmd41ForLight(data,
                    Content.currDevice, new CommandC0Response() {
                        @Override
                        public void notifyData(DeviceBean bean) {
                            if (bean instanceof B1Status) {

                            }
                        }

                        @Override
                        public void notifyErrorData(BaseMessage errMsg,
                                                    DeviceBean appliance) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行获取睡眠曲线命令
     */
    public void getSleepCurveStatus() {
        if (getDevice() == null) {
            return;
        }
        try {
            // Requests this device's curves with the argument 2. Only replies with code 0 and more
            // than three entries are used; entry 3 becomes the local curve, and a status of 2
            // there means on.
            BusinessApi.getInstance().getSleepCurveStatus(getDevice().getDeviceId(), 2, new GetSleepCurveStatusResponse() {
                @Override
                public void receiveData(BaseMessage msg, CurveSleep[] curveSleeps) {
                    if (curveSleeps != null && msg.getCode() == 0) {// 回调不为空且成功
                        // 睡眠曲线命令
                        if (curveSleeps.length > 3) {
                            Content.currCurve = curveSleeps[3];
                            mUtils.setLocalSleepCurve(Content.currCurve);
                            isSleepOn = (curveSleeps[3].getCurveStatus() == 2);// 设置是否睡眠曲线的开关标识
                            mUtils.saveSleepStatus(isSleepOn);
                            refresh();

                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs mSleepRunnable on the pool right away and marks a control action.
     */
    private void sendSleepCmdDelay() {
        App.getInstance().setControlling(true);
        cachedThreadPool.execute(mSleepRunnable);
    }

    private void closeSleepFun() {
        // Sends only when the switch was on, so repeated calls send once.
        if (isSleepOn) {
            isSleepOn = false;
            sendSleepCmdDelay();// ＜定时发送指令＞
        }
    }

    /**
     * section sleep update
     */
    private void updateSleepFun() {
        // Reads isSleepOn at the moment the pool task runs.
        if (isSleepOn) {
            startSleepFun();
        } else {
            stopSleepFun();
        }
    }

    /**
     * ＜开始睡眠曲线＞
     */
    private void startSleepFun() {
        // Uses the saved local curve with the current mode. The saved status turns true only when
        // the reply's errCode is 0. Failures, such as having no saved curve, are printed and
        // ignored.
        try {
            CurveSleep sleepCurve = mUtils.getLocalSleepCurve();
            sleepCurve.setCurveMode(getStatus().mode);// 设置当前空调状态的模式
            BusinessApi.getInstance().startSleepCurve(Content.currDevice.getApplianceId(), sleepCurve, response -> {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("errCode")
                                && "0".equals(
                                json.getString("errCode"))) {
                            mUtils.saveSleepStatus(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ＜停止睡眠曲线＞
     */
    public void stopSleepFun() {
        // The local switch is cleared before the request. The saved status becomes false only when
        // errCode is 0.
        isSleepOn = false;
        BusinessApi.getInstance().stopSleepCurve(getDevice().getDeviceId(), response -> {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("errCode")
                            && "0".equals(
                            json.getString("errCode"))) {
                        mUtils.saveSleepStatus(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ----------------------------Device----------------------------
    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    /**
     * Never returns null: an empty list is created on first access.
     */
    public ArrayList<Menu> getMenus() {
        if (mMenus == null) {
            mMenus = new ArrayList<Menu>();
        }
        return mMenus;
    }

    public void setMenus(ArrayList<Menu> mMenus) {
        this.mMenus = mMenus;
    }

    // ----------------------------Status----------------------------
    public DeviceStatus getStatus() {
        // Returns null unless a device with a DeviceStatus is bound. Callers in this class write
        // fields on the returned object and then pass it to Device.setStatus before sending.
        if (getDevice() != null && getDevice().getStatus() != null &&
                getDevice().getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) (getDevice().getStatus());
        }
        return null;
    }

    public void setStatus(DeviceStatus status) {
        if (getDevice() != null) {
            getDevice().setStatus(status);
        }
    }

    public CmdB5 getB5() {
        if (getDevice() != null) {
            if (getDevice().getB5() != null && getDevice().getB5() instanceof CmdB5) {
                return (CmdB5) getDevice().getB5();
            }
        }
        return null;
    }

    public void setB5(CmdB5 b) {
        if (getDevice() != null) {
            getDevice().setB5(b);
        }
    }

    // ------------------------------B1------------------------------
    public B1Status getB1() {
        if (getDevice() != null && getDevice().getB1() != null) {
            return (getDevice().getB1());
        }
        return null;
    }

    public void setB1(B1Status b) {
        if (getDevice() != null) {
            getDevice().setB1(b);
        }
    }

    // ------------------------------B0------------------------------
    public B0Status getB0() {
        if (getDevice() != null && getDevice().getB0() != null) {
            return getDevice().getB0();
        }
        return null;
    }

    public void setB0(B1Status b) {
        // 当前的设备赋值
        if (getDevice() != null) {
            getDevice().setB1(b);
        }
    }

    public Express getExpressBean() {
        // Converts the express setpoint to the status unit each time it is accessed, before
        // returning it.
        if (getDevice() != null && getDevice().getExpress() != null) {
            // 先调用转换方法,更新temperature的值
            if (getStatus() != null) {
                getDevice().getExpress()
                        .toTemperature(getStatus().tempUnit == 1);
            }
            return getDevice().getExpress();
        }
        return null;
    }

    @Override
    public void onStatusChange(DeviceBean bean) {
        // A device status change only schedules a redraw.
        refresh();
    }


    protected void showPopupWindow4WindDirection() {
        // The dialog and its listeners are built once. Each later call only refreshes the icons
        // and the row visibility from B5 before showing the dialog.
        if (popupWindow4WindDirection == null) {
            View popupWindowView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.pop_window_wind_direction, null);
            popupWindow4WindDirection = new Dialog(this, R.style.ActionSheetDialogStyle);
            // 此处可自定义布局
            popupWindow4WindDirection.setContentView(popupWindowView);
            Window dialogWindow = popupWindow4WindDirection.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;// 新位置X坐标
            lp.y = 0;// 新位置Y坐标
            dialogWindow.setAttributes(lp);
            popupWindow4WindDirection.setCancelable(true);
            popupWindow4WindDirection.setCanceledOnTouchOutside(true);

            mWindV_1 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_v_1);
            mWindV_1.setOnClickListener(mWindDirectionListener);
            mWindV_2 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_v_2);
            mWindV_2.setOnClickListener(mWindDirectionListener);
            mWindV_3 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_v_3);
            mWindV_3.setOnClickListener(mWindDirectionListener);
            mWindV_4 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_v_4);
            mWindV_4.setOnClickListener(mWindDirectionListener);
            mWindV_5 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_v_5);
            mWindV_5.setOnClickListener(mWindDirectionListener);
            mWindH_1 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_h_1);
            mWindH_1.setOnClickListener(mWindDirectionListener);
            mWindH_2 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_h_2);
            mWindH_2.setOnClickListener(mWindDirectionListener);
            mWindH_3 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_h_3);
            mWindH_3.setOnClickListener(mWindDirectionListener);
            mWindH_4 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_h_4);
            mWindH_4.setOnClickListener(mWindDirectionListener);
            mWindH_5 = (ImageView) popupWindowView
                    .findViewById(R.id.wind_h_5);
            mWindH_5.setOnClickListener(mWindDirectionListener);

            mWindVP = popupWindowView.findViewById(R.id.up_down_parent);
            mWindHP = popupWindowView.findViewById(R.id.left_right_parent);

            popupWindowView.findViewById(R.id.function_bt_ok)
                    .setOnClickListener(mWindDirectionListener);
        }
        updatePopView(getB1());
        if (getB5() != null) {
            mWindVP.setVisibility(
                    getB5().hasVerticalWind ? View.VISIBLE : View.GONE);
            mWindHP.setVisibility(
                    getB5().hasHorizontalWind ? View.VISIBLE : View.GONE);
        }
        popupWindow4WindDirection.show();
    }

    private void updatePopView(B1Status val) {
        if (val == null || popupWindow4WindDirection == null) {
            return;
        }

        // On twin and four-direction units with four-direction on, the vertical value shown is
        // taken from slot 0 of the master array.
        if ((getB5() != null)
                && (getB5().isTwins || getB5().isFourDirection)) {
            if (val.isFourWindDirectionOn() && val.mMasterValues != null
                    && val.mMasterValues.length > 0) {
                // 取主风向数组的第0位
                val.vWindDirection = getB1().mMasterValues[0];
            }
        }
        offAllImg();
        // Buckets by D_ levels: 60 falls in 50 to 74 and lights icon 3, 100 or more lights icon 5,
        // and 0 lights none.
        if (val.hWindDirection > 0 && val.hWindDirection < D_2) {
            mWindH_1.setImageResource(R.drawable.icon_wind_h_1_on);
        } else if (val.hWindDirection >= D_2 && val.hWindDirection < D_3) {
            mWindH_2.setImageResource(R.drawable.icon_wind_h_2_on);
        } else if (val.hWindDirection >= D_3 && val.hWindDirection < D_4) {
            mWindH_3.setImageResource(R.drawable.icon_wind_h_3_on);
        } else if (val.hWindDirection >= D_4 && val.hWindDirection < D_5) {
            mWindH_4.setImageResource(R.drawable.icon_wind_h_4_on);
        } else if (val.hWindDirection >= D_5) {
            mWindH_5.setImageResource(R.drawable.icon_wind_h_5_on);
        }
        if (val.vWindDirection > 0 && val.vWindDirection < D_2) {
            mWindV_1.setImageResource(R.drawable.icon_wind_v_1_on);
        } else if (val.vWindDirection >= D_2 && val.vWindDirection < D_3) {
            mWindV_2.setImageResource(R.drawable.icon_wind_v_2_on);
        } else if (val.vWindDirection >= D_3 && val.vWindDirection < D_4) {
            mWindV_3.setImageResource(R.drawable.icon_wind_v_3_on);
        } else if (val.vWindDirection >= D_4 && val.vWindDirection < D_5) {
            mWindV_4.setImageResource(R.drawable.icon_wind_v_4_on);
        } else if (val.vWindDirection >= D_5) {
            mWindV_5.setImageResource(R.drawable.icon_wind_v_5_on);
        }
    }

    /**
     * Puts every direction icon back to its unlit image before updatePopView lights at most one
     * per row.
     */
    private void offAllImg() {
        mWindH_1.setImageResource(R.drawable.icon_wind_h_1);
        mWindH_2.setImageResource(R.drawable.icon_wind_h_2);
        mWindH_3.setImageResource(R.drawable.icon_wind_h_3);
        mWindH_4.setImageResource(R.drawable.icon_wind_h_4);
        mWindH_5.setImageResource(R.drawable.icon_wind_h_5);

        mWindV_1.setImageResource(R.drawable.icon_wind_v_1);
        mWindV_2.setImageResource(R.drawable.icon_wind_v_2);
        mWindV_3.setImageResource(R.drawable.icon_wind_v_3);
        mWindV_4.setImageResource(R.drawable.icon_wind_v_4);
        mWindV_5.setImageResource(R.drawable.icon_wind_v_5);

    }

    protected void showPopupWindow4FourWindDirection() {
        // Built once; the wind_v ids become the master row and the wind_h ids the slave row.
        if (popupWindow4FourWindDirection == null) {
            View popupWindowView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.pop_window_four_wind_direction, null);
            popupWindow4FourWindDirection = new Dialog(this, R.style.ActionSheetDialogStyle);
            // 此处可自定义布局
            popupWindow4FourWindDirection.setContentView(popupWindowView);
            Window dialogWindow = popupWindow4FourWindDirection.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;// 新位置X坐标
            lp.y = 0;// 新位置Y坐标
            dialogWindow.setAttributes(lp);
            popupWindow4FourWindDirection.setCancelable(true);
            popupWindow4FourWindDirection.setCanceledOnTouchOutside(true);
            mWindU_1 = (ImageView) popupWindowView.findViewById(R.id.wind_v_1);
            mWindU_1.setOnClickListener(mWindFourDirectionListener);
            mWindU_2 = (ImageView) popupWindowView.findViewById(R.id.wind_v_2);
            mWindU_2.setOnClickListener(mWindFourDirectionListener);
            mWindU_3 = (ImageView) popupWindowView.findViewById(R.id.wind_v_3);
            mWindU_3.setOnClickListener(mWindFourDirectionListener);
            mWindU_4 = (ImageView) popupWindowView.findViewById(R.id.wind_v_4);
            mWindU_4.setOnClickListener(mWindFourDirectionListener);
            mWindD_1 = (ImageView) popupWindowView.findViewById(R.id.wind_h_1);
            mWindD_1.setOnClickListener(mWindFourDirectionListener);
            mWindD_2 = (ImageView) popupWindowView.findViewById(R.id.wind_h_2);
            mWindD_2.setOnClickListener(mWindFourDirectionListener);
            mWindD_3 = (ImageView) popupWindowView.findViewById(R.id.wind_h_3);
            mWindD_3.setOnClickListener(mWindFourDirectionListener);
            mWindD_4 = (ImageView) popupWindowView.findViewById(R.id.wind_h_4);
            mWindD_4.setOnClickListener(mWindFourDirectionListener);
            mWindUP = popupWindowView.findViewById(R.id.up_down_parent);
            mWindDP = popupWindowView.findViewById(R.id.left_right_parent);
            mSwitchBtn = (ImageView) popupWindowView
                    .findViewById(R.id.switch_button);
            mSwitchBtn.setOnClickListener(mWindFourDirectionListener);
            popupWindowView.findViewById(R.id.function_bt_ok)
                    .setOnClickListener(mWindFourDirectionListener);
        }
        updateFourPopView(getB1());

        if (getB5() != null) {
            // The slave row appears only on twin units.
            mWindDP.setVisibility(getB5().isTwins ? View.VISIBLE : View.GONE);
        }
        popupWindow4FourWindDirection.show();
    }

    private void updateFourPopView(B1Status val) {
        if (val == null || popupWindow4FourWindDirection == null) {
            return;
        }
        // Slots 0 to 3 map to the up, right, down and left icons. An array shorter than 4 leaves
        // its row unchanged.
        if (val.mMasterValues != null && val.mMasterValues.length > 3) {
            mWindU_1.setImageResource(
                    (val.mMasterValues[0] == OPEN) ? R.drawable.icon_wind_u_on
                            : R.drawable.icon_wind_u);
            mWindU_2.setImageResource(
                    (val.mMasterValues[1] == OPEN) ? R.drawable.icon_wind_r_on
                            : R.drawable.icon_wind_r);
            mWindU_3.setImageResource(
                    (val.mMasterValues[2] == OPEN) ? R.drawable.icon_wind_d_on
                            : R.drawable.icon_wind_d);
            mWindU_4.setImageResource(
                    (val.mMasterValues[3] == OPEN) ? R.drawable.icon_wind_l_on
                            : R.drawable.icon_wind_l);
        }
        if (val.mSlaveValues != null && val.mSlaveValues.length > 3) {
            mWindD_1.setImageResource(
                    (val.mSlaveValues[0] == OPEN) ? R.drawable.icon_wind_u_on
                            : R.drawable.icon_wind_u);
            mWindD_2.setImageResource(
                    (val.mSlaveValues[1] == OPEN) ? R.drawable.icon_wind_r_on
                            : R.drawable.icon_wind_r);
            mWindD_3.setImageResource(
                    (val.mSlaveValues[2] == OPEN) ? R.drawable.icon_wind_d_on
                            : R.drawable.icon_wind_d);
            mWindD_4.setImageResource(
                    (val.mSlaveValues[3] == OPEN) ? R.drawable.icon_wind_l_on
                            : R.drawable.icon_wind_l);
        }
        // The switch icon follows the unit's four-direction flag.
        mSwitchBtn
                .setImageResource(( val.isFourDirectionOn() ) ? R.drawable.switch_new_on
                        : R.drawable.switch_new_off);

    }

    public void sendWindDirection(int subCmd, byte value) {
        if (getB1() == null) {
            return;
        }
        // On twin and four-direction units, the chosen level is written into every slot of both
        // arrays and sent as command 48, plus 49 for twins, with reserve bytes 1 and 2. Other
        // units send the sub-command itself, so a tap on wind_v_3 sends command 9 with value 50.
        if ((getB5() != null)
                && (getB5().isTwins || getB5().isFourDirection)) {
            if (subCmd == 9) {
                // 垂直风向; 下面需要把数组的0,1,2,3 全部填充一样的大小
                getB1().vWindDirection = value;
            } else {
                // 水平风向
                getB1().hWindDirection = value;
            }
            if (getB1().mSlaveValues != null) {
                Arrays.fill(getB1().mSlaveValues, value);
            }
            if (getB1().mMasterValues != null) {
                Arrays.fill(getB1().mMasterValues, value);
            }
            updateFourPopView(getB1());// 更新按钮
            updatePopView(getB1());
            sendB0commend(48, (byte) 0x00,
                    getB1().mMasterValues, (byte) 0x01, (byte) 0x02);
            if (getB5().isTwins) {
                sendB0commend(49,
                        (byte) 0x00, getB1().mSlaveValues,
                        (byte) 0x01, (byte) 0x02);
            }
        } else {
            if (subCmd == 9) {
                // 垂直风向;
                getB1().vWindDirection = value;
            } else {
                // 水平风向
                getB1().hWindDirection = value;
            }
            sendB0commend(subCmd, value, (byte) 0x00);// B0发送命令
            updatePopView(getB1());// 风向按钮的更新
        }
        refresh();

    }

    public void sendFourWindDirection(int subCmd, byte[] datas) {
        if (getB1() == null) {
            return;
        }
        // Command 48 stores into the master array and any other command into the slave array. The
        // same array object is sent with reserve bytes 0 and 2.
        if ((subCmd == 48)) {
            // 主风
            getB1().mMasterValues = datas;
        } else {
            // 副风
            getB1().mSlaveValues = datas;
        }
        updateFourPopView(getB1());
        sendB0commend(subCmd, (byte) 0x00, datas, (byte) 0x00, (byte) 0x02);
        refresh();
    }

    private boolean isPowerOn() {
        // False when there is no status.
        return getStatus() != null && getStatus().powerStatus == 1;
    }

    /**
     * 风吹人
     *
     * @param val
     */
    public void sendWindBlowing(byte val) {

        // Commands 50 and 51 go out with both reserve bytes 0, unlike the 0x12 that initMenuData
        // and updateMenuUI use.
        sendB0commend(50,
                val, null, (byte) 0x00, (byte) 0x00);

    }

    /**
     * 风避人
     *
     * @param val
     */
    public void sendWindAvoid(byte val) {

        sendB0commend(51,
                val, null, (byte) 0x00, (byte) 0x00);

    }

    /**
     * 更新菜单分页的指示点
     */
    private void updateDot(int arg0) {// 更新位置
        // Both dots are hidden for a single page or none. With two pages, the dot matching the
        // current page gets the page_point image.
        if (mFragments == null || (mFragments != null && mFragments.length < 2)) {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0))
                    .setImageResource(arg0 == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1))
                    .setImageResource(arg0 == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        }
    }

    private void onMenuClick(Menu menuBean) {
        // While the unit is off, only the self clean entry works. The music entry opens
        // MusicModeActivity with the same device index; every other entry marks a control action
        // and goes to sendMenuCmd.
        if (menuBean == null || getStatus() == null) {
            return;
        }
        // 设备开机状态 或者是自清洁
        if (getStatus().powerStatus == 0 && !"clean".equals(menuBean.getTypeStr())) {
            return;
        }
        if (menuBean.getId() == R.drawable.ac_menu_music) {
            navigate(new Intent(this, MusicModeActivity.class)
                    .putExtra("DEVICE_INDEX_KEY", getIntent().getIntExtra("DEVICE_INDEX_KEY", 0)));
        } else {
            App.getInstance().setControlling(true);
            sendMenuCmd(menuBean);
        }
    }

    private void onMenuClick(int index) {
        // index counts across both pages; an index past the end of the list throws.
        onMenuClick(getMenus().get(index));
    }

    @Override
    public void onIconClick(View v, int index) {
        onMenuClick(index);
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        // Reacts to the ACTION_RED_POINT_UPDATE broadcast that makeIntentFilter registers by
        // scheduling a redraw.
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())) {

            refresh();
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter intent = super.makeIntentFilter();
        // Adds the red-point action to the base class's filter.
        intent.addAction("ACTION_RED_POINT_UPDATE");
        return intent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DeviceStatusNotifyEvent event) {
        // A device status push only schedules a redraw, on the main thread.
        if (event != null) {
            refresh();
        }
    }

    /**
     * 刷新保险按钮布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(InsuranceActivityRefreshEvent event) {
        // Rebuilds the insurance entry only when the event says the helper data was refreshed; the
        // listeners are set again on the same views.
        if (event != null && event.isHadRefreshed()) {
            initInsuranceEnterLayout();
        }
    }

    private void checkMoreRedPoint() {
        // The red dot stays visible until the FUNCTION_DESCRIPTION_READ_RECORD preference is true.
        // INVISIBLE keeps the dot's space in the layout.
        View redPoint = findViewById(R.id.top_right_red_point);
        boolean isDescriptionRead = (boolean) SharedPreferencesTool.getObj(AirConditionActivity.this, "FUNCTION_DESCRIPTION_READ_RECORD", false);
        if (isDescriptionRead) {
            redPoint.setVisibility(View.INVISIBLE);
        } else {
            redPoint.setVisibility(View.VISIBLE);
        }
    }
}
