/*
 * Runs the app's bottom-tab home screen. A ViewPagerSlide holds an appliance page, a scene page
 * unless DisplayUtils hides it, an optional discover page and a me page. Parallel lists of tab
 * icons and labels keep each tab's position matched to its fragment, and both tab clicks and page
 * changes go through the icon list to pick a position or a highlight. On creation it issues
 * background queries, builds the pages, then starts session polling and registers itself with
 * ActivityUtils. Location permission results lead either to a settings dialog or to the network
 * setup flow, which records the router SSID before opening the method chooser.
 */
package com.branoro.aircondition.obm.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseFragmentActivity;
import com.branoro.aircondition.obm.activity.gdpr.GdprWebActivity;
import com.branoro.aircondition.obm.activity.net.ChooseMethodActivity;
import com.branoro.aircondition.obm.activity.net.ConfigNet1;
import com.branoro.aircondition.obm.activity.net.ConfigNet2;
import com.branoro.aircondition.obm.activity.net.ConfigNet3;
import com.branoro.aircondition.obm.activity.net.ConfigNet3_1;
import com.branoro.aircondition.obm.activity.net.ConfigNet3_2;
import com.branoro.aircondition.obm.activity.net.ConfigNet4;
import com.branoro.aircondition.obm.adapter.FragmentPagerAdapterOfMideaActivity;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.fragment.MeFragment;
import com.branoro.aircondition.obm.newversion.fragment.DiscoverFragment;
import com.branoro.aircondition.obm.newversion.fragment.MainFragment;
import com.branoro.aircondition.obm.newversion.fragment.SceneFragment;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.DisplayUtils;
import com.branoro.aircondition.obm.tools.PermissionPageUtils;
import com.branoro.aircondition.obm.tools.PollingUtils;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.aircondition.obm.view.ViewPagerSlide;
import com.branoro.cons.Content;
import com.branoro.cons.PrivacyGuideHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends JBaseFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback{////

    private ViewPagerSlide mViewPager;
    /**
     * Public and static so it can be reached without an instance. onDestroy clears it only while
     * it still refers to this instance's view, so a newer instance's root is kept.
     */
    public static RelativeLayout rl_root;
    private ImageView iv_conditioner;
    private ImageView iv_discover;
    private ImageView iv_scene;
    private ImageView iv_me;
    private TextView tv_conditioner;
    private TextView tv_discover;
    private TextView tv_scene;
    private TextView tv_me;
    /**
     * mFragments, imageViewList and textViewList are parallel: index i in each belongs to the same
     * tab. Any change to one, such as the scene removal in initView, has to be made to all three.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Assigned only when the package name does not contain the checked string; in the other case
     * it stays null.
     */
    public MainFragment mainFragmentNew;
    public SceneFragment sceneFragment;
    PermissionPageUtils permissionPageUtils;


    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // A null event is ignored, and only the red point refresh message is acted on.
        if (event != null) {
            switch (event.msg) {
                case EventBusMessageList.ON_REFRESH_RED_POINT://更新me红点
                    refreshRedPoint();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midea);
        // loadData runs before initView because it only sends requests; their results arrive later
        // through onSucceed and the App callbacks, after the views exist.
        loadData();
        initView();
        Utils utils = new Utils(this);
        utils.getMetric();
        PollingUtils.startUpdateSession(this);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(),this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The GDPR query is sent only when the isGdprEnable resource flag is true.
        if (getResources().getBoolean(R.bool.isGdprEnable)) {
            queryPrivacyStatus();
        }
        // The device list is fetched only when the cached list is null or empty, so reopening the
        // screen does not refetch it.
        if (App.getInstance().getDeviceList() == null || App.getInstance().getDeviceList().isEmpty()) {
            App.getInstance().queryDeviceList();
        }

    }

    private void queryPrivacyStatus() {
        // Reads the login name stored under the userLogin key, using "0" when nothing is stored.
        String mGdpr = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "userLogin", "0");
        printLog("mGdpr.username=" + mGdpr);
        if (StringUtils.isNotEmpty(mGdpr)) {
            GDPR gdpr = new GDPR();
            gdpr.setUserName(mGdpr);
            gdpr.setAppId(Constant.APPID);
            gdpr.setPrivacyVersion("2.0");
            // This activity is passed as the callback, so the answer arrives in onSucceed.
            RequestUtils.request("/privacy/queryAgree", gdpr, this);
        }
    }

    @Override
    public void onSucceed(String what, ResultModel model) {
        super.onSucceed(what, model);
        // The result is parsed as GDPR whatever request produced it. Any isAgree value other than
        // "1", including null, opens GdprWebActivity marked as logged in and not yet accepted.
        GDPR gdpr = JSON.parseObject(model.getResult(), GDPR.class);
        if (gdpr != null) {
            printLog("mGdpr.getIsAgree()=" + gdpr.getIsAgree());
            if (!"1".equals(gdpr.getIsAgree())) {
                Intent intent = new Intent(this, GdprWebActivity.class);
                intent.putExtra("has_login", true);
                intent.putExtra("has_accept", false);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // index_page arrives as a string, so "2" selects the third entry of the current fragment
        // list. Which page that is depends on which tabs initView kept.
        if (intent.getStringExtra("index_page") != null) {
            int index = Integer.parseInt(intent.getStringExtra("index_page"));
            mViewPager.setCurrentItem(index);
        }
        // Each time the screen is brought back with a new intent, the ConfigNet screens are
        // removed from the ActivityUtils registry by simple name. onResume does the same.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }

    @Override
    public void initView() {
        // This flag decides whether a discover page and tab are built at all.
        boolean isDiscoverPageEnable = getResources().getBoolean(R.bool.isDiscoverPageEnable);
        rl_root = findViewById(R.id.rl_root);
        iv_conditioner = findViewById(R.id.iv_conditioner);
        iv_discover = findViewById(R.id.iv_discover);
        iv_scene = findViewById(R.id.iv_scene);
        iv_me = findViewById(R.id.iv_me);

        tv_conditioner = findViewById(R.id.tv_conditioner);
        tv_discover = findViewById(R.id.tv_discover);
        tv_scene = findViewById(R.id.tv_scene);
        tv_me = findViewById(R.id.tv_me);

        mViewPager = findViewById(R.id.vp);

        // The package name decides between the MainFragment in the fragment package and the one in
        // newversion.
        if (getPackageName().contains("com.arcticking.ac")) {
            mFragments.add(new com.branoro.aircondition.obm.fragment.MainFragment());
        } else {
            mFragments.add(mainFragmentNew = new MainFragment());
        }

        imageViewList.add(iv_conditioner);
        textViewList.add(tv_conditioner);

        // Both branches put the scene page at index 1. With discover enabled the order is
        // appliance, scene, discover, me (four pages); without it, appliance, scene, me (three
        // pages).
        if (isDiscoverPageEnable) {
            (sceneFragment = new SceneFragment()).setHomeActivity(this);
            mFragments.add(sceneFragment);
            mFragments.add(new DiscoverFragment());  //发现页面
            mFragments.add(new MeFragment());

            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);
            imageViewList.add(iv_discover);
            textViewList.add(tv_discover);
            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        } else {
            (sceneFragment = new SceneFragment()).setHomeActivity(this);
            mFragments.add(sceneFragment);
            mFragments.add(new MeFragment());

            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);
            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        }
        //不需要显示场景时移除场景页面
        if (!DisplayUtils.isNeedShowScene()) {
            // Index 1 is the scene page in both branches, so it is removed from all three lists.
            // For example, four pages become appliance, discover, me. sceneFragment still refers
            // to the removed fragment.
            mFragments.remove(1);
            imageViewList.remove(1);
            textViewList.remove(1);
            findViewById(R.id.layout_scene).setVisibility(View.GONE);
        }


        // The adapter gets the finished list, so all changes to mFragments must happen before this
        // point.
        FragmentPagerAdapterOfMideaActivity fragmentPagerAdapterOfMideaActivity = new FragmentPagerAdapterOfMideaActivity(
                getSupportFragmentManager(), mFragments);

        mViewPager.setAdapter(fragmentPagerAdapterOfMideaActivity);
        mViewPager.setSlide(false);
        Intent intent = getIntent();
        // Defaults to 0. With no extra, Integer.parseInt(null) throws NumberFormatException, which
        // is caught and leaves the first page selected.
        int index = 0;
        try {
            index = Integer.parseInt(intent.getStringExtra("index_page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewPager.setCurrentItem(index);
        // Called directly because the page listener is attached only after setCurrentItem, so it
        // does not fire for the starting page.
        onBottomTabChange(index);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                onBottomTabChange(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        LinearLayout layoutConditioner = findViewById(R.id.layout_conditioner);
        LinearLayout layoutScene = findViewById(R.id.layout_scene);
        LinearLayout layoutDiscover = findViewById(R.id.layout_discover);
        LinearLayout layoutMe = findViewById(R.id.layout_me);
        layoutConditioner.setOnClickListener(this);
        // The scene layout gets a listener even when hidden. Its click finds no iv_scene in
        // imageViewList and so changes no page.
        layoutScene.setOnClickListener(this);
        layoutMe.setOnClickListener(this);
        // When discover is disabled its listener is removed and the tab is hidden, which matches
        // imageViewList having no discover entry.
        if (isDiscoverPageEnable) {
            layoutDiscover.setOnClickListener(this);
            layoutDiscover.setVisibility(View.VISIBLE);
        } else {
            layoutDiscover.setOnClickListener(null);
            layoutDiscover.setVisibility(View.GONE);
        }
        // Runs last so the red point state matches the stored flag when the screen first appears.
        refreshRedPoint();
    }

    private void refreshRedPoint() {
        // Reads the flag under "IS_SHOW_ME_REGION_RED_POINT_V2" plus the user id, defaulting to
        // false. If Content.userInfo is null, building the key throws, which is caught and leaves
        // true. The check below then skips any visibility change, so the point keeps its layout
        // state.
        ImageView imageView = findViewById(R.id.me_red_point);
        boolean isShowRedPoint = true;
        try {
            isShowRedPoint = (boolean) SharedPreferencesTool.getObj(this, "IS_SHOW_ME_REGION_RED_POINT_V2" + Content.userInfo.getId(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Content.userInfo != null && !TextUtils.isEmpty(Content.userInfo.getId())) {
            if (isShowRedPoint) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets all four tabs to the normal icon and color, then finds the icon at position index and
     * highlights the tab with that view id. Example: with scene removed and discover enabled,
     * index 1 maps to iv_discover. An index outside the list leaves every tab unhighlighted.
     */
    private void onBottomTabChange(int index) {
        iv_conditioner.setImageResource(R.drawable.ac_tab_bar_appliance);
        iv_scene.setImageResource(R.drawable.ac_tab_bar_scene);
        iv_discover.setImageResource(R.drawable.ac_tab_bar_discover);
        iv_me.setImageResource(R.drawable.ac_tab_bar_me);

        tv_conditioner.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_scene.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_discover.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_me.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        for (int i = 0; i < imageViewList.size(); i++) {
            if (i != index) {
                continue;
            }
            if (imageViewList.get(i).getId() == R.id.iv_conditioner) {
                iv_conditioner.setImageResource(R.drawable.ac_tab_bar_appliance_on);
                tv_conditioner.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            } else if (imageViewList.get(i).getId() == R.id.iv_scene) {
                iv_scene.setImageResource(R.drawable.ac_tab_bar_scene_on);
                tv_scene.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            } else if (imageViewList.get(i).getId() == R.id.iv_discover) {
                iv_discover.setImageResource(R.drawable.ac_tab_bar_discover_on);
                tv_discover.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            } else if (imageViewList.get(i).getId() == R.id.iv_me) {
                iv_me.setImageResource(R.drawable.ac_tab_bar_me_on);
                tv_me.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
            }
            break;
        }
    }

    /**
     * 根据设置显示权限提示页面
     */
    private void checkAllPermissions() {
        // Defaults to true when the key is unset. The tips page opens only if that flag is true
        // and PrivacyGuideHelper does not ask to hide privacy features.
        boolean b = (boolean) SharedPreferencesTool.getObj(getApplicationContext(), "IS_SHOW_PERMISSION_TIPS", true);
        if (b) {
            if (!PrivacyGuideHelper.needHidePrivacyFeature()) {
                navigate(PermissionTipsActivity.class);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_conditioner:
            case R.id.layout_scene:
            case R.id.layout_discover:
            case R.id.layout_me:
                // The clicked layout is turned into its icon id, and the loop finds where that
                // icon sits in imageViewList. That gives the pager position even after tabs have
                // been removed. A tab that is not in the list leaves the page unchanged.
                int id = -1;
                if (view.getId() == R.id.layout_conditioner) {
                    id = R.id.iv_conditioner;
                } else if (view.getId() == R.id.layout_scene) {
                    id = R.id.iv_scene;
                } else if (view.getId() == R.id.layout_discover) {
                    id = R.id.iv_discover;
                } else if (view.getId() == R.id.layout_me) {
                    id = R.id.iv_me;
                    // Clicking the me tab hides the point at once and stores false under
                    // "IS_SHOW_ME_RED_POINT" plus the user id. The stored value is skipped when no
                    // user is loaded.
                    findViewById(R.id.me_red_point).setVisibility(View.GONE);
                    if (Content.userInfo != null)
                        SharedPreferencesTool.putObj(this, "IS_SHOW_ME_RED_POINT" + Content.userInfo.getId(), false);
                }

                for (int i = 0; i < imageViewList.size(); i++) {
                    if (id == imageViewList.get(i).getId()) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
                break;
        }

    }

    /**
     * Returns true when fine location is not granted, meaning the caller should show the
     * permission dialog.
     */
    private boolean checkLocationPermission() {
        // Android 6.0需要动态请求权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The message puts the app name into both format placeholders. The dialog is not cancelable,
     * so it closes only through one of its two buttons. Cancel does nothing else.
     */
    private void showLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setMessage(getString(R.string.location_permission_request_content, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            // PermissionPageUtils is created on first use and kept in the field, so later dialogs
            // reuse it.
            if (permissionPageUtils == null)
                permissionPageUtils = new PermissionPageUtils(HomeActivity.this);
            permissionPageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    //配网
    private void jumpToConfigNetPage() {
        // If the phone is not on the device's own hotspot, the current SSID is saved as the router
        // SSID; otherwise the router SSID saved earlier is kept.
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(this)))
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(HomeActivity.this));
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        // On a 5G network both the global family SSID and the stored router SSID are cleared to an
        // empty string before the method chooser opens.
        if (Content.isFamilyId5G) {
            Content.FAMiLY_SSID = "";
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
        navigate(ChooseMethodActivity.class);
    }
    /**
     * Same buttons and behavior as showLocationPermissionDialog, but with a title and no message.
     */
    private void showPermissionTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            if (permissionPageUtils == null)
                permissionPageUtils = new PermissionPageUtils(HomeActivity.this);
            permissionPageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher's home screen instead of finishing, so this activity stays in
        // its task and is resumed later.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(home);
    }

    @Override
    protected void onDestroy() {
        // Compared by identity, so only this instance's own root view is released.
        if (rl_root != null && rl_root == findViewById(R.id.rl_root)) {
            rl_root = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen removes any ConfigNet activities still listed in
        // ActivityUtils.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        // The match uses the intent's own action, not the action parameter. The refresh it calls
        // only passes on to the base class.
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())) {
            refresh();
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter filter = super.makeIntentFilter();
        // Adds the red point action to the base filter so that handleAction receives that
        // broadcast.
        filter.addAction("ACTION_RED_POINT_UPDATE");
        return filter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 103 the permission is checked again directly, without reading grantResults.
        // A denial shows the settings dialog, and a grant continues to network setup.
        if (requestCode == 103) {
            boolean isShowPermissionDialog = checkLocationPermission();

            if (isShowPermissionDialog) {
                //跳转到GPS权限设置页面
                showLocationPermissionDialog();
            } else {
                jumpToConfigNetPage();
            }

        }
    }

}
