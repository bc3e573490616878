/*
 * Runs the home screen's device list. It builds the list from the application's devices plus one
 * trailing add-device placeholder, and refreshes it on resume, on pull-down, on EventBus notices
 * and on a repeating 10-second handler tick. Taps are routed to the matching control page, the
 * add-device flow, or an offline or model-choice dialog. Beside the list, a weather card follows a
 * chain of location permission, coordinates, a cached or newly fetched access token, then a
 * weather request, showing cached JSON first. A remote migrate setting and promotion events drive
 * floating icons, and much state is shared through static fields on Content and App.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.activity.MigrateActivity;
import com.branoro.aircondition.obm.activity.ThirdMigrateActivity;
import com.branoro.aircondition.obm.activity.feedback.FeedBackActivity;
import com.branoro.aircondition.obm.activity.geo.GeoEvent;
import com.branoro.aircondition.obm.activity.geo.GeoHelper;
import com.branoro.aircondition.obm.activity.geo.LbsExecuteEvent;
import com.branoro.aircondition.obm.activity.net.ChooseMethodActivity;
import com.branoro.aircondition.obm.activity.net.ConfigNet3_1;
import com.branoro.aircondition.obm.beans.AccessTokenBean;
import com.branoro.aircondition.obm.beans.HttpResult;
import com.branoro.aircondition.obm.beans.Machine;
import com.branoro.aircondition.obm.beans.weather.WeatherDataBean;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.DmBasicInformation2Dialog;
import com.branoro.aircondition.obm.dialog.DmBasicInformationDialog;
import com.branoro.aircondition.obm.dialog.OfflineReminderDialog;
import com.branoro.aircondition.obm.dialog.ReminderDialog;
import com.branoro.aircondition.obm.event.ChristmasActivityEvent;
import com.branoro.aircondition.obm.event.DeviceRefreshedNotifyEvent;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.event.MigrateEvent;
import com.branoro.aircondition.obm.luckydraw.LuckyDrawActivityHelper;
import com.branoro.aircondition.obm.luckydraw.eleb.ElebHelper;
import com.branoro.aircondition.obm.luckydraw.event.ElebActivityEvent;
import com.branoro.aircondition.obm.luckydraw.event.GaiaActivityEvent;
import com.branoro.aircondition.obm.luckydraw.gaia.GaiaActivityHelper;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivity;
import com.branoro.aircondition.obm.newversion.activity.DMActivity;
import com.branoro.aircondition.obm.newversion.activity.DehumidifierActivity;
import com.branoro.aircondition.obm.newversion.adapter.MainRVAdapter;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.view.FloatAlignStartView;
import com.branoro.aircondition.obm.newversion.view.FloatAlignStartViewV2;
import com.branoro.aircondition.obm.review.ReviewHelper;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.DensityUtil;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.DeviceHelper;
import com.branoro.aircondition.obm.tools.DisplayUtils;
import com.branoro.aircondition.obm.tools.GPSUtils;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.LocationUtil;
import com.branoro.aircondition.obm.tools.PermissionPageUtils;
import com.branoro.aircondition.obm.tools.RxSchedulerHelper;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.tools.TokenNetworkHelper;
import com.branoro.aircondition.obm.weather.TemperatureUnitEnum;
import com.branoro.aircondition.obm.weather.WeatherNetworkHelper;
import com.branoro.aircondition.obm.weather.WeatherWebActivity;
import com.branoro.aircondition.obm.weather.WeatherWindowView;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.cons.MigrateHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.LogUtil;
import com.branoro.widget.HorizontalSpaceItemDecoration;
import com.branoro.widget.SpaceItemDecoration;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页设备列表
 */
public class MainFragment extends JBaseFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Handler message code that hides the weather card. It is public and is sent from the
     * permission callback, so the hiding runs on the handler through handleMsg.
     */
    public static final int ACTION_GONE_WEATHERVIEW = 2000;
    /**
     * Handler code that handleMsg routes to queryDeviceList.
     */
    private static final int GET_DEVICE_LIST = 102;

    /**
     * Empty-state view and list container. refresh and the DeviceRefreshedNotifyEvent handler
     * always set them to opposite visibilities, based on the device list size.
     */
    private View mNoDeviceView, mListLayout;
    /**
     * A two-column grid and a horizontal strip. initView binds both to the same adapter instance.
     */
    private RecyclerView layout_container, rv_layout_container;
    private MainRVAdapter mainRVAdapter;
    private FloatAlignStartView mFloatView;
    /**
     * Floating migrate icon and two promotion icons. The promotion icons are looked up only when
     * their events arrive.
     */
    private FloatAlignStartViewV2 pdv_migrate_tips, mElebActivityView, mGaiaActivityView;
    /**
     * Mirrors the IS_SHOW_NOTICE preference. Once it is true, showTransferDialog skips the dialog
     * and only updates the migrate icon.
     */
    private boolean isShowNotice = false;
    /**
     * Set to false in initView, and no other assignment appears in this class, so the migrate
     * icon's visibility turns on App.isCloseMigrateTips.
     */
    private boolean hasCloseMigrateNotice = false;
    public View top_part;
    private SmartRefreshLayout mRefreshView;
    public WeatherWindowView weather_window_view;
    /**
     * Last weather data taken from cache or network. It is kept so that a temperature unit change
     * can re-render the card without a new request.
     */
    private WeatherDataBean weatherDataBean;
    /**
     * Device whose B5 reply had code -99. It is held while the function dialog is open so that the
     * OK button can attach the chosen functions to it and open its page.
     */
    private Device mDevice;

    /**
     * ACTION_REFRESH is the handler code for refresh(). ACTION_REFRESH_PER_TIME is the repeat
     * interval in milliseconds: 10 * 1000 = 10000, so while the runnable is scheduled the list
     * redraws every ten seconds.
     */
    private static final int ACTION_REFRESH = 101;
    private static final int ACTION_REFRESH_PER_TIME = 10 * 1000;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Events may be posted without a payload, and the switch below would otherwise dereference
        // it.
        if (messageEvent == null) {
            return;
        }
        switch (messageEvent.msg) {
            case EventBusMessageList.ON_LOCATION_PERMISSION_CHANGE:  // 获取城市 标志位
                if (DisplayUtils.isNeedShowWeather()) {
                    if (checkLocationPermission()) {
                        requestLocationPermission2();
                    } else {
                        getLocation();
                    }
                } else {
                    dealGoneWeatherWindowView();
                }
                break;
            case EventBusMessageList.ON_PERMISSION_CHANGE:  // 获取位置 隐私弹窗
                // A privacy or permission change re-runs the weather check with neither a tap nor
                // a dialog.
                showGetLocationWindow(false, false);
                break;
            case EventBusMessageList.ON_REFRESH_FUNCTION:  // 刷新成功Toast
                ToastUtil.show(getContext(), getString(R.string.refreshed_successfully));
                break;
            case EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE:  // 更新天气
                // Re-renders the held bean so the card can redraw after a unit change without a
                // request. It is skipped when no weather has loaded yet or the card view is not
                // built.
                if (weather_window_view != null && weatherDataBean != null) {
                    weather_window_view.setData(weatherDataBean);
                }
                break;
            case EventBusMessageList.ON_DISMISS_PRIVACY_POLICY_DIALOG:  // 读取隐私弹窗标记
                boolean isShowPrivacyPolicy = (boolean) SharedPreferencesTool.getObj(App.getInstance().getApplicationContext(), "IS_SHOW_PRIVACY_POLICY_DIALOG", true);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (getActivity() == null) return;
        switch (msg.what) {
            // What 1 carries a BaseMessage whose own toString is shown. The codes 3106, 3205 or
            // 4103 open sign-in without finishing the current activity.
            case 1:
                BaseMessage message = (BaseMessage) msg.obj;
                ToastUtil.show(getActivity(), message.toString());
                if (message.getCode() == 3106 || message.getCode() == 3205 ||
                        message.getCode() == 4103) {
                    LoginActivity.toSignInActivity(getActivity());
                }
                break;
            // What -1 shows the text StringUtils maps from the code. The same three codes open
            // sign-in and, unlike case 1, also finish the host activity.
            case -1:
                BaseMessage message2 = (BaseMessage) msg.obj;
                ToastUtil.show(getActivity(), StringUtils.errorCodeToString(message2.getCode()));
                if (message2.getCode() == 3106
                        || message2.getCode() == 3205
                        || message2.getCode() == 4103) {
                    LoginActivity.toSignInActivity(getActivity());
                    getActivity().finish();
                }
                break;
            // What -2 always shows the time-out text, forces sign-in and finishes the activity,
            // whatever the message holds.
            case -2: {
                ToastUtil.show(getActivity(), R.string.The_request_is_over_time_Please_Login);
                LoginActivity.toSignInActivity(getActivity());
                getActivity().finish();
            }
            break;
            case 2:
                // Reads the type from Content.currDevice, which must be set before this message is
                // sent.
                jumpToDevicePage(Content.currDevice.getApplianceType());
                break;
            case GET_DEVICE_LIST:
                queryDeviceList();
                break;
            case ACTION_REFRESH: {
                refresh();
                break;
            }
            case ACTION_GONE_WEATHERVIEW: {
                dealGoneWeatherWindowView();
                break;
            }
        }
    }

    private void startTimerToRefreshUI() {
        // Removing any pending copy of mRunnable before posting means that calling this on every
        // onResume leaves a single chain of ticks instead of stacking several.
        stopTimerToRefreshUI();
        if (getHandler() != null) {
            getHandler().post(mRunnable);
        }
    }

    private void stopTimerToRefreshUI() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * Schedules the next tick 10000 ms ahead. Each tick calls this first, which is what makes the
     * chain repeat until stopTimerToRefreshUI removes it.
     */
    private void refreshUI() {
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_PER_TIME);
        }
    }

    /**
     * Each run reschedules itself first and then sends ACTION_REFRESH, so the redraw goes through
     * handleMsg. For example, a tick at 0 ms queues the next tick at 10000 ms and triggers
     * refresh, whose own work lands at about 1000 ms.
     */
    Runnable mRunnable = () -> {
        refreshUI();
        getHandler().sendEmptyMessage(ACTION_REFRESH);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        //加载数据
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The language is stored globally in Content, where other code can read it.
        Content.language = Machine.getLanguage(getContext());
        L.d("Content.language", Content.language);
        L.d("Content.language", AppUtil.getLocalLanguage());
        refreshDeviceList();
        // getDeviceList rebuilds the list and appends the placeholder. The null and online check
        // decides which entries get queried.
        for (Device device :
                getDeviceList()) {
            if (device == null || !device.isOnline()) {
                continue;
            }

            device.queryStatusData();
            RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // The null check runs when the delay ends, not when the task is scheduled, so
                    // a B5 reply arriving within 300 ms avoids a second query.
                    if (device.getB5() == null) {
                        device.queryB5Data();
                    }
                }
            }, 300);
            RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // Evaluated at 500 ms, after the status and B5 queries have had time to go
                    // out.
                    if (device.needQueryB1()) {
                        device.queryStatusDataB1();
                    }
                }
            }, 500);
        }
        // Restarted on every resume; in this class it is stopped only in onDestroy.
        startTimerToRefreshUI();
        LuckyDrawActivityHelper.fetchActivityList();

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopTimerToRefreshUI();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates only when the base class holds no root view yet, so a later onCreateView reuses
        // the earlier tree. initView still runs each time, which is why it checks item decoration
        // counts before adding any.
        if (null == getRtView()) {
            setRtView(inflater.inflate(R.layout.fragment_main, container, false));
        }

        //初始化View
        initView();

        //初始化设置
        initBar();

        return getRtView();
    }

    @Override
    public void loadData() {
        super.loadData();
        printLog("isLogin=" + App.getInstance().isLogin());
        queryDeviceList();

    }

    @Override
    public void initBar() {
        super.initBar();
    }

    @Override
    public void initView() {
        super.initView();
        top_part = getRtView().findViewById(R.id.top_part);
        //刷新
        mRefreshView = (SmartRefreshLayout) getRtView().findViewById(R.id.refresh_root_layout);
        // Only pull-down refresh is enabled; load-more is turned off both as a gesture and
        // automatically.
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        // A pull-down reloads the device list and weather through refreshDeviceList.
        mRefreshView.setOnRefreshListener(refreshLayout -> refreshDeviceList());

        layout_container = (RecyclerView) getRtView().findViewById(R.id.layout_container);
        rv_layout_container = (RecyclerView) getRtView().findViewById(R.id.rv_layout_container);

        // Two columns with a 10 dp gap converted to pixels. The decoration is added only when none
        // exists, so a repeated initView does not add the gap twice.
        layout_container.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (layout_container.getItemDecorationCount() == 0) {
            layout_container
                    .addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 10), 2));
        }

        // Horizontal strip with a 10 dp spacing decoration, guarded the same way as the grid.
        rv_layout_container.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (rv_layout_container.getItemDecorationCount() == 0) {
            rv_layout_container
                    .addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 10)));
        }

        // Reset on each view build, before the migrate check below can read it.
        hasCloseMigrateNotice = false;
        mNoDeviceView = getRtView().findViewById(R.id.bot_part_no_devices);
        mListLayout = getRtView().findViewById(R.id.listLayout);

        getRtView().findViewById(R.id.tv_add_device).setOnClickListener(this);

        // The adapter receives the list object returned by getDeviceList, which is the deviceList
        // field that every later getDeviceList call clears and refills. The third argument is the
        // power-switch listener, which reads the Device from the clicked view's tag.
        mainRVAdapter = new MainRVAdapter(getContext(), getDeviceList(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Device device = (Device) view.getTag();

                        // Online devices toggle power and the list redraws at once. Offline or
                        // missing devices get the offline dialog instead, and the review prompt is
                        // tried only after a toggle.
                        if (device != null && device.isOnline()) {
                            device.switchPowerStatus();
                            if (mainRVAdapter != null) {
                                mainRVAdapter.notifyDataSetChanged();
                            }

                            // 尝试弹出审核
                            ReviewHelper.getInst().firstTriggeredByShortcut(requireActivity(), null);
                        } else {
                            showOfflineReminderDialog();
                        }
                    }
                });

        mainRVAdapter.setOnItemClickListener(new MainRVAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                onListItemClick(position);
            }

            @Override
            public boolean OnLongClick(int position) {
                return onListItemLongClick(position);
            }
        });

        // Both recycler views share one adapter, so a single notifyDataSetChanged updates both.
        layout_container.setAdapter(mainRVAdapter);
        rv_layout_container.setAdapter(mainRVAdapter);

        //展示蒙层
        isShowNotice = (boolean) SharedPreferencesTool.getObj(getContext(), "IS_SHOW_NOTICE", false);

        //迁移搬家
        pdv_migrate_tips = getRtView().findViewById(R.id.pdv_migrate_tips);
        // The floating icon takes the status bar height as a y correction, plus the screen height
        // and width.
        pdv_migrate_tips.setyCorrection(DeviceHelper.statusBarHeightWithContext(getContext()));
        pdv_migrate_tips.setScreenHeight(DeviceHelper.screenHeightWithContext(getContext()));
        pdv_migrate_tips.setScreenWidth(DeviceHelper.screenWidthWithContext(getContext()));
        pdv_migrate_tips.setEnableAlignAnimator(true);
        pdv_migrate_tips.setViewRes(R.drawable.migrate_tips_icon);
        pdv_migrate_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // login_type defaults to "0". An empty value or "99" opens MigrateActivity, and
                // any other value opens ThirdMigrateActivity; for example the default "0" goes to
                // ThirdMigrateActivity.
                String loginType = SharedPreferencesTool.getStringBySharedPreferences(getContext(),
                        "login_type", "0");
                if (TextUtils.isEmpty(loginType) || "99".equals(loginType)) {
                    navigate(MigrateActivity.class);
                } else {
                    navigate(ThirdMigrateActivity.class);
                }

            }
        });
        // The remote check hides the icon immediately when migration is disabled and otherwise
        // answers through a MigrateEvent.
        getMigrateSettings();//拉取迁移的逻辑

        weather_window_view = getRtView().findViewById(R.id.weather_window_view);
        weather_window_view.setOnWeatherWindowViewClickListener(new WeatherWindowView.OnWeatherWindowViewClickListener() {
            @Override
            public void onWeatherWindowViewClick() {
                // IS_AGREE_LOCATION marks the first tap. That tap shows the location dialog
                // without opening weather details and then sets the flag. Later taps pass true for
                // the click, so showGetLocationWindow may open the detail page.
                if (!SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "IS_AGREE_LOCATION", "0")) {
                    showGetLocationWindow(false, true);
                    SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "IS_AGREE_LOCATION", true);
                    return;
                }
                showGetLocationWindow(true, true);
            }

            @Override
            public void onWeatherWindowViewCloseClick() {
                // The close icon asks for confirmation before the card is hidden for good.
                showCloseWeatherDialog();
            }
        });

        //天气
        if (DisplayUtils.isNeedShowWeather()) {
            // When DisplayUtils allows weather, the check runs without tap or dialog; otherwise
            // the card is hidden right away.
            showGetLocationWindow(false, false);
        } else {
            dealGoneWeatherWindowView();
        }
    }

    /**
     * Offers only an OK button and cannot be cancelled. OK stores IS_SHOW_WEATHER_WINDOW_VIEW as
     * false, and the missing-permission branch of showGetLocationWindow reads that value to keep
     * the card hidden.
     */
    private void showCloseWeatherDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getString(R.string.if_you_want_this_weather));
        builder.setMessageTextColor(R.color.grey_8a8a8f);
        builder.setBackgroundDrawable(R.drawable.bg_dialog2);
        builder.setPositiveButton(getString(R.string.ok_2), (di, i) -> {
            SharedPreferencesTool.putObj(App.getInstance().getApplicationContext(), "IS_SHOW_WEATHER_WINDOW_VIEW", false);
            dealGoneWeatherWindowView();
            di.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on a finishing activity can fail, so the dialog is skipped then.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Looks up the device by adapter position in a freshly rebuilt list. An out-of-range index is
     * caught and treated as no device, so the tap does nothing.
     */
    private void onListItemClick(int position) {

        Device device = null;
        try {
            device = getDeviceList().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (device == null) {
            return;
        }

        // The trailing placeholder is the add button. Once the reminder has been accepted it asks
        // for location permission when missing, or else opens the add-device flow; before that it
        // shows the reminder dialog.
        if (device.isAdd) {
            if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {

                if (checkLocationPermission()) {
                    requestLocationPermission();
                } else {
                    jumpToConfigNetPage();
                }
            } else {
                showReminderDialog();
            }

            return;
        }
        if (device.isOnline()) {
            // 判断设备是否已经请求完数据
            if (device.getB5() != null && device.getStatus() != null) {
                // The current device is published to Content and to App before any page is opened
                // from this branch, and the function dialog and DM dialogs rely on it.
                Content.currDevice = device.getApplianceInfo();//保存当前设备信息

                Content.mCurrentDevice = device;
                App.getInstance().setCurrentDevice(device);

                // Both sides are upper-cased, so "0xa1" and "0xA1" both match; the literal itself
                // becomes "0XA1".
                if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {//除湿机

                    // A dehumidifier needs a DeHumiFunctions B5; with any other B5 type the tap
                    // does nothing.
                    if (device.getB5() instanceof DeHumiFunctions) {
                        // For a DM device with B5 code 0, a stored model choice for this device id
                        // or an existing DM bean goes straight to the page; otherwise the two-step
                        // model dialogs run first. A nonzero code does nothing.
                        if (device.isDM()) {
                            if (device.getB5().getCode() == 0) {
                                if (checkDMBasicInformationRecord(device)) {
                                    jumpToDevicePage(device, position);
                                } else {
                                    if (device.getDMBean() == null) {
                                        showDmBasicInformationDialog2(position);
                                    } else {
                                        jumpToDevicePage(device, position);
                                    }
                                }
                            }
                        } else {
                            // 特定客户的应用需要先弹出型号选择框
                            if (getContext() != null && getContext().getPackageName().contains("com.pohl.schmitt")) {
                                if (device.getDMBean() == null) {
                                    showDmBasicInformationDialog(position);
                                } else {
                                    jumpToDevicePage(device, position);
                                }
                            } else {//原逻辑
                                // Other dehumidifiers open DehumidifierActivity with the B5 object
                                // and its AutoDehumi value as extras, without the position.
                                Intent toDehumidifierIntent = new Intent(getActivity(), DehumidifierActivity.class);
                                toDehumidifierIntent.putExtra("AutoDehumi", ((DeHumiFunctions) device.getB5()).AutoDehumi);
                                toDehumidifierIntent.putExtra("DeHumiFunctions_KEY", ((DeHumiFunctions) device.getB5()));
                                navigate(toDehumidifierIntent);
                            }
                        }
                    }
                } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {//空调

                    // With code 0 the B5 is stored in both Content.currFuncs and Content.funcs
                    // before the page opens. Code -99 makes the user pick the unit's functions in
                    // the function dialog first. Any other code does nothing.
                    if (device.getB5().getCode() == 0) {
                        if (device.getB5() instanceof CmdB5) {
                            Content.currFuncs = (CmdB5) device.getB5();
                            Content.funcs = (CmdB5) device.getB5();
                            jumpToDevicePage(device, position);
                        }
                    } else if (device.getB5().getCode() == -99) {
                        mDevice = device;
                        showFunctionDialog();
                    }
                } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                    if (device.getB5().getCode() == 0) {
                        if (device.getB5() instanceof CmdB5) {
                            Content.currFuncs = (CmdB5) device.getB5();
                            Content.funcs = (CmdB5) device.getB5();
                            JumpUtils.goToC3ControlPage(getContext());
                        }
                    } else if (device.getB5().getCode() == -99) {
                        mDevice = device;
                        showFunctionDialog();
                    }

                }
            } else if (device.getStatus() == null) {
                device.queryStatusData();
                L.i("query1", "query1");
            } else if (device.getB5() == null) {
                device.queryB5Data();
                L.i("query2", "query2");
            } else if (device.getB1() == null && device.needQueryB1()) {
                device.queryStatusDataB1();
                L.i("query3", "query3");
            }
        } else {
            showOfflineReminderDialog();
        }
    }

    /**
     * Long-press opens the delete dialog for the device at that position. It always returns true,
     * so the press counts as handled even when no device was found.
     */
    private boolean onListItemLongClick(int position) {

        Device device = null;
        try {
            device = getDeviceList().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (device != null) {
            showDeleteDialog(device.getDeviceId());
        }
        return true;
    }

    /**
     * 打开获取位置检查页面
     */
    public void showGetLocationWindow(boolean isClickWeatherView, boolean isNeedShowDialog) {
        if (checkLocationPermission()) {
            // Without permission the card shows its close control, so the user can dismiss the
            // card.
            weather_window_view.setRlCloseVisiable();
            if (isNeedShowDialog) {
                showLocationDialog();
            }
            // The default is true. A false stored by the close dialog keeps the card hidden.
            boolean isShowWeatherWindowView = (boolean) SharedPreferencesTool.getObj(App.getInstance().getApplicationContext(), "IS_SHOW_WEATHER_WINDOW_VIEW", true);
            if (!isShowWeatherWindowView) {
                dealGoneWeatherWindowView();
            }
        } else {
            // 已有定位权限
            weather_window_view.setRlCloseInvisiable();
            // With no weather location loaded yet, a new location and weather fetch starts. On a
            // tap, a disabled GPS brings up the settings prompt; otherwise a time-out toast is
            // posted while the fetch runs.
            if (weather_window_view != null && weather_window_view.weatherDataBean == null
                    || weather_window_view.weatherDataBean.location == null) {
                getLocation();

                if (isClickWeatherView) {
                    if (!GPSUtils.isOpen(ContextUtil.getApplicationContext())) {
                        showDialogToOpenLocation();
                        return;
                    }
                    postShowToast(R.string.time_out_message);
                }
            } else {

                // With weather already loaded, a tap checks that GPS is on and then opens
                // WeatherWebActivity with the detail URL built from the current bean. A call that
                // is not a tap just fetches again.
                if (isClickWeatherView) {
                    if (weather_window_view == null || weather_window_view.weatherDataBean == null
                            || weather_window_view.weatherDataBean.location == null) {
                        return;
                    }
                    if (!GPSUtils.isOpen(ContextUtil.getApplicationContext())) {
                        showDialogToOpenLocation();
                        return;
                    }
                    String weatherUrl = WeatherNetworkHelper.getWeatherDetailsUrl(weather_window_view.weatherDataBean);
                    getContext().startActivity(new Intent(getContext(), WeatherWebActivity.class).putExtra("weatherUrl", weatherUrl));
                } else {
                    getLocation();
                }
            }
        }
    }

    /**
     * 弹出打开GPS的弹窗
     */
    public void showDialogToOpenLocation() {

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(R.string.gps_request_title_v2);
        builder.setTitleTextStyle(Typeface.BOLD);
        builder.setMessage(R.string.gps_request_content_for_weather);
        builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.go_to_gps_settings, (di, i) -> {
            GPSUtils.jumpToOpenPage(getContext());
            di.dismiss();
        });

        CustomDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * 获取位置
     */
    public void getLocation() {

        String weatherDataBeanJson = SharedPreferencesTool.get(getContext(), "WEATHER_DATA_BEAN");
        String weatherUnit = SharedPreferencesTool.get(App.getInstance(), "WEATHER_UNIT");
        if (!TextUtils.isEmpty(weatherUnit)) {
            if (weatherUnit.toUpperCase().equals(TemperatureUnitEnum.FAHRENHEIT.toString())) {
                Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;
            } else {
                Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
            }
        }
        if (!TextUtils.isEmpty(weatherDataBeanJson)) {
            // 先显示本地缓存的天气数据
            weatherDataBean = JSON.parseObject(weatherDataBeanJson, WeatherDataBean.class);
            if (weatherDataBean != null) {
                weather_window_view.setData(weatherDataBean);
            }
        }

        // 获取经纬度后再请求天气
        LocationUtil.getLocationLongitudeLatitude(getContext(), new LocationUtil.LocationRequest() {
            @Override
            public void onResult(String longitudeAndLatitude) {
                // The coordinates go into Content, then the token step runs; the weather call
                // itself receives no coordinates as arguments.
                Content.longitudeAndLatitude = longitudeAndLatitude;
                getAccessToken();
            }
        });
    }

    /**
     * Access_Token
     */
    private void getAccessToken() {
        try {
            Content.AccessToken = SharedPreferencesTool.get(getContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN");
            if (TextUtils.isEmpty(Content.AccessToken)) {
                TokenNetworkHelper.getAccessToken(new TokenNetworkHelper.OnTokenResult() {

                    @Override
                    public void getTokenResult(AccessTokenBean bean) {
                        if (bean != null) {
                            Content.accessTokenBean = bean;
                            if (Content.accessTokenBean != null) {
                                SharedPreferencesTool.put(App.getInstance().getApplicationContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN", bean.access_token);
                                Content.AccessToken = Content.accessTokenBean.access_token;
                                getWeatherInfo();
                            }
                        } else {
                            weather_window_view.setDataError();
                        }
                    }

                    @Override
                    public void getTokenError(Throwable error) {
                        weather_window_view.setDataError();
                    }
                });
            } else {
                getWeatherInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unit request sits outside the try, so it runs on every call, even when the token
        // step threw.
        WeatherNetworkHelper.getTemperatureUnit();
    }


    /**
     * A successful result replaces the held bean and writes it as JSON under WEATHER_DATA_BEAN,
     * which getLocation shows first next time. A null data field is not cached but is still passed
     * to setData.
     */
    private void getWeatherInfo() {
        WeatherNetworkHelper.getWeatherInfo(new WeatherNetworkHelper.OnWeatherInfoResult() {
            @Override
            public void getWeatherInfoResult(HttpResult<WeatherDataBean> httpResult) {
                if (httpResult != null) {
                    try {
                        weatherDataBean = httpResult.data;
                        if (weatherDataBean != null) {
                            SharedPreferencesTool.put(getContext(), "WEATHER_DATA_BEAN", JSON.toJSONString(weatherDataBean));
                        }
                        weather_window_view.setData(weatherDataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        weather_window_view.setDataError();
                    }
                } else {
                    weather_window_view.setDataError();
                }
            }

            @Override
            public void getWeatherInfoError(Throwable error) {
                weather_window_view.setDataError();
            }

            @Override
            public void getTokenAgain() {
                Content.AccessToken = "";
                Content.accessTokenBean = null;
                SharedPreferencesTool.put(getContext(), Content.userInfo.getEmail() + "ACCESS_TOKEN", "");
                getAccessToken();
            }
        });
    }

    /**
     * The dialog cannot be dismissed without choosing. Either answer stores
     * IS_SHOW_PRIVACY_POLICY_DIALOG as false. Yes also requests permission when it is missing, or
     * loads the location when it is already granted.
     */
    private void showLocationDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getString(R.string.we_want_to_have_your_location));
        builder.setMessageTextColor(R.color.grey_8a8a8f);
        builder.setCancelTextColor(R.color.grey_8a8a8f);
        builder.setBackgroundDrawable(R.drawable.bg_dialog2);
        builder.setPositiveButton(getString(R.string.yes), (di, i) -> {
            if (checkLocationPermission()) {
                requestLocationPermission2();
            } else {
                getLocation();
            }
            SharedPreferencesTool.putObj(App.getInstance().getApplicationContext(), "IS_SHOW_PRIVACY_POLICY_DIALOG", false);
            di.dismiss();
        });
        builder.setNegativeButton(getString(R.string.no), (di, i) -> {
            SharedPreferencesTool.putObj(App.getInstance().getApplicationContext(), "IS_SHOW_PRIVACY_POLICY_DIALOG", false);
            di.dismiss();
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Uses PermissionX for fine location only. When PermissionX forwards to settings the tips
     * dialog shows, full grant loads the location, and any denial hides the weather card through a
     * handler message.
     */
    public void requestLocationPermission2() {
        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                        showPermissionTips();
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            getLocation();
                        } else {
                            if (weather_window_view != null) {
                                MainFragment.this.getHandler().sendEmptyMessage(ACTION_GONE_WEATHERVIEW);
                            }
                        }
                    }
                });
    }

    /**
     * Offers cancel and a go button; go opens the app's permission page through
     * PermissionPageUtils. Any error while building or showing the dialog is only logged.
     */
    private void showPermissionTips() {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setTitle(R.string.location_permission_request_title);
            builder.setMessage(R.string.we_want_to_have_your_location);
            builder.setNegativeButton(R.string.location_permission_request_btn_cancel,  null);
            builder.setPositiveButton(R.string.location_permission_request_btn_go,  (dialog1, which) -> {
                PermissionPageUtils permissionPageUtils = new PermissionPageUtils(getContext());
                permissionPageUtils.jumpToPermissionPage();
                dialog1.dismiss();
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE removes the card from layout entirely; nothing in this method brings it back.
     */
    public void dealGoneWeatherWindowView() {
        weather_window_view.setVisibility(View.GONE);
    }

    /**
     * Shows the migrate notice at most once, keyed by the stored IS_SHOW_NOTICE flag. The flag is
     * saved as true before the dialog appears, so a dismissed notice is not repeated. Both buttons
     * call cancel, so every path ends in isShowTips through the cancel listener, as do later
     * calls.
     */
    public void showTransferDialog() {
        if (isShowNotice) {
            isShowTips();
            return;
        }
        isShowNotice = true;
        SharedPreferencesTool.putObj(getContext(), "IS_SHOW_NOTICE", isShowNotice);

        View uppgradedContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_migrate_notice,
                null);
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(R.string.dialog_title_notice);
        builder.setContentView(uppgradedContentView);
        builder.setNegativeButton(R.string.Cancel, (di, i) -> {
            di.cancel();
        });
        builder.setPositiveButton(R.string.dialog_btn_learn_more, (di, i) -> {
            String loginType = SharedPreferencesTool.getStringBySharedPreferences(getContext(),
                    "login_type", "0");
            // Same login_type routing as the floating icon: empty or "99" opens MigrateActivity,
            // anything else opens ThirdMigrateActivity.
            if (TextUtils.isEmpty(loginType) || "99".equals(loginType)) {
                navigate(MigrateActivity.class);
            } else {
                navigate(ThirdMigrateActivity.class);
            }
            di.cancel();
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowTips();
            }
        });
        if (!getActivity().isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 判断右下角迁移图标的显隐
     */
    private void isShowTips() {
        if (App.isCloseMigrateTips || hasCloseMigrateNotice) {
            pdv_migrate_tips.setVisibility(View.GONE);
            LogUtil.d("dev View.GONE  App.isCloseMigrateTips =" + App.isCloseMigrateTips);
        } else {
            if (!pdv_migrate_tips.isShown() && !hasCloseMigrateNotice) {
                pdv_migrate_tips.setVisibility(View.VISIBLE);
                LogUtil.d("dev View.VISIBLE  hasCloseMigrateNotice =" + hasCloseMigrateNotice);
            }
        }
    }

    /**
     * 隐藏迁移图标
     */
    private void hideMigrateTips() {
        LogUtil.d("dev View.GONE  pdv_migrate_tips =" + pdv_migrate_tips);
        if (pdv_migrate_tips != null) {
            pdv_migrate_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Asks App to update the SDK device list. On success the UI work waits 1000 ms before
     * refreshing, ending the pull spinner and querying geofence config; since refresh adds its own
     * 1000 ms, the list redraws about 2000 ms after the reply. On error the spinner ends and
     * refresh runs at once on whatever App holds. The weather card is also rechecked without a
     * tap.
     */
    private void refreshDeviceList() {
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(final List<Bundle> response) {
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (mainRVAdapter != null) {
                            refresh();
                        }
                        //获取设备列表完成，结束刷新
                        mRefreshView.finishRefresh();

                        // 获取地理围栏配置
                        getLbsConfig();
                    }

                }, 1000);

            }

            //设备列表获取失败(网络错误等其他错误)
            @Override
            public void onError(MSmartErrorMessage error) {
                //结束刷新
                mRefreshView.finishRefresh();

                // 即使失败了，也要刷新列表
                if (mainRVAdapter != null) {
                    refresh();
                }
            }
        });

        if (DisplayUtils.isNeedShowWeather()) {
            showGetLocationWindow(false, false);
        }
    }

    /**
     * Geofence queries are reached only from the success path of refreshDeviceList, after the list
     * has been updated.
     */
    private void getLbsConfig() {
        if (getDeviceList() == null || getDeviceList().isEmpty()) {
            return;
        }
        // 针对服务器的设备列表中进行查询
        queryAllDeviceLbsConfig();
    }

    /**
     * Function-choice dialog, built once on first use and then reused. The four flags record the
     * picked option and keep their values across openings of the dialog.
     */
    private Dialog mFunctionDialog;
    private ImageView function_iv_cool;
    private ImageView function_iv_heat;
    private ImageView function_iv_cool_heat;
    private ImageView function_iv_cool_fan;
    boolean is_function_iv_cool = false;
    boolean is_function_iv_cool_fan = false;
    boolean is_function_iv_cool_heat = false;
    boolean is_function_iv_heat = false;
    private Button function_bt_ok;

    /**
     * Builds lazily, and shows only when not already showing, so repeated taps do not stack
     * dialogs.
     */
    private void showFunctionDialog() {
        if (mFunctionDialog == null) {
            initFunctionDialog();
        }
        if (mFunctionDialog != null && !mFunctionDialog.isShowing()) {
            mFunctionDialog.show();
        }
    }

    /**
     * Each option row and the OK button use this fragment as their click listener, so choices
     * arrive in onClick by view id. A touch outside does not close the dialog, but Back does.
     */
    private void initFunctionDialog() {
        View mLayout = LayoutInflater.from(getActivity()).inflate(R.layout.myfunctiondialog, null);
        mFunctionDialog = new Dialog(getActivity(), R.style.my_loading_dialog);
        mFunctionDialog.setCanceledOnTouchOutside(false);
        mFunctionDialog.setCancelable(true);
        mFunctionDialog.setContentView(mLayout);
        function_iv_cool = (ImageView) mLayout.findViewById(R.id.function_iv_cool);
        function_iv_heat = (ImageView) mLayout.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat = (ImageView) mLayout.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = (ImageView) mLayout.findViewById(R.id.function_iv_cool_fan);
        RelativeLayout function_only_cool = mLayout.findViewById(R.id.function_only_cool);
        RelativeLayout function_only_heat = mLayout.findViewById(R.id.function_only_heat);
        RelativeLayout function_cool_heat = mLayout.findViewById(R.id.function_cool_heat);
        RelativeLayout function_cool_fan = mLayout.findViewById(R.id.function_cool_fan);
        function_cool_fan.setOnClickListener(this);
        function_only_cool.setOnClickListener(this);
        function_only_heat.setOnClickListener(this);
        function_cool_heat.setOnClickListener(this);
        function_bt_ok = (Button) mLayout.findViewById(R.id.function_bt_ok);
        function_bt_ok.setOnClickListener(this);
    }

    /**
     * Shows only the check image for the first set flag, in the order cool, heat, cool-heat,
     * cool-fan. With no flag set, nothing changes.
     */
    public void updateFunctionDialog() {
        if (is_function_iv_cool) {
            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_fan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (mNoDeviceView != null && mListLayout != null) {
                    if (getDeviceList() != null && getDeviceList().size() > 1) {
                        mNoDeviceView.setVisibility(View.GONE);
                        mListLayout.setVisibility(View.VISIBLE);
                        mRefreshView.setVisibility(View.VISIBLE);
                    } else {
                        mNoDeviceView.setVisibility(View.VISIBLE);
                        mListLayout.setVisibility(View.GONE);
                        mRefreshView.setVisibility(View.GONE);
                    }
                }

                if (mainRVAdapter != null) {
                    mainRVAdapter.notifyDataSetChanged();
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Returns before super when detached, so the base class click handling is skipped too.
        if (getContext() == null) {
            return;
        }

        super.onClick(v);
        switch (v.getId()) {
            // The four option rows set exactly one flag each, so the choices stay mutually
            // exclusive.
            case R.id.function_only_cool:
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_only_heat:
                is_function_iv_cool = false;
                is_function_iv_heat = true;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_fan:
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = true;
                updateFunctionDialog();
                break;
            case R.id.function_cool_heat:
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = true;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            // OK requires one choice, mapped to the value passed to setFunctions: cool 0,
            // cool-heat 1, heat 2, cool-fan 3. The result becomes Content.funcs, Content.currFuncs
            // and the held device's B5, then that device's page opens. Content.currDevice here is
            // the device set when it was tapped.
            case R.id.function_bt_ok:
                if (!is_function_iv_cool && !is_function_iv_heat
                        && !is_function_iv_cool_heat && !is_function_iv_cool_fan) {
                    ToastUtil.show(getActivity(), R.string.Please_choose_the_device_type);
                    return;
                }
                BusinessApi busi = BusinessApi.getInstance();
                CmdB5 mB5 = null;
                int b7Content = 0;
                if (is_function_iv_cool) {
                    b7Content = 0;
                } else if (is_function_iv_heat) {
                    b7Content = 2;
                } else if (is_function_iv_cool_heat) {
                    b7Content = 1;
                } else if (is_function_iv_cool_fan) {
                    b7Content = 3;
                }

                mB5 = busi.setFunctions(Content.currDevice, b7Content,
                        MideaSharePerference.getInstance(getActivity()));
                Content.funcs = mB5;
                Content.currFuncs = mB5;
                mFunctionDialog.dismiss();
                if (mDevice == null || getDeviceList() == null) {
                    break;
                }
                mDevice.setB5(mB5);
                // The index is looked up in a freshly rebuilt list and passed to the page as its
                // position.
                jumpToDevicePage(mDevice, getDeviceList().indexOf(mDevice));
                break;

            case R.id.layout_add_shared_device:
                // Closes the popup first, then opens ConfigNet3_1 with SCALE_TYPE set to 1.
                dismissPopWindow();

                Intent toConfigNetIntent = new Intent(getActivity(), ConfigNet3_1.class);
                toConfigNetIntent.putExtra("SCALE_TYPE", 1);
                navigate(toConfigNetIntent);
                break;

            case R.id.switcher:
                // Same power toggle as the adapter's switch listener, but without the review
                // prompt.
                final Device device = (Device) v.getTag();
                if (device != null && device.isOnline()) {
                    device.switchPowerStatus();
                    if (mainRVAdapter != null) {
                        mainRVAdapter.notifyDataSetChanged();
                    }
                } else {
                    showOfflineReminderDialog();
                }
                break;

            case R.id.tv_add_device:
                // Same add-device routing as tapping the list placeholder.
                if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {

                    if (checkLocationPermission()) {
                        requestLocationPermission();
                    } else {
                        jumpToConfigNetPage();
                    }
                } else {
                    showReminderDialog();
                }

                break;

            case R.id.layout_add_device:
                dismissPopWindow();

                // The popup's add entry closes the popup, then follows the same reminder and
                // permission routing.
                if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
                    if (checkLocationPermission()) {
                        requestLocationPermission();
                    } else {
                        jumpToConfigNetPage();
                    }
                } else {
                    showReminderDialog();
                }

                break;

            default:
                break;
        }
    }
    //----------------------------- PopWindow ----------------------------------

    private PopupWindow mPopupWindow;

    /**
     * Built once. It is focusable and outside-touchable with a transparent background, so a touch
     * outside dismisses it; the dismiss listener does nothing.
     */
    private void initPopWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getContext());
            mPopupWindow
                    .setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_main_add_device, null));
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(() -> {
            });

            mPopupWindow.getContentView().findViewById(R.id.layout_add_device).setOnClickListener(this);
            mPopupWindow.getContentView().findViewById(R.id.layout_add_shared_device).setOnClickListener(this);
        }
    }

    /**
     * Creates the popup if needed so that isShowing can be called safely. A freshly built popup is
     * not showing, so the first call only builds it.
     */
    private void dismissPopWindow() {
        if (mPopupWindow == null) {
            initPopWindow();
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Drops the popup below the anchor and ignores calls while it is already showing.
     */
    private void showPopWindow(View anchorView) {
        if (mPopupWindow == null) {
            initPopWindow();
        }

        if (mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow.showAsDropDown(anchorView);
    }

    @Override
    public void onStop() {
        // Closes the popup so it does not outlive the visible fragment; onDestroyView does the
        // same.
        dismissPopWindow();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        dismissPopWindow();
        super.onDestroyView();
    }

    /**
     * 获取设备列表
     */
    public void queryDeviceList() {
        printLog("--------------DeviceList  begin -------------");

        //设备列表
        if (getDeviceList() == null || getDeviceList().size() <= 1) {
            App.getInstance().queryDeviceList();
        }
    }

    /**
     * 删除dialog
     */
    public void showDeleteDialog(final String apId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, (di, i) -> {
            BusinessApi.getInstance().resetWiFiModule(apId, new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] response) {

                }

                @Override
                public void onError(MSmartErrorMessage error) {

                }
            });
            MSmartSDKHelper.getUserDeviceManager().deleteDevice(apId, new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage error) {
                    // A delete error is shown only while the fragment is attached.
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(StringUtils.handleErrorMessage(error));
                }

                @Override
                public void onComplete() {
                    App.getInstance().removeDeviceById(apId);
                    showToast(R.string.delete_device_successful);
                }
            });
            di.cancel();
        });

        if (!getActivity().isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 添加设备之前弹框提醒
     */
    public void showReminderDialog() {
        ReminderDialog.Builder builder = new ReminderDialog.Builder(getActivity());
        builder.setOnClickListener((View arg0) -> {
            ImageView iv_agree = arg0.findViewById(R.id.iv_agree);
            iv_agree.setSelected(!iv_agree.isSelected());
        });

        builder.setOnOkClickListener((View arg0) -> {
            SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(),
                    "isRemindered", builder.getAgreeImg().isSelected());
            builder.getDialog().dismiss();

            if (checkLocationPermission()) {
                requestLocationPermission();
            } else {
                jumpToConfigNetPage();
            }
        });

        if (!getActivity().isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 设备离线时弹出框
     */
    public void showOfflineReminderDialog() {
        OfflineReminderDialog.Builder builder = new OfflineReminderDialog.Builder(getActivity());
        builder.setOnOkClickListener((View arg0) -> {
            if (arg0.getId() == R.id.llFeedback) {
                FeedBackActivity.startActivity(requireActivity(), 2.0F);
            }
            builder.getDialog().dismiss();
        });

        if (!getActivity().isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * The confirm listener opens the page for App's current device, which onListItemClick set
     * before showing this dialog, at the tapped position.
     */
    public void showDmBasicInformationDialog(int position) {
        DmBasicInformationDialog dmBasicInformationDialog = new DmBasicInformationDialog(getContext());
        dmBasicInformationDialog.setOnClickListener(view -> {
            jumpToDevicePage(App.getInstance().getCurrentDevice(), position);
        });
        dmBasicInformationDialog.builder().show();
    }

    /**
     * First of two steps: its confirm opens the second dialog, showDmBasicInformationDialog.
     */
    public void showDmBasicInformationDialog2(int position) {
        DmBasicInformation2Dialog dmBasicInformation2Dialog = new DmBasicInformation2Dialog(getContext());
        dmBasicInformation2Dialog.setOnClickListener(view -> {
            showDmBasicInformationDialog(position);
        });
        dmBasicInformation2Dialog.builder().show();
    }

    /**
     * Checks whether the stored DM_CHOOSE_MODEL_RECORD string contains the device id as a
     * substring; for example, a record "abc123,def" with id "abc123" gives true. An empty record,
     * a null device, an empty id or any exception gives false.
     */
    private boolean checkDMBasicInformationRecord(Device currentDevice) {
        try {
            String dmChooseModelRecord = SharedPreferencesTool.get(getContext(), "DM_CHOOSE_MODEL_RECORD");
            if (TextUtils.isEmpty(dmChooseModelRecord)) {
                return false;
            } else {
                return (currentDevice != null
                        && !TextUtils.isEmpty(currentDevice.getDeviceId())
                        && dmChooseModelRecord.contains(currentDevice.getDeviceId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转到设备配网页面
     */
    private void jumpToConfigNetPage() {
        if (getContext() == null) {
            return;
        }
        // 当前连接的不是设备热点时，记录路由器SSID
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getContext()))) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getContext()));
        }
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(getContext());

        navigate(ChooseMethodActivity.class);
    }

    /**
     * 跳转到设备页面
     */
    private void jumpToDevicePage(String applianceType) {
        if (StringUtils.isNullOrEmpty(applianceType)) {
            applianceType = "0xAC";
        }

        Intent toDeviceCtrlPageIntent = new Intent(getActivity(),
                "0xAC".toUpperCase().equals(applianceType.toUpperCase()) ? AirConditionActivity.class
                        : DehumidifierActivity.class);
        navigate(toDeviceCtrlPageIntent);
    }

    /**
     * 跳转到设备页面
     */
    private void jumpToDevicePage(Device device, int position) {
        App.getInstance().setCurrentDevice(device);
        Intent toDeviceCtrlPageIntent = new Intent(getActivity(),
                "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? AirConditionActivity.class
                        : DMActivity.class);
        toDeviceCtrlPageIntent.putExtra("DEVICE_INDEX_KEY", position);
        navigate(toDeviceCtrlPageIntent);
    }

    /**
     * A single list object reused by every getDeviceList call and handed to the adapter. Callers
     * get the same reference each time, not a snapshot.
     */
    private List<Device> deviceList = new ArrayList<>();

    /**
     * Clears and refills the list from App on each call, then appends one add-button placeholder,
     * so its size is the device count plus one. Every caller holding the returned reference sees
     * the rebuilt contents.
     */
    public List<Device> getDeviceList() {
        deviceList.clear();
        deviceList.addAll(App.getInstance().getDeviceList());

        // 必会加上添加按钮
        deviceList.add(new Device(true));

        return deviceList;
    }

    /**
     * Returns true when fine location is not granted, so callers treat true as the case where they
     * must ask first.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine and coarse location with request code 103 through the activity. The result
     * therefore goes to the activity's permission callback, not through PermissionX.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                103);
    }

    /**
     * Only online "0xAC" devices owned by the user are queried, with forced false. The type match
     * here is case-sensitive, unlike the tap handlers.
     */
    private void queryAllDeviceLbsConfig() {

        List<Device> deviceList = App.getInstance().getDeviceList();
        for (Device item : deviceList) {
            if (!"0xAC".equals(item.getType())) {
                continue;
            }
            if (!item.isOwner() || !item.isOnline()) {
                continue;
            }

            queryDeviceLbsConfig(item.getApplianceInfo().getApplianceId(), false);
        }
    }

    /**
     * 查询地理围栏配置
     */
    private void queryDeviceLbsConfig(String applianceId, boolean forced) {
        GeoHelper.queryDeviceLbsConfig("MainFragment Geofence", applianceId, forced);
    }

    /**
     * 初始化活动浮动按钮
     */
    private void initFloatView(String uuid, String url, String token) {
        mFloatView = getRtView().findViewById(R.id.FloatAlignStartView);
        mFloatView.setVisibility(View.VISIBLE);
        mFloatView.setyCorrection(DeviceHelper.statusBarHeightWithContext(getContext()));
        mFloatView.setScreenHeight(DeviceHelper.screenHeightWithContext(getContext()));
        mFloatView.setScreenWidth(DeviceHelper.screenWidthWithContext(getContext()));

        // 设置可播放gif
        mFloatView.setGifRes(true);
        mFloatView.setEnableAlignAnimator(false);
        mFloatView.setViewRes(R.drawable.christmas_luckydraw);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LuckyDrawActivityHelper.gotoChristmasLuckyDraw(uuid, url, token);
            }
        });
    }

    /**
     * 初始化活动浮动按钮
     */
    private void initElebFloatView(String uuid, String url, String token) {
        mElebActivityView = getRtView().findViewById(R.id.elebActivityView);
        mElebActivityView.setVisibility(View.VISIBLE);
        mElebActivityView.setyCorrection(DeviceHelper.statusBarHeightWithContext(getContext()));
        mElebActivityView.setScreenHeight(DeviceHelper.screenHeightWithContext(getContext()));
        mElebActivityView.setScreenWidth(DeviceHelper.screenWidthWithContext(getContext()));

        mElebActivityView.setEnableAlignAnimator(true);
        mElebActivityView.setViewRes(R.drawable.icon_activity_eleb);
        mElebActivityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ElebHelper.gotoElebH5(uuid, url, token);
            }
        });
    }

    /**
     * 初始化active活动浮动按钮
     */
    private void initGaiaFloatView(String uuid, String url, String token) {
        mGaiaActivityView = getRtView().findViewById(R.id.gaiaActivityView);
        mGaiaActivityView.setVisibility(View.VISIBLE);
        mGaiaActivityView.setyCorrection(DeviceHelper.statusBarHeightWithContext(getContext()));
        mGaiaActivityView.setScreenHeight(DeviceHelper.screenHeightWithContext(getContext()));
        mGaiaActivityView.setScreenWidth(DeviceHelper.screenWidthWithContext(getContext()));

        mGaiaActivityView.setEnableAlignAnimator(true);
        mGaiaActivityView.setViewRes(R.drawable.icon_activity_gaia);
        mGaiaActivityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaiaActivityHelper.gotoActivityH5(uuid, url, token);
            }
        });
    }


    /**
     * 获取后台迁移配置，控制是否显示迁移功能
     */
    private void getMigrateSettings() {
        LogUtil.d("dev View.GONE  MigrateHelper.enableMigrate ="
                + MigrateHelper.enableMigrate());
        if (!MigrateHelper.enableMigrate()) {
            hideMigrateTips();
            return;
        }

        try {
            Map<String, String> getMap = new HashMap<>();
            // A null Content.userInfo throws here and is caught by the outer block, so no request
            // is sent.
            getMap.put("userEmail", Content.userInfo.getEmail());
            getMap.put("appId", Constant.APPID);

            // MapSortField orders the keys, so the same values always produce the same body
            // string.
            String getParams = JSON.toJSONString(getMap, SerializerFeature.MapSortField);
            BaseRequestUtils.request(App.getInstance().getApplicationContext(), "https://settings.example/settings/migrate/v2/get", getParams,
                    new ResponseIncludeErrorHandler() {
                        @Override
                        public void onError(String error) {
                            L.e("dev getMigrateSettingsV2 onError", error);
                        }

                        @Override
                        public void DataReceive(String response) {
                            try {
                                ResultModel data = JSON.parseObject(response, ResultModel.class);
                                if (data != null && data.getErrCode() != null
                                        && data.getErrCode().equals("0")) {
                                    JSONObject result = new JSONObject(data.getResult());
                                    boolean isMigrate = result.getBoolean("migrate");
                                    EventBus.getDefault().post(new MigrateEvent(isMigrate));
                                }
                            } catch (Exception e) {
                                Log.e("dev getMigrateV2", e.toString());
                            }
                            L.i("dev getMigrateSettingsV2 DataReceive", response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseEvent(DeviceRefreshedNotifyEvent event) {
        if (mNoDeviceView != null && mListLayout != null && mRefreshView != null) {
            if (getDeviceList() != null && getDeviceList().size() > 1) {
                mNoDeviceView.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.VISIBLE);
            } else {
                mNoDeviceView.setVisibility(View.VISIBLE);
                mListLayout.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
            }
        }

        if (mainRVAdapter != null) {
            mainRVAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGeoData(GeoEvent event) {
        queryDeviceLbsConfig(event.getApplianceId(), true);
        EventBus.getDefault().post(new LbsExecuteEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseLbsExecuteEvent(LbsExecuteEvent event) {
        if (mRefreshView != null) {
            mRefreshView.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseMigrateShowEvent(MigrateEvent event) {
        if (event != null) {
            if (event.isRequestSetting()) {
                getMigrateSettings();
            } else {
                if (event.isShowMigrate()) {
                    // The flag is cleared before showTransferDialog runs, so an isShowTips call
                    // made from it reads the new value.
                    App.isCloseMigrateTips = false;
                    showTransferDialog();
                } else {
                    hideMigrateTips();
                    App.isCloseMigrateTips = true;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseChristmasActivityEvent(ChristmasActivityEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getUuid())) {
            initFloatView(event.getUuid(), event.getUrl(), event.getToken());

            // 该用户首次收到此活动时，自动打开活动界面
            boolean isChecked = (boolean) SharedPreferencesTool.getObj(getContext(), "HAS_SHOW_CHRISTMAS_LUCKY_DRAW" + Content.userInfo.getId() + event.getUuid(), false);
            if (!isChecked) {
                LuckyDrawActivityHelper.gotoChristmasLuckyDraw(event.getUuid(), event.getUrl(), event.getToken());
                SharedPreferencesTool.putObj(getContext(), "HAS_SHOW_CHRISTMAS_LUCKY_DRAW" + Content.userInfo.getId() + event.getUuid(), true);
            }
        } else {
            mFloatView = getRtView().findViewById(R.id.FloatAlignStartView);
            if (mFloatView != null) {
                mFloatView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseEvent(ElebActivityEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getUuid())) {
            initElebFloatView(event.getUuid(), event.getUrl(), event.getToken());
        } else {
            mElebActivityView = getRtView().findViewById(R.id.elebActivityView);
            if (mElebActivityView != null) {
                mElebActivityView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseEvent(GaiaActivityEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getUuid())) {
            initGaiaFloatView(event.getUuid(), event.getUrl(), event.getToken());
        } else {
            mGaiaActivityView = getRtView().findViewById(R.id.gaiaActivityView);
            if (mGaiaActivityView != null) {
                mGaiaActivityView.setVisibility(View.GONE);
            }
        }
    }

}
