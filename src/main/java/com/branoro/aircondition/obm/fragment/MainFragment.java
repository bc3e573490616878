/*
 * Shows the signed-in user's appliances in two lists, owned and shared, and sends a tap to the
 * dehumidifier or air-conditioner screen after a status query. The device list is fetched from the
 * SDK, cached in App, split by ownership and drawn into adapters that keep the same list objects.
 * While the fragment is started, each fetch queues the next one on the handler every ten seconds.
 * Broadcasts, pull-to-refresh and resume also trigger fetches or redraws. Results from the SDK
 * query callbacks come back as handler messages to handleMsg, which opens screens or dialogs and
 * sends the user to sign-in on certain error codes.
 */
package com.branoro.aircondition.obm.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.activity.AirConditionActivity;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.newversion.activity.DehumidifierActivity;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.activity.geo.GeoEvent;
import com.branoro.aircondition.obm.activity.geo.GeoHelper;
import com.branoro.aircondition.obm.activity.geo.LbsExecuteEvent;
import com.branoro.aircondition.obm.activity.net.ChooseMethodActivity;
import com.branoro.aircondition.obm.activity.net.ConfigNet3_1;
import com.branoro.aircondition.obm.adapter.HomeDeviceAdapter;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.ReminderDialog;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.fragment.JBaseFragment;
import com.branoro.aircondition.obm.service.PollingService;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.PollingUtils;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面  控制列表界面
 */

public class MainFragment extends JBaseFragment
{
    /**
     * 广播名称静态常量
     */
    public final static String DELETE_DEVICE_UPDATE = App.getInstance().getPackageName() + "delete_device_update";
    /**
     * Extra key under which DELETE_DEVICE_UPDATE broadcasts carry the appliance id that MyReceiver
     * removes from the cached list.
     */
    public final static String DEVICE_ID_KEY = "deviceId";

    public static final String TAG = "MainFragment";
    /**
     * Shared API instance used for the status queries, function setup and module reset below.
     */
    private BusinessApi mApi = BusinessApi.getInstance();

    /**
     * Non-cancelable dialog for choosing the air-conditioner function type; built in initTopBar
     * and shown when handleMsg receives what 7.
     */
    Dialog functionDialog;

    /**
     * Inflated once and reused across onCreateView calls, so it also marks whether initTopBar has
     * already run.
     */
    private View mFragmentLayout;
    private boolean isPrepared;

    private ListView mDeviceListView;
    private ListView mSharedDeviceListView;
    private SmartRefreshLayout mPullToRefresh;

    private HomeDeviceAdapter mDeviceListAdapter;
    private HomeDeviceAdapter mSharedDeviceListAdapter;
    /**
     * Holds one item per appliance, owned or shared; it is filled in showDeviceList but not bound
     * to an adapter here.
     */
    private List<HomeDeviceAdapter.DeviceItemData> mAllDeviceItemList;
    /**
     * This instance and mSharedDeviceItemList are the exact lists given to the adapters, so they
     * must be cleared and refilled in place rather than replaced, or the adapters would keep
     * drawing the old lists.
     */
    private List<HomeDeviceAdapter.DeviceItemData> mDeviceItemList;
    private List<HomeDeviceAdapter.DeviceItemData> mSharedDeviceItemList;

    /**
     * Set in initTopBar; getConfiguredDeviceList and showDeleteDialog use it, so they can run only
     * after the first onCreateView.
     */
    MSmartUserDeviceManager mSLKDeviceManager;
    MSmartUserManager mSLKUserManager;
    /**
     * Handler what code for a scheduled refetch; handleMsg turns it into getDeviceList.
     */
    private final int GET_DEVICE_LIST = 101;
    /**
     * Delay in milliseconds between automatic fetches: a fetch that ends at time t queues the next
     * for t plus 10 s.
     */
    private final long GET_DEVICE_TIME = 10000;
    /**
     * True only between onStart and onStop; the fetch callbacks queue the next refetch only when
     * it is set, so polling stops once the fragment is stopped.
     */
    private boolean mIsRunning = false;
    MyReceiver mReceiver;

    /**
     * SDK发现空调状态改变需要更新界面的广播接受器
     */
    class MyReceiver extends BroadcastReceiver
    {
        /**
         * Handles two actions: SDK status changes, which patch the cached App device list and then
         * refetch, and local delete notices, which drop one appliance from the cache and redraw
         * without a network call.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i("JUNE", "onReceive() ----- " + PollingService.SDK_UPDATE.equals(intent.getAction()));
            if (PollingService.SDK_UPDATE.equals(intent.getAction()))
            {
                // The code defaults to 0 when absent, and 0 matches no branch, so the loop changes
                // nothing and only the refetch below runs.
                int code = intent.getIntExtra("code", 0);
                Log.i("JUNE", "onReceive**************code" + code);
                ApplianceInfo applianceInfo = (ApplianceInfo) intent.getSerializableExtra("applianceInfo");
                List<ApplianceInfo> deviceInfos = App.getInstance().getDeviceInfos();
                // Nothing happens, not even a refetch, if the broadcast carries no appliance or
                // App has no cached list yet.
                if (null != applianceInfo && null != deviceInfos)
                {
                    for (int i = 0; i < deviceInfos.size(); i++)
                    {
                        ApplianceInfo info = deviceInfos.get(i);
                        // Codes 4100 and 4101 copy the online flag onto the entry with the same
                        // id; code 4104 finds the entry by the old id and gives it the new id.
                        // Each stops at the first match.
                        if (code == 4100 || code == 4101)
                        {
                            if (info.getApplianceId().equals(applianceInfo.getApplianceId()))
                            {
                                info.setOnlineStatus(applianceInfo.isOnlineStatus());
                                break;
                            }
                        }
                        else if (code == 4104)
                        {
                            if (info.getApplianceId().equals(applianceInfo.getOldApplianceId()))
                            {
                                info.setApplianceId(applianceInfo.getApplianceId());
                                break;
                            }
                        }
                    }
                    // Refetches after patching, so the patched cache is soon replaced by the
                    // server list; the patch only covers the gap until that fetch ends.
                    getDeviceList();
                }
            }
            else if (DELETE_DEVICE_UPDATE.equals(intent.getAction()))
            {
                // If the extra is missing, deviceId is null and equals never matches, so only a
                // redraw of the unchanged list happens.
                String deviceId = intent.getStringExtra(DEVICE_ID_KEY);
                List<ApplianceInfo> deviceInfos = App.getInstance().getDeviceInfos();
                // An empty or null cache skips the redraw entirely, so the lists keep whatever
                // rows they show.
                if (null != deviceInfos && deviceInfos.size() > 0)
                {
                    ApplianceInfo deleteDevice = null;
                    for (ApplianceInfo applianceInfo : deviceInfos)
                    {
                        if (applianceInfo.getApplianceId().equals(deviceId))
                        {
                            deleteDevice = applianceInfo;
                            break;
                        }
                    }

                    if (null != deleteDevice)
                    {
                        // Removes from the list object held by App, so the cached list itself
                        // loses the appliance, not a copy.
                        deviceInfos.remove(deleteDevice);
                    }

                    // Redraws from the trimmed cache; ownership flags on each entry still decide
                    // which list each row lands in.
                    showDeviceList(deviceInfos);
                }

            }
        }
    }

    /**
     * Receives results posted by the SDK query callbacks; every message first closes the loading
     * dialog, and all are ignored once the fragment has no activity.
     */
    @Override
    public void handleMsg(Message msg)
    {
        super.handleMsg(msg);

        dismissLoadDialog();
        if (getActivity() == null)
            return;

        switch (msg.what)
        {
            case 0:
                break;
            case 1:
                // Shows the error text, then sends the user to sign-in for codes 3106, 3205 and
                // 4103; unlike case -1 it leaves the current activity open.
                BaseMessage error = (BaseMessage) msg.obj;
                ToastUtil.show(getActivity(), error.toString());
                if (error.getCode() == 3106 || error.getCode() == 3205 || error.getCode() == 4103)
                    LoginActivity.toSignInActivity(getActivity());
                break;
            case 2:
                //启动EP9AC0空调
                Content.isVirtual = false;
                // what 2 comes from queryDeviceInfo when the query returns functions data, or no
                // functions at all, and opens the air-conditioner screen as a real device.
                startActivity(new Intent(getActivity(), AirConditionActivity.class));
                break;
            case 7:
                // what 7 comes from queryDeviceInfo when the command result is -99; the dialog
                // lets the user pick the function type before the screen opens.
                if (null != functionDialog)
                    functionDialog.show();
                break;
            case -1:
                //设备返回错误
                BaseMessage errorMessage = (BaseMessage) msg.obj;
                // The error code is turned into a message text, and the same three codes as case 1
                // both open sign-in and close this activity.
                ToastUtil.show(getActivity(), StringUtils.errorCodeToString(errorMessage.getCode()));
                if (errorMessage.getCode() == 3106 || errorMessage.getCode() == 3205 || errorMessage.getCode() == 4103)
                {
                    LoginActivity.toSignInActivity(getActivity());
                    getActivity().finish();
                }
                break;
            case -2:
                //失败
                ToastUtil.show(getActivity(), R.string.The_request_is_over_time_Please_Login);
                LoginActivity.toSignInActivity(getActivity());
                getActivity().finish();
                break;
            case GET_DEVICE_LIST:
                getDeviceList();
                break;
        }
    }

    /**
     * Inflates and sets up the layout only on the first call; later calls reuse the same view
     * tree, so list adapters and listeners survive view recreation.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mFragmentLayout == null)
        {
            mFragmentLayout = inflater.inflate(R.layout.fragment_conditioner, container, false);
            setRtView(mFragmentLayout);
            initBar();
            initTopBar();
            isPrepared = true;
        }
        // A view can have only one parent, so the reused layout is detached from its previous
        // container before it is returned; adding it again while still attached would throw.
        ViewGroup p = (ViewGroup) mFragmentLayout.getParent();
        if (p != null)
            p.removeView(mFragmentLayout);

        // The receiver is registered for both actions and not exported, so only broadcasts sent
        // from inside this app reach it; onDestroyView unregisters it.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PollingService.SDK_UPDATE);
        filter.addAction(DELETE_DEVICE_UPDATE);
        ContextCompat.registerReceiver(getActivity(), mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        return mFragmentLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // EventBus registration in onCreate is paired with unregister in onDestroy, so the
        // subscriber methods below receive events for the fragment's whole lifetime.
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Enables rescheduling in the fetch callbacks; the fetch in onResume, which follows
        // onStart, starts the ten-second chain.
        mIsRunning = true;
    }

    @Override
    public void onStop()
    {
        // A refetch already queued can still fire once after this, but its callback will not queue
        // another, so polling ends after at most one more fetch.
        mIsRunning = false;
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 清空预约开关机信息
        Content.on_appoint = null;
        Content.off_appoint = null;
        Content.on_week = "";
        Content.off_week = "";
        // Only registers a receiver if none exists; this one listens for SDK updates only, not for
        // delete notices.
        if (null == mReceiver)
        {
            mReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(PollingService.SDK_UPDATE);
            ContextCompat.registerReceiver(getActivity(), mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Fetches on every resume; the callback then keeps polling while mIsRunning is set.
        getDeviceList();
    }

    PopupWindow popupWindow;

    private ImageView function_iv_cool;
    private ImageView function_iv_heat;
    private ImageView function_iv_cool_heat;
    private ImageView function_iv_cool_fan;

    private Button function_bt_ok;

    /**
     * Exactly one of these flags is set by each function-type click, so updateFunctionDialog shows
     * one check mark and the confirm button maps it to one code.
     */
    boolean isfunction_iv_cool, isfunction_iv_heat, isfunction_iv_cool_heat, isfunction_iv_cool_fan;

    /**
     * 初始化 顶部大条
     **/
    private void initTopBar()
    {
        // Gets the SDK managers before anything else, because the list fetches and deletes started
        // from the views set up below call through mSLKDeviceManager.
        mSLKDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        mSLKUserManager = MSmartSDKHelper.getUserManager();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.myfunctiondialog, null);
        functionDialog = new Dialog(getActivity(), R.style.my_loading_dialog);
        // With both outside-touch and back-key cancel turned off, the dialog closes only through
        // the confirm button, after a type is chosen.
        functionDialog.setCanceledOnTouchOutside(false);
        functionDialog.setCancelable(false);// 不可以用“返回键”取消
        functionDialog.setContentView(view);

        function_iv_cool = view.findViewById(R.id.function_iv_cool);
        function_iv_heat = view.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat = view.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = view.findViewById(R.id.function_iv_cool_fan);

        RelativeLayout popwindo_cool_only = view.findViewById(R.id.function_only_cool);
        RelativeLayout popwindo_heat_only = view.findViewById(R.id.function_only_heat);
        RelativeLayout popwindo_cool_heat = view.findViewById(R.id.function_cool_heat);
        RelativeLayout popwindo_cool_fan = view.findViewById(R.id.function_cool_fan);

        // Every row of the dialog and the confirm button route to onClick, which tells them apart
        // by view id.
        popwindo_cool_fan.setOnClickListener(this);
        popwindo_cool_only.setOnClickListener(this);
        popwindo_heat_only.setOnClickListener(this);
        popwindo_cool_heat.setOnClickListener(this);

        function_bt_ok = view.findViewById(R.id.function_bt_ok);
        function_bt_ok.setOnClickListener(this);

        TextView tv = mFragmentLayout.findViewById(R.id.layout_top_title);
        tv.setText(R.string.Appliance);

        ImageView button_add = mFragmentLayout.findViewById(R.id.layout_top_right_icon);
        // The add icon is hidden but still wired, so onClick keeps a case for it even though only
        // layout_add_device can reach that code by falling through.
        button_add.setVisibility(View.GONE);
        button_add.setImageResource(R.drawable.icon_add);
        button_add.setOnClickListener(this);

        mFragmentLayout.findViewById(R.id.layout_top_left).setVisibility(View.GONE);
        mFragmentLayout.findViewById(R.id.layout_add_device).setOnClickListener(this);
        mFragmentLayout.findViewById(R.id.layout_add_shared_device).setOnClickListener(this);

        mPullToRefresh = mFragmentLayout.findViewById(R.id.layout);
        // 关闭加载更多
        mPullToRefresh.setEnableAutoLoadMore(false);
        // Only pull-down refresh is allowed; it triggers a normal fetch, and the fetch callbacks
        // call finishRefresh on success and on error.
        mPullToRefresh.setEnableLoadMore(false);
        mPullToRefresh.setOnRefreshListener(refreshLayout -> getDeviceList());

        initDeviceListView();
        initSharedDeviceListView();
    }

    /**
     * Binds the owned-device list to its adapter, reusing any existing item list so earlier data
     * stays bound.
     */
    private void initDeviceListView()
    {
        mDeviceListView = mFragmentLayout.findViewById(R.id.device_list_view);

        if (mDeviceItemList == null)
        {
            mDeviceItemList = new ArrayList<>();
        }

        mDeviceListAdapter = new HomeDeviceAdapter(getActivity(), mDeviceItemList);
        mDeviceListView.setAdapter(mDeviceListAdapter);
        mDeviceListView.setOnItemClickListener((parent, view, position, id) -> {
            // 点击设备 展示
            HomeDeviceAdapter.DeviceItemData deviceItemData = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(position);
            // Rows that are not data rows carry no appliance, so taps on them are ignored.
            if (deviceItemData.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA)
            {
                return;
            }

            Content.currDevice = deviceItemData.getApplianceInfo();
            // Unlike the shared list, a tap here also looks up the full device by id and stores it
            // as the current device in Content and App.
            Content.mCurrentDevice = App.getInstance().getDeviceById(deviceItemData.getApplianceInfo().getApplianceId());
            App.getInstance().setCurrentDevice(Content.mCurrentDevice);

            if (null == Content.currDevice)
            {
                return;
            }
            else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xA1".toUpperCase()))
            {
                // 进入除湿机
                if (Content.currDevice.isOnlineStatus())
                {
                    queryB5ForDehumi();
                }
                else
                {
                    // An offline device is not opened; the list is refetched so the shown status
                    // catches up, and a toast explains why.
                    getDeviceList();
                    ToastUtil.show(getActivity(), R.string.Deviceisoffline);
                }

            }
            else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xAC".toUpperCase()))
            {
                // 进入空调
                if (Content.currDevice.isOnlineStatus())
                {
                    queryDeviceInfo();
                }
                else
                {
                    getDeviceList();
                    ToastUtil.show(getActivity(), R.string.Deviceisoffline);
                }
            }
        });

        // Returning true consumes the long press, so no normal click follows it; delete is offered
        // only when the row has an appliance.
        mDeviceListView.setOnItemLongClickListener((parent, view, position, id) -> {
            // 长按 删除设备
            HomeDeviceAdapter.DeviceItemData deviceItemData = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(position);
            if (deviceItemData.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA)
            {
                return true;
            }
            ApplianceInfo appliance = deviceItemData.getApplianceInfo();
            if (appliance != null)
            {
                showDeleteDialog(appliance.getApplianceId());
            }
            return true;
        });
    }

    /**
     * Same setup as initDeviceListView for shared devices, except a tap sets only
     * Content.currDevice and not the current device in Content or App.
     */
    private void initSharedDeviceListView()
    {
        mSharedDeviceListView = mFragmentLayout.findViewById(R.id.shared_device_list_view);

        if (mSharedDeviceItemList == null)
        {
            mSharedDeviceItemList = new ArrayList<>();
        }

        mSharedDeviceListAdapter = new HomeDeviceAdapter(getActivity(), mSharedDeviceItemList);
        mSharedDeviceListView.setAdapter(mSharedDeviceListAdapter);
        mSharedDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击设备 展示
                HomeDeviceAdapter.DeviceItemData deviceItemData = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(position);
                if (deviceItemData.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA) {
                    return;
                }

                Content.currDevice = deviceItemData.getApplianceInfo();

                if (null == Content.currDevice) {
                    return;
                } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xA1".toUpperCase())) {
                    // 进入除湿机
                    if (Content.currDevice.isOnlineStatus()) {
                        queryB5ForDehumi();
                    } else {
                        getDeviceList();
                        ToastUtil.show(getActivity(), R.string.Deviceisoffline);
                    }

                } else if (Content.currDevice.getApplianceType().toUpperCase().equals("0xAC".toUpperCase())) {
                    // 进入空调
                    if (Content.currDevice.isOnlineStatus()) {
                        queryDeviceInfo();
                    } else {
                        getDeviceList();
                        ToastUtil.show(getActivity(), R.string.Deviceisoffline);
                    }
                }
            }
        });

        mSharedDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 长按 删除设备
                HomeDeviceAdapter.DeviceItemData deviceItemData = (HomeDeviceAdapter.DeviceItemData) parent.getItemAtPosition(position);
                if (deviceItemData.getType() != HomeDeviceAdapter.TYPE_ITEM_DATA) {
                    return true;
                }
                ApplianceInfo appliance = deviceItemData.getApplianceInfo();
                if (appliance != null) {
                    showDeleteDialog(appliance.getApplianceId());
                }
                return true;
            }
        });
    }

    /**
     * Shows the check mark of the one selected type and hides the other three; with no flag set it
     * changes nothing.
     */
    public void updateFunctionDialog() {
        if (isfunction_iv_cool) {
            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfunction_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfunction_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (isfunction_iv_cool_fan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when fine location is not granted, meaning a request is still needed; onClick
     * relies on this reading.
     */
    private boolean checkLocationPermission() {
        boolean hasFinePermission =
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED;
        return hasFinePermission;
    }

    private void requestLocationPermission() {
        // Asks for fine and coarse location together with request code 103; the network setup flow
        // is not started from this method.
        ActivityCompat.requestPermissions(getActivity(),
                new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                103);
    }

    private void jumpToConfigNetFlow() {
        // 当前连接的不是设备AP时，记录为路由器SSID
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getContext()))) {
            DataBase.getInstance().getDeviceConfigBean()
                    .setRouterSSID(DeviceConnectUtil.getCurrentSSID(getContext()));
        }

        // Copies whichever router SSID is stored, fresh or kept from before, into the static that
        // the setup screens read.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();

        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(getContext());
        navigate(ChooseMethodActivity.class);
    }

    /***
     * 当前fragment的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // One handler for the function dialog, the add buttons and the top bar, chosen by view id.
        switch (v.getId()) {

            //  只制冷
            case R.id.function_only_cool:
                isfunction_iv_cool = true;
                isfunction_iv_heat = false;
                isfunction_iv_cool_heat = false;
                isfunction_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            //  只制热
            case R.id.function_only_heat:
                isfunction_iv_heat = true;
                isfunction_iv_cool = false;
                isfunction_iv_cool_heat = false;
                isfunction_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            //  制冷制热.

            case R.id.function_cool_heat:
                isfunction_iv_cool_heat = true;
                isfunction_iv_cool = false;
                isfunction_iv_heat = false;
                isfunction_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            //  制冷送风.
            case R.id.function_cool_fan:
                isfunction_iv_cool_fan = true;
                isfunction_iv_cool_heat = false;
                isfunction_iv_cool = false;
                isfunction_iv_heat = false;
                updateFunctionDialog();
                break;
            //  确认.
            case R.id.function_bt_ok:
                if (isfunction_iv_cool || isfunction_iv_heat || isfunction_iv_cool_heat
                        || isfunction_iv_cool_fan) {
                    // Maps the chosen type to a function code: cool only gives 0, cool and heat
                    // gives 1, heat only gives 2, cool and fan gives 3. For example, tapping heat
                    // only then OK passes 2.
                    int tempfun = 0;
                    if (isfunction_iv_cool)
                        tempfun = 0;
                    else if (isfunction_iv_heat)
                        tempfun = 2;
                    else if (isfunction_iv_cool_heat)
                        tempfun = 1;
                    else if (isfunction_iv_cool_fan)
                        tempfun = 3;

                    // Both statics receive the function set built from the chosen code for the
                    // current device before the air-conditioner screen starts.
                    Content.funcs = mApi.setFunctions(Content.currDevice, tempfun,
                            MideaSharePerference.getInstance(getActivity()));
                    Content.currFuncs = mApi.setFunctions(Content.currDevice, tempfun,
                            MideaSharePerference.getInstance(getActivity()));
                    functionDialog.dismiss();
                    startActivity(new Intent(getActivity(), AirConditionActivity.class));
                    Content.isVirtual = false;
                } else
                    ToastUtil.show(getActivity(), R.string.Please_choose_the_device_type);

                break;
            case R.id.layout_add_device:
                // If the reminder preference is not set, the reminder dialog handles the rest and
                // the case breaks; otherwise control falls through into the next case and goes
                // straight to the permission check.
                if (!SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
                    showReminderDialog();
                    break;
                }
            case R.id.layout_top_right_icon:
                // Without fine location the permission request is made and the flow stops here;
                // with it granted the network setup flow starts.
                if (checkLocationPermission()) {
                    requestLocationPermission();
                } else {
                    jumpToConfigNetFlow();
                }
                break;
            case R.id.layout_add_shared_device:
                Intent intent = new Intent(getActivity(), ConfigNet3_1.class);
                // Opens the network setup screen with SCALE_TYPE 1 for the shared-device entry;
                // the top-left case opens the same screen without that extra.
                intent.putExtra("SCALE_TYPE", 1);
                navigate(intent);
                break;
            case R.id.layout_top_left:
                startActivity(new Intent(getContext(), ConfigNet3_1.class));
                break;
        }
    }


    /**
     * Fetches all devices from the SDK and, on success, rebuilds the App cache, redraws, queues
     * the next poll and queries location settings. On error only the poll and refresh-end happen.
     */
    public void getConfiguredDeviceList() {
        Log.i("JUNE", "--------------DeviceList  begin -------------");
        // 调用接口获取设备列表
        mSLKDeviceManager.getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                Log.i("JUNE", com.branoro.aircondition.obm.tools.StringUtils.handleErrorMessage(errorMessage));
                if (mIsRunning)
                {
                    // Removing any queued fetch first keeps a single pending refetch, so
                    // pull-to-refresh and broadcasts do not stack extra ten-second timers.
                    getHandler().removeMessages(GET_DEVICE_LIST);
                    getHandler().sendEmptyMessageDelayed(GET_DEVICE_LIST, GET_DEVICE_TIME);
                }
                if (null != mPullToRefresh)
                {
                    mPullToRefresh.finishRefresh();
                }
            }

            @Override
            public void onComplete(List<Bundle> data) {
                Log.i("JUNE", "deviceSize = " + data.size());
                // Each bundle becomes one appliance entry built from the keys read below; a
                // missing string key leaves that field null and a missing boolean key leaves it
                // false.
                List<ApplianceInfo> deviceInfo = new ArrayList<>();
                ApplianceInfo applianceInfo;
                for (Bundle b : data) {
                    applianceInfo = new ApplianceInfo();
                    applianceInfo.setApplianceId(b.getString("deviceID"));
                    applianceInfo.setName(b.getString("deviceName"));
                    applianceInfo.setOnlineStatus(b.getBoolean("isOnline"));
                    applianceInfo.setApplianceType(b.getString("deviceType"));
                    applianceInfo.setApplianceSN(b.getString("deviceSN"));
                    applianceInfo.setActiveStatus(b.getBoolean("isActivated"));
                    applianceInfo.setDeviceOwner(b.getBoolean("isDeviceOwner"));
                    deviceInfo.add(applianceInfo);
                }
                Log.i("JUNE", "deviceInfo-->" + deviceInfo.toString());
                // 将获取的数据存放到静态变量
                App.getInstance().setDeviceInfos(deviceInfo);
                Content.device_size = deviceInfo.size();

                showDeviceList(deviceInfo);

                if (mIsRunning)
                {
                    getHandler().removeMessages(GET_DEVICE_LIST);
                    getHandler().sendEmptyMessageDelayed(GET_DEVICE_LIST, GET_DEVICE_TIME);
                }

                if (null != mPullToRefresh)
                {
                    mPullToRefresh.finishRefresh();
                }

                // Runs last, after the cache is set, and works on App's device list.
                getLbsConfig();
            }
        });
    }

    /**
     * Rebuilds both adapter lists from the given appliances by the owner flag: three appliances
     * with two owned give two owned rows, one shared row and three entries in the combined list.
     * An empty input empties both lists.
     */
    private void showDeviceList(List<ApplianceInfo> applianceInfos)
    {
        if (null == mAllDeviceItemList)
        {
            mAllDeviceItemList = new ArrayList<>();
        }
        if (mDeviceItemList == null)
        {
            mDeviceItemList = new ArrayList<>();
        }
        if (mSharedDeviceItemList == null)
        {
            mSharedDeviceItemList = new ArrayList<>();
        }

        // Clearing before adding keeps the lists from piling up duplicate rows across repeated
        // fetches.
        mAllDeviceItemList.clear();
        mDeviceItemList.clear();
        mSharedDeviceItemList.clear();

        for (ApplianceInfo applianceInfo : applianceInfos)
        {
            // 区分普通设备与共享设备
            boolean isOwner = applianceInfo.isDeviceOwner();
            if (isOwner)
            {
                mDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DATA, applianceInfo));
            }
            else
            {
                mSharedDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DATA, applianceInfo));
            }
            mAllDeviceItemList.add(new HomeDeviceAdapter.DeviceItemData(HomeDeviceAdapter.TYPE_ITEM_DATA, applianceInfo));
        }

        // Both adapters are notified because an appliance's ownership can move it from one list to
        // the other.
        mDeviceListAdapter.notifyDataSetChanged();
        mSharedDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Single entry point for a fetch, used by the receiver, handler, resume, refresh and offline
     * taps.
     */
    private void getDeviceList() {
        getConfiguredDeviceList();
    }

    /**
     * 查询除湿机
     */
    private void queryB5ForDehumi() {
        // Needs a selected device; without one no loading dialog is shown and no command is sent.
        if (Content.currDevice == null)
            return;
        showLoadDialog();
        mApi.transportCmdB5ForDeHumi(Content.currDevice,
                MideaSharePerference.getInstance(getActivity().getApplicationContext()),
                new CommandB5DeHumiResponse() {
                    @Override
                    public void notifyData(DeviceBean deviceStatus) {
                        dismissLoadDialog();
                        // A status reply only updates the static current status and opens no
                        // screen; any other reply is treated as dehumidifier functions and opens
                        // the screen.
                        if (deviceStatus instanceof DeviceStatus) {
                            Content.currstatus = (DeviceStatus) deviceStatus;
                        } else {
                            Intent intent = new Intent(getActivity(), DehumidifierActivity.class);
                            // A null reply still opens the dehumidifier screen, just without the
                            // AutoDehumi and functions extras.
                            if (deviceStatus != null) {
                                DeHumiFunctions functions = (DeHumiFunctions) deviceStatus;
                                intent.putExtra("AutoDehumi", functions.AutoDehumi);
                                intent.putExtra("DeHumiFunctions_KEY", functions);
                            }
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage error, DeHumiFunctions functions) {
                        dismissLoadDialog();
                        // On error the dehumidifier screen still opens, carrying whatever
                        // functions came with the error.
                        Intent intent = new Intent(getActivity(), DehumidifierActivity.class);
                        if (functions != null) {
                            intent.putExtra("AutoDehumi", functions.AutoDehumi);
                            intent.putExtra("DeHumiFunctions_KEY", functions);
                        }
                        startActivity(intent);
                    }
                });
    }

    /**
     * 据查询到的设备信息，发消息通知主线程判断空调类型，进而进入相应的空调界面
     */
    private void queryDeviceInfo() {
        // Queries the selected air conditioner; the callback posts what 2 to open the screen
        // directly, what 7 to ask for the function type first, or what -1 with the error.
        showLoadDialog();
        mApi.queryDeviceInfo(Content.currDevice,
                MideaSharePerference.getInstance(getActivity().getApplicationContext()),
                new QueryDeviceInfoResponse() {
                    @Override
                    public void notifyData(int command, DeviceBean status, DeviceBean functions) {
                        Log.i("li_y", "null == funcs " + (null == functions));
                        // No functions data, or status data in its place, opens the screen at
                        // once; the return skips dismissLoadDialog here, but handleMsg closes the
                        // dialog when the message arrives.
                        if (functions instanceof DeviceStatus || functions == null) {
                            getHandler().sendEmptyMessage(2);
                            return;
                        } else if (command == 0) {
                            Content.funcs = Content.currFuncs = (CmdB5) functions;
                            Log.i("yun", "B5*  " + Content.currFuncs.toString());
                            getHandler().sendEmptyMessage(2);
                        } else if (command == -99) {
                            Content.funcs = Content.currFuncs = (CmdB5) functions;
                            Log.i("yun", "B5**  " + Content.currFuncs.toString());
                            getHandler().sendEmptyMessage(7);
                        }
                        dismissLoadDialog();
                    }

                    @Override
                    public void notifyErrorData(BaseMessage error, DeviceBean status, DeviceBean functions) {
                        dismissLoadDialog();
                        getHandler().obtainMessage(-1, error).sendToTarget();
                    }
                });
    }

    /**
     * 对话框确认后需要处理的事情
     **/
    public void showReminderDialog() {
        // The agree icon toggles on each tap, and OK saves its state as the reminder preference,
        // so unchecking it makes the reminder appear again next time.
        ReminderDialog.Builder builder = new ReminderDialog.Builder(getActivity());
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView ivAgree = view.findViewById(R.id.iv_agree);
                ivAgree.setSelected(!ivAgree.isSelected());
            }
        });
        builder.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "isRemindered", builder.getAgreeImg().isSelected());
                builder.getDialog().dismiss();
                // Continues into network setup directly; the location permission check done by the
                // top-right path is not repeated here.
                jumpToConfigNetFlow();
            }
        });
        builder.create().show();
    }

    /**
     * On confirm, sends a module reset and the server delete at the same time without waiting for
     * either, and closes the dialog at once.
     */
    public void showDeleteDialog(final String applianceId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reset result is not used; both callbacks are empty, so the delete goes ahead
                // whatever the reset returns.
                BusinessApi.getInstance().resetWiFiModule(applianceId, new MSmartDataCallback<byte[]>() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {

                    }

                    @Override
                    public void onComplete(byte[] data) {

                    }
                });

                mSLKDeviceManager.deleteDevice(applianceId, new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        if (null == getActivity()) {
                            return;
                        }
                        ToastUtil.show(getActivity(), StringUtils.handleErrorMessage(errorMessage));
                    }

                    @Override
                    public void onComplete() {
                        // Success only shows a toast; the lists are not changed here, so the row
                        // goes away on the next fetch or a DELETE_DEVICE_UPDATE broadcast.
                        ToastUtil.show(getActivity(), R.string.delete_device_successful);
                    }
                });

                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Stops the polling service and drops every queued handler message, including a pending
     * refetch, so no fetch fires after destruction.
     */
    @Override
    public void onDestroy() {
        PollingUtils.stopPolling(getActivity(), PollingService.class,
                PollingService.ACTION);
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters the receiver from onCreateView; if the activity is already gone this is skipped.
     */
    @Override
    public void onDestroyView() {
        if (null != getActivity()) {
            getActivity().unregisterReceiver(mReceiver);
        }

        super.onDestroyView();
    }

    /**
     * Closes any loading dialog still open from a query whose callback has not arrived.
     */
    @Override
    public void onDetach() {
        dismissLoadDialog();
        super.onDetach();
    }

    /**
     * Dismisses the popup, if one exists, when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Called after every successful fetch, so location settings are queried again every polling
     * cycle.
     */
    private void getLbsConfig()
    {
        queryAllDeviceLbsConfig();
    }

    /**
     * 查询当前已绑定的所有设备的LBS配置
     */
    private void queryAllDeviceLbsConfig() {
        // Only air conditioners the user owns and that are online are queried, without toasts;
        // shared, offline and dehumidifier devices are skipped.
        for (Device device : App.getInstance().getDeviceList()) {
            if ("0xAC".equals(device.getType())) {
                if (device.isOwner() && device.isOnline()) {
                    queryDeviceLbsConfig(device.getApplianceInfo().getApplianceId(), false);
                }
            }
        }
    }

    /**
     * 查询某设备的lbs配置
     *
     * @param deviceId
     */
    private void queryDeviceLbsConfig(String deviceId, boolean isNeedToast) {
        // The fixed text is passed as the first argument of every query made from this fragment.
        GeoHelper.queryDeviceLbsConfig("MainFragment Geofence", deviceId, isNeedToast);
    }

    /**
     * Runs on the main thread for each geo event: re-queries that one device with a toast, then
     * posts an execute event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGeoData(GeoEvent event) {
        queryDeviceLbsConfig(event.getApplianceId(), true);
        EventBus.getDefault().post(new LbsExecuteEvent());
    }

    private void onLoad()
    {

    }

    /**
     * Main-thread subscriber for the event posted by updateGeoData; its body is empty, so
     * receiving it has no effect in this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseLbsExecuteEvent(LbsExecuteEvent event) {
    }
}
