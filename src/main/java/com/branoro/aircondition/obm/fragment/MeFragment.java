/*
 * Builds the "Me" profile and settings screen. onCreateView inflates the layout once and reuses it
 * on later calls. initView runs only on that first inflation and fills the screen from shared
 * preferences and global state: saved email, avatar, sound switch, region label and red point,
 * rebate, customer support, migration and security rows. onResume calls refresh, which overwrites
 * name, email and avatar from Content.userInfo and recomputes both red points. onClick routes each
 * row to its activity or toggles a switch. The region picker's result comes back through
 * onActivityResult, which updates the label and the rebate row. The fragment is registered on the
 * default EventBus from onCreate to onDestroy, so a MigrateEvent can show or hide the migration
 * row.
 */
package com.branoro.aircondition.obm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.AboutActivity;
import com.branoro.aircondition.obm.activity.AboutMeActivity;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.CircleImageView;
import com.branoro.aircondition.obm.activity.CustomerSupportActivity;
import com.branoro.aircondition.obm.activity.FAQWebActivity;
import com.branoro.aircondition.obm.activity.FirmwareListActivity;
import com.branoro.aircondition.obm.activity.MigrateActivity;
import com.branoro.aircondition.obm.activity.ShareDeviceActivity;
import com.branoro.aircondition.obm.activity.ThirdMigrateActivity;
import com.branoro.aircondition.obm.activity.feedback.FeedBackActivity;
import com.branoro.aircondition.obm.activity.thirdpartyweb.ThirdPartyWebActivity;
import com.branoro.aircondition.obm.event.MigrateEvent;
import com.branoro.aircondition.obm.newversion.fragment.JBaseFragment;
import com.branoro.aircondition.obm.region.RebateProgramActivity;
import com.branoro.aircondition.obm.region.RegionHelper;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.aircondition.obm.security.SecurityActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.ImageLoaderUtils;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.WebUrlConstant;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我
 */
public class MeFragment extends JBaseFragment {
    /**
     * 切换温度声音
     */
    private ImageView iv_Sound;
    /**
     * 警告信息显示
     */
    private ImageView iv_Messages;
    /**
     * 昵称
     */
    private TextView tv_name;
    /**
     * 邮件
     */
    private TextView me_email_addr;
    /**
     * 头像
     */
    private CircleImageView iv_HeadPhoto;
    /**
     * 头部图标布局
     */
    private RelativeLayout ll_head_person;
    MSmartUserManager userManager;

    /**
     * IFTTT入口
     */
    private RelativeLayout rl_ifttt;
    /**
     * 登录邮箱
     */
    private String email_login_name;
    /**
     * 声音是否播放
     */
    private boolean playBeep;

    // 当前状态，将要改变的状态
    private boolean switch_on = true;
    /**
     * Holds the inflated root view for the life of the fragment; it is built once and also guards
     * displayReadPoint before the first inflation.
     */
    private View layoutView;

    /**
     * 是否展示数据迁移的通知
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseMigrateShowEvent(MigrateEvent event) {
        // A null event, or one marked as a settings request, leaves the migration row unchanged.
        if (event == null || event.isRequestSetting()) {
            return;
        }
        if (event.isShowMigrate()) {
            getRtView().findViewById(R.id.ll_migration_wizard).setVisibility(View.VISIBLE);
        } else {
            getRtView().findViewById(R.id.ll_migration_wizard).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscription alive for
        // the whole fragment, not only while its view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initializes, so initView and initListener run once per
        // fragment instance and later calls reuse the same view tree.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_me, container, false);
            // setRtView must come before initView, because every lookup in initView goes through
            // getRtView().
            setRtView(layoutView);
            initBar();
            initView();
            initListener(layoutView);
        }

        // A reused view may still be attached to the previous container; detaching it first
        // prevents the "child already has a parent" error when it is returned again.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null) {
            parent.removeView(layoutView);
        }
        return getRtView();
    }

    public MeFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        /** 刷新页面 */
        refresh();
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        userManager = MSmartSDKHelper.getUserManager();
        TextView barTitle = (TextView) getRtView().findViewById(R.id.layout_top_title);
        barTitle.setText(R.string.Me);
        rl_ifttt = (RelativeLayout) getRtView().findViewById(R.id.rl_ifttt);
        rl_ifttt.setOnClickListener(this);

        iv_HeadPhoto = (CircleImageView) getRtView().findViewById(R.id.me_head_photo);
        ll_head_person = (RelativeLayout) getRtView().findViewById(R.id.ll_head_person);
        tv_name = (TextView) getRtView().findViewById(R.id.me_name);
        me_email_addr = (TextView) getRtView().findViewById(R.id.me_email_addr);
        iv_Sound = (ImageView) getRtView().findViewById(R.id.me_Sound);
        iv_Messages = (ImageView) getRtView().findViewById(R.id.me_Messages);

        getRtView().findViewById(R.id.third_party_voice);

        // When region features are off, both the region and rebate rows are hidden; the rebate
        // row's visibility is set again by checkRebateIfNeed further down.
        if (!RegionHelper.isEnableRegionFunc()) {
            getRtView().findViewById(R.id.ll_region).setVisibility(View.GONE);
            getRtView().findViewById(R.id.ll_rebate).setVisibility(View.GONE);
        }

        String emaill = SharedPreferencesTool.getStringBySharedPreferences(getContext().getApplicationContext(), "userLogin", "0");
        String accountIconUri = SharedPreferencesTool.getStringBySharedPreferences(getContext().getApplicationContext(), emaill + "_photo", "0");
        // updatePhoto prefers Content.userInfo's picture URL, so this cached value is shown only
        // when that URL is missing.
        if (StringUtils.isNotEmpty(accountIconUri)) {
            updatePhoto(accountIconUri);
        }
        me_email_addr.setText(emaill);
        email_login_name = SharedPreferencesTool.getStringBySharedPreferences(getActivity(), "userLogin", "0");
        // The sound state is the boolean key "0" in a preferences file named after the login email
        // plus "_tempvoice"; it defaults to false, which shows the switch off.
        playBeep = getActivity().getSharedPreferences(
                email_login_name + "_tempvoice", Context.MODE_PRIVATE).getBoolean("0", false);
        if (playBeep) {
            iv_Sound.setImageResource(R.drawable.switch_on);

        } else {
            iv_Sound.setImageResource(R.drawable.switch_off);
        }

        //客服入口
        boolean isCustomerServiceEnable = getResources().getBoolean(R.bool.isCustomerServiceEnable);
        getRtView().findViewById(R.id.ll_customer_support).setVisibility(isCustomerServiceEnable ? View.VISIBLE : View.GONE);
        // The rebate row becomes visible only when RegionHelper.ifUserIsUniteStateRegion() returns
        // true, and its red point is checked only then.
        checkRebateIfNeed(RegionHelper.ifUserIsUniteStateRegion());

        TextView tvRegion = (TextView) getRtView().findViewById(R.id.tv_region);

        boolean isShowRegionRedPoint;
        // The flag is kept per user id and defaults to true. Any exception while reading it,
        // including a null Content.userInfo, also falls back to true, which shows the dot.
        try {
            isShowRegionRedPoint = (Boolean) SharedPreferencesTool.getObj(getContext(), "IS_SHOW_ME_REGION_RED_POINT_V2" + Content.userInfo.getId(), true);
        } catch (Exception e) {
            e.printStackTrace();
            isShowRegionRedPoint = true;
        }

        // A known region name always hides the dot; with no name, the stored per-user flag alone
        // decides.
        if (Content.mRegion != null && !TextUtils.isEmpty(Content.mRegion.getName())) {
            tvRegion.setText(Content.mRegion.getName());
            getRtView().findViewById(R.id.red_point_region).setVisibility(View.GONE);
        } else {
            if (!isShowRegionRedPoint) {
                getRtView().findViewById(R.id.red_point_region).setVisibility(View.GONE);
            } else {
                getRtView().findViewById(R.id.red_point_region).setVisibility(View.VISIBLE);
            }
        }
        // The static App.isCloseMigrateTips sets the initial state of the migration row; a later
        // MigrateEvent can override it.
        if (!App.isCloseMigrateTips) {
            getRtView().findViewById(R.id.ll_migration_wizard).setVisibility(View.VISIBLE);
        } else {
            getRtView().findViewById(R.id.ll_migration_wizard).setVisibility(View.GONE);
        }

        //安全
        String loginType = SharedPreferencesTool.getStringBySharedPreferences(getContext(), "login_type", "0");
        // The security row appears only when login_type is exactly "99"; the default "0" hides it.
        layoutView.findViewById(R.id.ll_security).setVisibility(String.valueOf(99).equals(loginType) ? View.VISIBLE : View.GONE);
    }

    /**
     * Every row here routes to onClick; the IFTTT row's listener is set separately in initView.
     */
    private void initListener(View view) {
        ll_head_person.setOnClickListener(this);
        iv_Sound.setOnClickListener(this);
        iv_Messages.setOnClickListener(this);
        view.findViewById(R.id.ll_advise).setOnClickListener(this);
        view.findViewById(R.id.ll_share_device).setOnClickListener(this);
        view.findViewById(R.id.ll_about).setOnClickListener(this);
        view.findViewById(R.id.ll_migration_wizard).setOnClickListener(this);

        view.findViewById(R.id.ll_customer_support).setOnClickListener(this);
        view.findViewById(R.id.ll_faqs).setOnClickListener(this);

        view.findViewById(R.id.ll_firmware_update).setOnClickListener(this);
        view.findViewById(R.id.ll_region).setOnClickListener(this);
        view.findViewById(R.id.ll_rebate).setOnClickListener(this);
        view.findViewById(R.id.ll_feedback).setOnClickListener(this);

        view.findViewById(R.id.rl_amazon_alexa).setOnClickListener(this);
        view.findViewById(R.id.rl_google_home).setOnClickListener(this);

        view.findViewById(R.id.ll_security).setOnClickListener(this);
    }

    @Override
    public void refresh() {
        // Without user info, refresh returns early and keeps whatever initView showed.
        if (Content.userInfo == null) {
            return;
        }
        if (StringUtils.isNullOrEmpty(Content.userInfo.getNickName())) {
            String email = SharedPreferencesTool.getStringBySharedPreferences(getActivity(), "userLogin", "0");
            int dex = email.indexOf("@");
            String nickname = dex >= 0 ? email.substring(0, dex) : email;
            tv_name.setText(nickname);
        } else {
            String nickname = Content.userInfo.getNickName();
            if (!StringUtils.isNullOrEmpty(nickname)) {
                // A nickname that looks like an email is cut at its first "@", the same way as the
                // fallback above.
                if (nickname.contains("@")) {
                    int dex = nickname.indexOf("@");
                    nickname = nickname.substring(0, dex);
                }
            }
            tv_name.setText(nickname);

        }
        // An empty account email clears the address that initView copied from preferences.
        if (StringUtils.isNullOrEmpty(Content.userInfo.getEmail())) {
            me_email_addr.setText("");
        } else {
            me_email_addr.setText(Content.userInfo.getEmail());
        }

        if (StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())) {
            updatePhoto(Content.userInfo.getProfilePicUrl());
        }
        // Both red points are recomputed on every resume.
        displayReadPoint(App.getInstance().isHaveFirmwareUpdateVersion());
        checkRebateIfShowRedPoint();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head_person:
                navigate(new Intent(getActivity(), AboutMeActivity.class));
                break;
            case R.id.me_Sound:

                // The flag, the icon and the stored value under the login email plus "_tempvoice"
                // are flipped together, so the next initView reads the new state.
                if (playBeep) {
                    playBeep = false;
                    iv_Sound.setImageResource(R.drawable.switch_off);
                    SharedPreferencesTool.saveBooleanBySharedPreferences(
                            getActivity(),
                            email_login_name + "_tempvoice", false);
                } else {
                    playBeep = true;
                    iv_Sound.setImageResource(R.drawable.switch_on);
                    SharedPreferencesTool.saveBooleanBySharedPreferences(
                            getActivity(),
                            email_login_name + "_tempvoice", true);

                }

                break;
            case R.id.me_Messages:
                // Only the icon and switch_on change and nothing is persisted, so a new fragment
                // instance starts again with switch_on true.
                if (switch_on) {
                    iv_Messages.setImageResource(R.drawable.switch_off);
                    switch_on = false;
                    break;
                } else {
                    iv_Messages.setImageResource(R.drawable.switch_on);
                    switch_on = true;
                    break;
                }

            case R.id.ll_share_device:
                navigate(ShareDeviceActivity.class);
                break;
            case R.id.ll_about:
                navigate(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.ll_customer_support:
                Intent intent5 = new Intent(getActivity(), CustomerSupportActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_faqs:
                navigate(new Intent(getActivity(), FAQWebActivity.class));
                break;

            case R.id.ll_migration_wizard:
                String loginType = SharedPreferencesTool.getStringBySharedPreferences(getContext(), "login_type", "0");
                // An empty login type or "99" opens MigrateActivity. Any other value, including
                // the default "0", opens ThirdMigrateActivity.
                if (TextUtils.isEmpty(loginType) || "99".equals(loginType)) {
                    navigate(MigrateActivity.class);//走普通迁移引导
                } else {
                    navigate(ThirdMigrateActivity.class);//走第三方迁移引导
                }
                break;
            case R.id.ll_firmware_update:
                navigate(new Intent(getActivity(), FirmwareListActivity.class));
                break;

            case R.id.ll_region:
                Intent intent = new Intent(getActivity(), RegionListActivity.class);
                // The picker opens in modify mode with the current region code, when there is one;
                // its answer returns to onActivityResult under REQUEST_CODE_REGION_LIST_ACTIVITY.
                intent.putExtra("KEY_REGION_MODIFY", true);
                if (Content.mRegion != null) {
                    intent.putExtra("KEY_REGION_CODE", Content.mRegion.getRegionCode());
                }
                startActivityForResult(intent, Constant.REQUEST_CODE_REGION_LIST_ACTIVITY);
                // Opening the picker hides the region dot and stores false per user id, so
                // initView keeps it hidden later; without user info only the view changes.
                getRtView().findViewById(R.id.red_point_region).setVisibility(View.GONE);
                if (Content.userInfo != null) {
                    SharedPreferencesTool.putObj(getContext(), "IS_SHOW_ME_REGION_RED_POINT_V2" + Content.userInfo.getId(), false);
                }
                break;

            case R.id.ll_rebate:
                Intent intent2 = new Intent(getActivity(), RebateProgramActivity.class);
                navigate(intent2);
                break;

            case R.id.ll_feedback:
                navigate(FeedBackActivity.class);
                break;

            //amazon alexa
            case R.id.rl_amazon_alexa:
                // Each voice-assistant row opens ThirdPartyWebActivity with its title string, base
                // URL and the flag true.
                ThirdPartyWebActivity.newInstance(getContext(), getString(R.string.amazon_alexa), WebUrlConstant.getAmazonAlexaBaseUrl(), true);
                break;

            case R.id.rl_google_home:
                ThirdPartyWebActivity.newInstance(getContext(), getString(R.string.google_home), WebUrlConstant.getGoogleHomeBaseUrl(), true);
                break;

            case R.id.rl_ifttt:
                ThirdPartyWebActivity.newInstance(getContext(), getString(R.string.ifttt), WebUrlConstant.getIFTTTBaseUrl(), true);
                break;

            case R.id.ll_security:
                navigate(SecurityActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 更新头像
     *
     * @param uri
     */
    public void updatePhoto(String uri) {
        // The account's stored picture URL wins over the argument; the argument is used only when
        // user info is missing or its URL is empty, and if both are empty nothing is loaded.
        if (Content.userInfo != null && !TextUtils.isEmpty(Content.userInfo.getProfilePicUrl())) {
            ImageLoaderUtils.disPlay(Content.userInfo.getProfilePicUrl(), iv_HeadPhoto, 0);
        } else if(!TextUtils.isEmpty(uri)) {
            ImageLoaderUtils.disPlay(uri, iv_HeadPhoto, 0);
        }
    }

    /**
     * 显示提示红点
     *
     * @param isHaveNewVersion 是否有新版本
     */
    protected void displayReadPoint(boolean isHaveNewVersion) {
        // Before the first onCreateView there is no view, so the call does nothing; lookup errors
        // are caught and printed instead of thrown.
        if (layoutView == null) {
            return;
        }
        try {
            L.i("JUNE", "isHaveFirmwareUpdateVersion=" + isHaveNewVersion);
            View view = layoutView.findViewById(R.id.red_point_content);
            if (view != null) {
                view.setVisibility(isHaveNewVersion ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否应该显示red point
     */
    private void checkRebateIfShowRedPoint() {
        // Nothing happens if the layout has no rebate dot or there is no user info.
        View redPointRebate = getRtView().findViewById(R.id.red_point_rebate);
        if (redPointRebate == null || Content.userInfo == null) {
            return;
        }
        // The dot stays visible until a per-user "has_enter_rebate_program" flag reads true.
        boolean hasEnterRebateProgram = SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "has_enter_rebate_program" + Content.userInfo.getId(), "0");
        if (hasEnterRebateProgram) {
            redPointRebate.setVisibility(View.GONE);
        } else {
            redPointRebate.setVisibility(View.VISIBLE);
        }
    }

    private void checkRebateIfNeed(boolean isNeed) {

        View ll_rebate = getRtView().findViewById(R.id.ll_rebate);
        if (ll_rebate == null) {
            return;
        }
        // The red point is recomputed only when the rebate row is shown; a hidden row keeps its
        // previous dot state.
        if (isNeed) {
            ll_rebate.setVisibility(View.VISIBLE);
            checkRebateIfShowRedPoint();
        } else {
            ll_rebate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region picker's result is handled; an empty result intent returns without
        // changing anything.
        if (requestCode == Constant.REQUEST_CODE_REGION_LIST_ACTIVITY) {
            if (data == null) {
                return;
            }
            String regionCode = data.getStringExtra("KEY_REGION_CODE");
            String regionName = data.getStringExtra("KEY_REGION_NAME");
            TextView tvRegion = (TextView) getRtView().findViewById(R.id.tv_region);
            // The label and dot change only when a non-empty name came back.
            if (!TextUtils.isEmpty(regionName)) {
                tvRegion.setText(regionName);
                getRtView().findViewById(R.id.red_point_region).setVisibility(View.GONE);
            }

            // Rebate visibility is decided from the returned region code rather than the one read
            // in initView.
            boolean ifUserIsUniteStateRegion = RegionHelper.ifUserIsUniteStateRegion(regionCode);
            checkRebateIfNeed(ifUserIsUniteStateRegion);
        }
    }
}
