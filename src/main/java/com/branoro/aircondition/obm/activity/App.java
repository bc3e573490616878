/*
 * Serves as the process-wide application object and runs the startup sequence: crash reporting,
 * image loading, social and push SDKs, the smart-device SDK, activity tracking, geofencing and
 * network monitoring. When a user is logged in, it fetches the household device list and merges
 * each entry into the shared Device objects from the parent class. It then fires a chain of
 * staggered queries for each online device. A single Handler drives two self-rescheduling
 * runnables that refresh the list every 55 s and the current device's status every 19 s. Static
 * state (the instance, the activity list and dialog/music flags) is shared with the rest of the
 * app.
 */
package com.branoro.aircondition.obm.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.branoro.ac.meisdk.common.BuildConfig;
import com.branoro.ac.meisdk.common.MeiSDKListener;
import com.branoro.ac.meisdk.common.MideaMeiSDK;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.geo.GeoNetAvailableIntentService;
import com.branoro.aircondition.obm.activity.geo.GeofenceManager;
import com.branoro.aircondition.obm.event.DeviceRefreshedNotifyEvent;
import com.branoro.aircondition.obm.event.NetAvailableEvent;
import com.branoro.aircondition.obm.music.MusicModeEnum;
import com.branoro.aircondition.obm.newversion.application.MethodCollection;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.recevier.NetworkStatusReceiver;
import com.branoro.aircondition.obm.report.LogReportHelper;
import com.branoro.aircondition.obm.review.BoxHelper;
import com.branoro.aircondition.obm.service.LogDumpService;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.ImageLoaderUtils;
import com.branoro.aircondition.obm.tools.RxSchedulerHelper;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.Content;
import com.branoro.event.ReportEvent;
import com.branoro.fcm.MyFirebaseMessagingService;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
@ReportsCrashes(mailTo = "support@mail.example")
public class App extends MethodCollection {
    public static final String TAG = App.class.getSimpleName();

    /**
     * Set in onCreate after BoxHelper.init, BuildConfig.init and initUM, so getInstance() returns
     * null until that point, including inside those three calls.
     */
    private static App instance;
    /**
     * Filled both by the lifecycle callback and by the static add(); an activity added through
     * both appears twice, and each remove drops only one occurrence because ArrayList.remove
     * removes the first match.
     */
    private static ArrayList<Activity> activityList = new ArrayList<>();
    /**
     * Replaced as a whole list on each successful device refresh; null until the first one
     * completes.
     */
    private List<ApplianceInfo> deviceInfos;

    public static MusicModeEnum musicModeEnum;
    public static boolean isMusicOpen = false;
    public static boolean isCloseMigrateTips;//迁移提示
    public static boolean isShowWaterTankSkewDialog = false;    // 水箱倾斜弹窗提示
    public static boolean isShowWaterFullDialog = false;        // 水箱满水弹窗提示

    /**
     * A null mode is stored as an empty string, so readers of CURRENT_MUSIC_MODE get a string
     * rather than a missing value; this requires getInstance() to be non-null already.
     */
    public static void setCurrentMusicMode(String musicMode) {
        SharedPreferencesTool.put(getInstance(), "CURRENT_MUSIC_MODE", (musicMode == null ? "" : musicMode.toString()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes packed into them can
        // be loaded on platform versions without native multidex.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BoxHelper.init(this, false);
        BuildConfig.init();
        initUM();
        instance = this;

        // Wrapped so a crash-reporter setup failure is only printed and does not abort the rest of
        // startup.
        try {
            ACRA.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoaderUtils.initImageLoader(this);
        // BIND_AUTO_CREATE creates LogDumpService if it is not running and keeps it alive while
        // bound; the connection only logs on connect and does nothing on disconnect.
        bindService(new Intent(this, LogDumpService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                L.i("onServiceConnected", "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
        initGlide();

        initFacebook();
        initTwitter();
        // Must run before queryDeviceList, because the device query and isLogin go through the SDK
        // that initSlk configures.
        initSlk();
        initMeiSDK();
        registerActivityLifecycleCallbacks();

        // 查询设备列表
        queryDeviceList();

        // 初始化 Firebase
        initFirebase();

        L.i("JUNE", "isLogin=" + isLogin());
        // 初始化地理围栏
        GeofenceManager.init(this);
        // 注册网络状态广播
        registerNetworkReceiver();
        // 注册事件总线
        EventBus.getDefault().register(this);
    }

    /**
     * Public and read elsewhere; stays null until initGlide runs in onCreate.
     */
    public RequestOptions mGlideOptions;

    private void initGlide() {
        // Images are center-cropped and loaded at low priority. The memory cache is skipped and
        // DiskCacheStrategy.ALL caches both source and transformed data on disk, so repeat loads
        // come from disk.
        mGlideOptions = new RequestOptions()
                .centerCrop()
                .priority(Priority.LOW)
                .skipMemoryCache(true)//不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private void initFirebase() {
        try {
            //Initialize the Firebase SDK if it hasn't already been initialized.
            FirebaseApp.initializeApp(getApplicationContext());

            //Get the instance ID token of the app.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            try {
                                // On success the token is stored under "token_id" before being
                                // sent to the server; on failure an empty string is sent instead
                                // and nothing is stored.
                                if (task.isSuccessful()) {

                                    String tokenId = task.getResult();

                                    SharedPreferencesTool.put(getInstance().getApplicationContext(), "token_id", tokenId);

                                    L.i(TAG, "FirebaseInstanceId token received");

                                    //send token to server
                                    MyFirebaseMessagingService.sendRegistrationToServer(tokenId);
                                } else {
                                    MyFirebaseMessagingService.sendRegistrationToServer("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUM() {
    }


    private void initHandler() {
        if (mHandler != null) {
            mHandler = new Handler();
        }
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initTwitter() {
        // The consumer key and secret come from string resources, so changing them needs only
        // resource edits.
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(
                        getResources().getString(R.string.twitter_key),
                        getResources().getString(R.string.twitter_secret)))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }


    private void initMeiSDK() {
        // Initializes the SDK singleton with the production environment; every listener callback
        // has an empty body, so share, alarm, URL, unread-count and customer-service events are
        // ignored here.
        MideaMeiSDK.getInstance().initMeiSDK(this, new MeiSDKListener() {
            @Override
            public void onShareClicked(String type, String title, String content, String url, Bitmap contentBitmap, Context context) {
            }

            @Override
            public void onAlarmReceive(Context context, String alarmJSONString) {
            }

            @Override
            public void onSpecialUrlClicked(Context context, String url) {
            }

            @Override
            public void onUnreadNotificationCountChanged(int unreadNotificationCount) {
            }

            @Override
            public void onCustomServiceClicked(Context context) {
            }
        }, MideaMeiSDK.Environment.ENVIRONMENT_PRODUCT);
    }

    /**
     * 1000 * 55 = 55000 ms between device-list refreshes.
     */
    private static final int ACTION_REFRESH_DEVICE_LIST_PER_TIME = 1000 * 55;
    /**
     * 1000 * 19 = 19000 ms between status refreshes of the current device.
     */
    private static final int ACTION_REFRESH_DEVICE_STATUS_PER_TIME = 1000 * 19;
    /**
     * Message what codes that handleMsg switches on; they are posted by mRunnable and
     * mStatusRunnable.
     */
    private static final int ACTION_REFRESH_DEVICE_LIST = 103;
    private static final int ACTION_REFRESH_DEVICE_STATUS = 104;
    /**
     * Bound to the thread that constructs App, which is the main thread, so handleMsg and the
     * timer runnables run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    /**
     * Public so that a Handler installed through setHandler can delegate to it; any what other
     * than the two refresh codes is ignored.
     */
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case ACTION_REFRESH_DEVICE_LIST:
                updateSDKDeviceList();
                break;
            case ACTION_REFRESH_DEVICE_STATUS:
                // Returning here also skips the red-point broadcast, which otherwise is sent on
                // every status tick even when no device was queried.
                if (null == getDeviceList()) {
                    return;
                }
                for (Device device : getDeviceList()) {
                    // Compares by reference with getCurrentDevice(), so only the exact shared
                    // instance is polled, and only when it is online and no control command is in
                    // progress.
                    if (device == getCurrentDevice() && device != null && device.isOnline()) {
                        if (!isControlling()) {
                            device.queryStatusData();
                            // B5 is fetched only while still missing, 300 ms after the status
                            // query; B1 follows at 500 ms when needQueryB1 says so. The offsets
                            // keep the requests from going out together.
                            if (device.getB5() == null) {
                                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        device.queryB5Data();
                                    }
                                }, 300L);
                            }

                            if (device.needQueryB1()) {
                                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        device.queryStatusDataB1();
                                    }
                                }, 500L);
                            }
                            if (device.isDM()) {
                                device.queryDMData();
                            }
                        }
                    }
                }
                L.i("JUNE", "isHaveFirmwareUpdateVersion=" + isHaveFirmwareUpdateVersion());
                // Sent through LocalBroadcastManager, so only receivers registered in this process
                // for "ACTION_RED_POINT_UPDATE" get it.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_RED_POINT_UPDATE"));
                break;
            default:
                break;
        }
    }

    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Keeps activityList limited to activities that are still alive, so exit() does
                // not finish destroyed ones.
                activityList.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
                try {
                    // Runs only while AppStatusManager still holds -1. If the created activity is
                    // the launcher activity (or no launcher name is found), the status becomes 2.
                    // Otherwise the launcher is restarted in a cleared new task and the current
                    // activity is finished.
                    if (-1 == AppStatusManager.getInstance().appStatus) {
                        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                        // A null launch intent or component throws here; the catch below only
                        // prints it, so the activity opens normally.
                        String launchName = launchIntent.getComponent().getClassName();
                        String className = activity.getComponentName().getClassName();
                        if (TextUtils.isEmpty(launchName) || launchName.equals(className)) {
                            AppStatusManager.getInstance().setAppStatus(2);
                        } else {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(launchIntent);
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断用户是否登陆
     *
     * @return 登陆返回true，否则返回false
     */
    public boolean isLogin() {
        // Login is judged only by a non-empty user ID from the SDK user manager.
        return StringUtils.isNotEmpty(MSmartSDKHelper.getUserManager().getUserID());
    }

    /**
     * 查询设备列表
     */
    public void queryDeviceList() {
        if (!isLogin()) {
            return;
        }

        // Loads the list immediately, then starts the timers; a second call reloads the list but
        // does not restart the timers because of isTimerStared.
        updateSDKDeviceList();
        startTimerToRefreshDeviceList();
    }

    /**
     * 更新整个家庭下的设备列表
     *
     * @param dataCallback 更新设备状态回调接口
     */
    public void updateSDKDeviceList(final MSmartDataCallback<List<Bundle>> dataCallback) {
        if (!isLogin()) {
            return;
        }

        // On error the failure is only forwarded to dataCallback, when there is one; the device
        // list, deviceInfos and device_size stay as they were and no refresh event is posted.
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (dataCallback != null) {
                    dataCallback.onError(errorMessage);
                }
            }

            @Override
            public void onComplete(List<Bundle> deviceList) {
                List<ApplianceInfo> applianceList = new ArrayList<>();
                List<Device> devices = new ArrayList<>();
                // One ApplianceInfo and one Device are produced per bundle, in the order the
                // server returns them, so both lists have the same length and order.
                for (Bundle bundle : deviceList) {
                    ApplianceInfo info = new ApplianceInfo();
                    info.setApplianceId(bundle.getString("deviceID"));
                    info.setName(bundle.getString("deviceName"));
                    info.setOnlineStatus(bundle.getBoolean("isOnline"));
                    info.setApplianceType(bundle.getString("deviceType"));
                    info.setApplianceSN(bundle.getString("deviceSN"));
                    info.setActiveStatus(bundle.getBoolean("isActivated"));
                    info.setDeviceOwner(bundle.getBoolean("isDeviceOwner"));
                    applianceList.add(info);

                    // The result is dereferenced right away, so getDeviceById must return a Device
                    // for every ID; reusing the shared instance keeps references held elsewhere,
                    // such as getCurrentDevice(), valid.
                    final Device device = getDeviceById(info.getApplianceId());
                    device.setDeviceId(bundle.getString("deviceID"));
                    device.setName(bundle.getString("deviceName"));
                    device.setOnline(bundle.getBoolean("isOnline"));

                    device.setType(bundle.getString("deviceType"));
                    device.setSn(bundle.getString("deviceSN"));
                    device.setActive(bundle.getBoolean("isActivated"));
                    device.setOwner(bundle.getBoolean("isDeviceOwner"));
                    // An existing ApplianceInfo is updated field by field instead of replaced, so
                    // code still holding the old object sees the new values.
                    if (device.getApplianceInfo() == null) {
                        device.setApplianceInfo(info);
                    } else {
                        ApplianceInfo applianceInfo = device.getApplianceInfo();
                        applianceInfo.setApplianceId(info.getApplianceId());
                        applianceInfo.setName(info.getName());
                        applianceInfo.setOnlineStatus(info.isOnlineStatus());
                        applianceInfo.setApplianceType(info.getApplianceType());
                        applianceInfo.setApplianceSN(info.getApplianceSN());
                        applianceInfo.setActiveStatus(info.isActiveStatus());
                        applianceInfo.setDeviceOwner(info.isDeviceOwner());
                    }

                    // Offline devices get no queries. For an online one, the status query is sent
                    // at once. The A0 query goes at 200 ms (only for type "0xAC" with an empty A0
                    // label), B5 at 400 ms and B1 at 600 ms. The express, DM and firmware queries
                    // are sent immediately after these are scheduled.
                    if (device.isOnline()) {
                        device.queryStatusData();
                        // 空调设备尚未获取到A0信息时查询A0
                        if ("0xAC".equals(device.getType()) && TextUtils.isEmpty(device.getEnableIONByA0Label())) {
                            RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    device.queryDeviceA0();
                                }
                            }, 200L);
                        }
                        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                device.queryB5Data();
                            }
                        }, 400L);
                        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                device.queryStatusDataB1();
                            }
                        }, 600L);
                        device.queryExpress();
                        device.queryDMData();
                        device.queryFirmwareVersion();
                    }
                    devices.add(device);
                }

                // Caches are updated before the caller's callback and before the EventBus event,
                // so listeners reading getDeviceInfos or the device list see the new data.
                setDeviceInfos(applianceList);
                updateDeviceList(devices);
                // Content.device_size equals the number of bundles returned, including offline
                // devices.
                Content.device_size = applianceList.size();
                if (dataCallback != null) {
                    dataCallback.onComplete(deviceList);
                }

                // 更新设备列表
                EventBus.getDefault().post(new DeviceRefreshedNotifyEvent());
            }
        }, true);
    }

    private void updateSDKDeviceList() {
        if (!isLogin()) {
            return;
        }

        // Passing null means results update only the shared state and the refresh event;
        // onComplete and onError have no caller to notify.
        updateSDKDeviceList(null);
    }


    public void initSlk() {
        // The static Constant fields are filled before SDK initialization so the same values can
        // be read elsewhere.
        Constant.APPID = getResources().getString(R.string.appId);
        Constant.APPKEY = getResources().getString(R.string.appKey);
        Constant.SRC = getResources().getString(R.string.src);
        try {
            // An init failure is logged but not rethrown; the configuration calls below still run
            // on the singleton.
            MSmartSDK.getInstance().initSDKWithAppID(getApplicationContext(), Constant.APPID, Constant.APPKEY, Constant.SRC);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("initSlk", e);
        }
        MSmartSDK.getInstance().enableLog(false);
        MSmartSDK.getInstance().setNeedActiveEmail(true);
        // The argument is a regular-expression pattern used by the SDK to match device
        // access-point names.
        MSmartSDK.getInstance().setSSIDPrefix("(net|midea)");
    }

    private void registerNetworkReceiver() {
        // The receiver is referenced only by the registration, so it stays registered for the life
        // of the process.
        NetworkStatusReceiver receiver = new NetworkStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    public static App getInstance() {
        return instance;
    }


    public void setDeviceInfos(List<ApplianceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public List<ApplianceInfo> getDeviceInfos() {
        return deviceInfos;
    }


    public static void add(Activity activity) {
        activityList.add(activity);
    }

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every tracked activity, then System.exit(0) ends the process, so finish callbacks
     * that have not run yet may never run.
     */
    public static void exit() {
        for (Activity activity : activityList)
            activity.finish();
        System.exit(0);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only the thread name and the throwable's message are logged; the stack trace is not
        // recorded.
        L.i("ExceptionLog", "uncaughtException thread=" + thread.getName()
                + ",ex=" + throwable.getMessage());
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Runnables already posted stay on the previous handler; their next repost goes through
     * getHandler(), so the loop moves to the new handler after one cycle. Messages then reach
     * handleMsg only if the new handler forwards them.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Set once and never cleared in this class, so the refresh timers start at most once per
     * process.
     */
    boolean isTimerStared = false;

    /**
     * 启动定时器，定时刷新设备列表及设备状态
     */
    private void startTimerToRefreshDeviceList() {
        if (isTimerStared) {
            return;
        }

        // Removes only mRunnable before posting, so a call with the flag still false leaves no
        // duplicate list-refresh loop on the handler.
        stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            // If no handler exists, nothing is posted, but the flag is still set, so later calls
            // will not start the timers.
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_DEVICE_LIST_PER_TIME);
            getHandler().postDelayed(mStatusRunnable, ACTION_REFRESH_DEVICE_STATUS_PER_TIME);
        }
        isTimerStared = true;
    }

    /**
     * 关闭定时刷新设备列表的定时器
     */
    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * Reposts itself 55 s ahead before sending the list-refresh message, so the loop continues
     * even if handling the message throws. Example: start at t=0, first refresh at 55 s, the next
     * at 110 s.
     */
    Runnable mRunnable = () -> {
        refreshDeviceDisplay();
        getHandler().sendEmptyMessage(ACTION_REFRESH_DEVICE_LIST);
    };

    /**
     * Same self-rescheduling pattern on a 19 s period: status ticks at 19 s, 38 s, 57 s and so on,
     * separate from the list loop.
     */
    Runnable mStatusRunnable = () -> {
        refreshDeviceStatus();
        getHandler().sendEmptyMessage(ACTION_REFRESH_DEVICE_STATUS);
    };

    private void refreshDeviceDisplay() {
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_DEVICE_LIST_PER_TIME);
        }
    }

    private void refreshDeviceStatus() {
        if (getHandler() != null) {
            getHandler().postDelayed(mStatusRunnable, ACTION_REFRESH_DEVICE_STATUS_PER_TIME);
        }
    }

    /**
     * Returns true as soon as any non-null device is flagged for a firmware reminder; a null or
     * empty list gives false. It is synchronized on this App instance.
     */
    public synchronized boolean isHaveFirmwareUpdateVersion() {
        if (getDeviceList() == null || getDeviceList().isEmpty()) {
            return false;
        }

        for (Device device : getDeviceList()) {
            if (device != null && device.isFirmwareUpdateNeedRemind()) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNetworkAvailableEvent(NetAvailableEvent event) {
        // Runs on the main thread; the geofence intent service is started only for a logged-in
        // user, once for each network-available event.
        if (event == null) {
            return;
        }

        if (!isLogin()) {
            return;
        }

        // 网络可用时，开启地理围栏通知意图服务
        startService(new Intent(this, GeoNetAvailableIntentService.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveReportEvent(ReportEvent event) {
        if (event == null) {
            return;
        }

        if (!isLogin()) {
            return;
        }

        // Forwards the event's message and path action unchanged; events arriving while no user is
        // logged in are dropped, not queued.
        LogReportHelper.reportLog(event.getMsg(), event.getPathAction());
    }
}
