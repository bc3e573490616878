/*
 * Signs a user in with email and password or with a Facebook or Twitter token, loads the profile
 * into shared `Content` state, saves the credentials and auto-login flags in shared preferences,
 * and opens the home screen. Email logins run checkInput, then checkLogin; when migration is
 * enabled, checkLogin posts a status query on a worker thread and hands the reply to `handler` as
 * GET_DATA_SUCCESS, whose status 0 leads on to doLogin. Third-party SDK callbacks fill
 * `mAccessToken`, `Content.thirdSrc`, `Content.thirdUid` and `mThirdName`, then go through
 * loginWithThirdAccount and checkThirdLogin to the same handler and on to
 * doLoginWithThirdAccessToken. Both login paths then record privacy consent, fetch the profile and
 * call gotoHome. Static entry points bring other screens back here after logout or account
 * deletion, clearing `Constant.isRelogIn` so that no automatic login follows.
 */
package com.branoro.aircondition.obm.activity;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.beans.Constant;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.TwitterTipDialog;
import com.branoro.aircondition.obm.music.MusicService;
import com.branoro.aircondition.obm.region.RegionBean;
import com.branoro.aircondition.obm.region.RegionHelper;
import com.branoro.aircondition.obm.report.LogReportHelper;
import com.branoro.aircondition.obm.review.ReviewHelper;
import com.branoro.aircondition.obm.tools.AgreementServiceDialog;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.DeviceIDUtils;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.OKHttpUtils;
import com.branoro.aircondition.obm.tools.PasswordUtils;
import com.branoro.aircondition.obm.tools.PollingUtils;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.SpHelper;
import com.branoro.aircondition.obm.tools.SpanUtils;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.aircondition.obm.view.edittext.ClearEditText;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.cons.MigrateHelper;
import com.branoro.fcm.MyFirebaseMessagingService;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.util.NetUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Swaps two layers: `mLoginPage` holds the manual form and `mAutoLoginPage` holds the "logging in"
 * animation. Every failure path turns the form back on and hides the animation layer.
 */
public class LoginActivity extends JBaseActivity {
    /**
     * `handler` message codes for the migration-status reply: 102 follows an email login and 101 a
     * third-party login. In both cases `obj` holds the raw response string.
     */
    private static final int GET_DATA_SUCCESS = 102;
    private static final int GET_THIRD_DATA_SUCCESS = 101;
    /**
     * Set by checkInput or autoLogin. They are read again when the migration reply arrives, and
     * getUserInfo saves them after a successful login.
     */
    private String email, passWord;
    /**
     * Built by checkLogin or checkThirdLogin just before the worker thread starts, and read from
     * inside that thread.
     */
    private String url;
    /**
     * These four are copies that checkThirdLogin keeps so the GET_THIRD_DATA_SUCCESS branch can
     * replay doLoginWithThirdAccessToken once the reply arrives. autoLogin also sets `src` from
     * the saved login type.
     */
    private int src;
    private String accessToken;
    private String thirdUid;
    private String nickName;
    /**
     * Source codes saved as the "login_type" preference string ("32", "89" or "99") and passed to
     * the SDK as the access source. initData, setViewData and autoLogin compare the saved string
     * against these values.
     */
    public static final int FACEBOOK_SRC = 32;
    public static final int TWITTER_SRC = 89;
    public static final int MIDEA_SRC = 99;
    /**
     * Token from the Facebook or Twitter callback. checkThirdLogin gets it through
     * loginWithThirdAccount.
     */
    private String mAccessToken;
    /**
     * Push token, read lazily from the "token_id" preference when it is empty. It is sent with
     * each login and handed to MyFirebaseMessagingService after success.
     */
    private String mRrefreshedToken;
    /**
     * Display name from the Graph "me" request or from the Twitter session, sent as
     * "thirdNickName".
     */
    private String mThirdName;
    public final static String RE_LOGIN_KEY = "re_login";
    public static final String DELETE_ACCOUNT_KEY = "DELETE_ACCOUNT_KEY";
    /**
     * Horizontal shake built in initView. showTipToCheckPolicy plays it on the policy text.
     */
    private TranslateAnimation translateAnimation;

    private static final String TAG = "LoginActivity";
    /**
     * Every message first dismisses the load dialog. For LOGIN_FAIL, `obj` must be the error text
     * that is shown as a toast.
     */
    @Override
    public void handleMsg(Message msg) {
        dismissLoadDialog();
        if (msg.what == LOGIN_FAIL) {// 登录失败
            String errMsg = (String) msg.obj;
            ToastUtil.show(this, errMsg);
        } else if (msg.what == GET_LOG_IN_ID_SUCCEED){

        }
    }

    /**
     * Set to true at the start of doLogin, checkLogin and checkThirdLogin.
     */
    private boolean isLogin = false;
    EditText et_pass;
    ClearEditText et_mail;
    ImageView iv_user;
    ImageView iv_pass;
    ImageView iv_eye;
    TextView tv_policy;
    LinearLayout ll_policy;
    ImageView iv_policy;
    /**
     * When true the password is shown in plain text; the eye handler in onClick flips it.
     */
    boolean isEyeShut = false;
    /**
     * Policy checkbox state, toggled by `ll_policy`. Email login and Facebook login both refuse to
     * start while it is false.
     */
    boolean isSelectPolicy = false;
    com.branoro.aircondition.obm.dialog.CustomDialog.Builder ibuilder;

    /**
     * Shows a one-button prompt with the check_error message. The confirm button gets no listener.
     */
    public void singleDialog() {
        ibuilder = new com.branoro.aircondition.obm.dialog.CustomDialog.Builder(LoginActivity.this);
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage(R.string.check_error);
        ibuilder.setPositiveButton(R.string.confirm, null);

        ibuilder.create().show();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initListener and initData run after it because
        // they use views that initView finds, and this class never calls initView itself.
        setContentView(R.layout.activity_signin);
        super.onCreate(savedInstanceState);
        // This may call finish(), but the rest of onCreate still runs.
        avoidLauncherAgain();
        initListener();
        initData();
        checkUpdate();
        PollingUtils.stopUpdateSession(this);
        Utils.setAndroidNativeLightStatusBar(this, true);
        // Sends the "STOP" action to MusicService. From Android O on, a background start needs
        // startForegroundService. Any exception is only printed, so the login screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, MusicService.class).setAction("STOP"));
            } else {
                startService(new Intent(this, MusicService.class).setAction("STOP"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The flag is copied here so initView can show the deletion notice once and then reset it.
        if (getIntent() != null && getIntent().hasExtra(DELETE_ACCOUNT_KEY)) {
            isDeleteAccount = getIntent().getBooleanExtra(DELETE_ACCOUNT_KEY, false);
        }
    }

    @Override
    public void initBar() {
        super.initBar();
    }

    private View mLoginPage, mFbLoginBtn, mTwitterBtn;
    private LoginButton mFacebookLoginButton;
    private TwitterLoginButton mTwitterLoginButton;
    private RelativeLayout mAutoLoginPage;
    public static final String AUTO_LOGIN_FLAG = "auto_login_flag";
    public static final String AUTO_LOGOUT_FLAG = "auto_logout_flag";
    private LottieAnimationView lottie_layer_name;
    private TextView logging_in_txt;

    @Override
    public void initView() {
        // A bool resource decides whether the Facebook/Twitter row is shown at all.
        boolean isThirdPartLoginEnable = getResources().getBoolean(R.bool.isThirdPartLoginEnable);
        findViewById(R.id.third_part_login).setVisibility(isThirdPartLoginEnable ? View.VISIBLE : View.GONE);

        et_mail = (ClearEditText) findViewById(R.id.etmail1);
        et_pass = findViewById(R.id.password_et);
        iv_user = findViewById(R.id.email_iv);
        iv_pass = findViewById(R.id.password_iv);
        iv_eye = findViewById(R.id.eye_iv_img);
        mLoginPage = findViewById(R.id.rl_login_page);
        mAutoLoginPage = (RelativeLayout) findViewById(R.id.rl_auto_login_page);

        // The form starts visible. autoLogin swaps to the animation layer only when a saved login
        // can be replayed.
        mLoginPage.setVisibility(View.VISIBLE);
        mAutoLoginPage.setVisibility(View.GONE);

        // The visible layouts send their clicks to onClick. The SDK buttons found below are never
        // tapped by the user: twitterLogin fires `mTwitterLoginButton` with performClick, and
        // onActivityResult forwards results to that button.
        mFbLoginBtn = findViewById(R.id.facebook_layout);
        mFbLoginBtn.setOnClickListener(this);
        mTwitterBtn = findViewById(R.id.twitter_layout);
        mTwitterBtn.setOnClickListener(this);

        mTwitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        mFacebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        // The flag is cleared right after the dialog so a later initView does not show the
        // deletion notice again.
        if (isDeleteAccount) {
            showDialog();
            isDeleteAccount = false;
        }
        //左右震动
        translateAnimation = new TranslateAnimation(10, -10, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        // With a repeat count of 4 in REVERSE mode, the 100 ms pass runs five times and alternates
        // direction, about 500 ms of shaking in all.
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        tv_policy = findViewById(R.id.tv_policy);
        ll_policy = findViewById(R.id.ll_policy);
        iv_policy = findViewById(R.id.iv_policy);
        String login_i_had_read_and_agreed_on = getString(R.string.login_i_had_read_and_agreed_on);
        String login_privacy_policy = getString(R.string.login_privacy_policy);
        String policy_and = getString(R.string.policy_and);
        String login_sofware_license_and_user_service_agreement = getString(R.string.login_sofware_license_and_user_service_agreement);

        // Colours the two document names with the clickable colour. The click listener below
        // covers the whole TextView, so any tap opens the privacy page.
        tv_policy.setText(new SpanUtils()
                .append(login_i_had_read_and_agreed_on)
                .append(login_privacy_policy).setForegroundColor(getResources().getColor(R.color.privacy_clickable_color))
                .append(policy_and)
                .append(login_sofware_license_and_user_service_agreement).setForegroundColor(getResources().getColor(R.color.privacy_clickable_color))
                .create());

        tv_policy.setOnClickListener(view -> {
            JumpUtils.gotoPrivacyPage(this,false);
        });
        // The icon is picked from the old state before the flag flips. For example, when
        // `isSelectPolicy` is false the "select" icon is set and the flag becomes true.
        ll_policy.setOnClickListener(view -> {
            if (isSelectPolicy) {
                iv_policy.setBackgroundResource(R.drawable.icon_select_device_unselect);
            } else {
                iv_policy.setBackgroundResource(R.drawable.icon_select_device_select);
            }

            isSelectPolicy = !isSelectPolicy;
        });

        lottie_layer_name = findViewById(R.id.lottie_layer_name);
        logging_in_txt = findViewById(R.id.logging_in_txt);
        // Shows the Lottie view in place of the static logo; onResume starts it through
        // PLAY_AUTO_LOGIN_ANIM.
        findViewById(R.id.lottie_layer_name).setVisibility(View.VISIBLE);
        findViewById(R.id.logo_img).setVisibility(View.GONE);

        getIntent().getStringExtra("KEY_COME_FROM");
    }

    /**
     * Wires both SDK callbacks, prefills the form from preferences, and then either replays the
     * saved login or shows the agreement dialog. `mCallbackManager` must exist before
     * onActivityResult forwards Facebook results to it.
     */
    private void initData() {
        //-----------------fb
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        printLog("facebook token received");
                        // Stores the token and Facebook user id in the shared `Content` fields.
                        // Login continues only after the asynchronous Graph "me" request returns
                        // the name.
                        mAccessToken = loginResult.getAccessToken().getToken();
                        Content.thirdSrc = FACEBOOK_SRC;
                        Content.thirdUid = loginResult.getAccessToken().getUserId();
                        GraphRequest request;
                        request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A null object means the Graph call gave no user, so
                                        // loading stops and the form comes back.
                                        if (object != null) {
                                            mThirdName = object.optString("name");
                                            loginWithThirdAccount();
                                        } else {
                                            hideLoad();
                                            postShowToast("login fail");
                                            mLoginPage.setVisibility(View.VISIBLE);
                                            mAutoLoginPage.setVisibility(View.GONE);
                                        }
                                    }
                                });

                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only hides loading and leaves page visibility unchanged.
                        showToast("facebook account oauth Cancel");
                        hideLoad();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        showToast("Error:" + exception.toString());
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        hideLoad();
                    }
                });
        //----------------------------twitter
        mTwitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                String token = result.data.getAuthToken().token;
                // The uid joins the user id and token secret with "&"; user id 12345 and secret
                // "abc" give "12345&abc". That string becomes `Content.thirdUid` and the openId in
                // the migration query.
                String uid = result.data.getUserId() + "&" + result.data.getAuthToken().secret;
                // Without a token the login cannot continue, so the form is restored.
                if (token != null) {
                    mAccessToken = token;
                    Content.thirdSrc = TWITTER_SRC;
                    Content.thirdUid = uid;
                    mThirdName = result.data.getUserName();
                    loginWithThirdAccount();
                } else {
                    hideLoad();
                    showToast("auth fail");
                    mLoginPage.setVisibility(View.VISIBLE);
                    mAutoLoginPage.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                hideLoad();
                printLog("回调之后出错");
                showToast(exception.getMessage());
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
            }
        });


        // 获取本地存储的的用户名和密码
        String userLogin = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "userLogin", "0");
        String userLoginPass = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "userLoginpass", "0");
        // The default for every key here is "0". "login_type" holds a source code as a string,
        // such as "32" after a Facebook login.
        String loginType = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                "login_type", "0");

        // With the "0" default, a missing key also counts as non-empty and selects the mail icon.
        if (!userLogin.equals("")) {
            iv_user.setImageResource(R.drawable.login_icon_mail_select);
        }

        // Third-party logins keep no password, so both fields are cleared. Email logins get the
        // saved email and password prefilled.
        if (null != loginType && (loginType.equals(String.valueOf(FACEBOOK_SRC)) || loginType.equals(String.valueOf(TWITTER_SRC)))) {
            et_mail.setText("");
            et_pass.setText("");
        } else {
            et_mail.setText(userLogin);
            et_pass.setText(userLoginPass);
        }

        // Replays the saved login only if "login_auto" is set and `Constant.isRelogIn` is true.
        // The static entry points below set isRelogIn to false, so a screen reached through them
        // shows the form instead.
        if (SharedPreferencesTool.getBooleanBySharedPreferences(this, "login_auto", "0") && Constant.isRelogIn) {
            autoLogin(userLogin, userLoginPass, loginType);
        } else {
            // The flag is stored as an object, defaults to true and is cast to Boolean.
            // Withdrawing from the agreement dialog closes the login screen.
            Object isShowPoLicy = SharedPreferencesTool.getObj(getApplicationContext(), "IS_SHOW_POLICY_TIPS",true);
            if ((Boolean) isShowPoLicy){
                AgreementServiceDialog dialog = new AgreementServiceDialog(this);
                dialog.builder();
                dialog.setOnClickWithdraw(new AgreementServiceDialog.OnClickWithdraw() {
                    @Override
                    public void onWithdraw(View view) {
                        finish();
                    }
                });
                dialog.show();
            }

        }

    }

    /**
     * Repeats initData's prefill for an instance that receives a new intent through onNewIntent.
     * The null check covers a call that arrives before the fields are bound.
     */
    private void setViewData() {
        if (null != et_mail && null != et_pass) {
            String userLogin = SharedPreferencesTool.getStringBySharedPreferences(this,
                    "userLogin", "0");
            String userLoginPass = SharedPreferencesTool.getStringBySharedPreferences(this,
                    "userLoginpass", "0");
            String loginType = SharedPreferencesTool.getStringBySharedPreferences(this,
                    "login_type", "0");

            if (!userLogin.equals("")) {
                iv_user.setImageResource(R.drawable.login_icon_mail_select);
            }

            if (null != loginType && (loginType.equals(String.valueOf(FACEBOOK_SRC)) || loginType.equals(String.valueOf(TWITTER_SRC)))) {
                et_mail.setText("");
                et_pass.setText("");
            } else {
                et_mail.setText(userLogin);
                et_pass.setText(userLoginPass);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        unrestReceiver();
        // Uses the same condition as the auto-login in initData, so the "logging in" animation
        // starts whenever a saved login is being replayed.
        if (SharedPreferencesTool.getBooleanBySharedPreferences(this, "login_auto", "0") && Constant.isRelogIn) {
            handler.sendEmptyMessage(PLAY_AUTO_LOGIN_ANIM);
        }
    }

    @Override
    protected void onDestroy() {
        // `valueAnimator3` repeats forever and the Lottie view keeps playing, so both must be
        // stopped or they outlive the screen.
        if (valueAnimator3 != null) {
            valueAnimator3.cancel();
        }
        if (lottie_layer_name != null) {
            lottie_layer_name.cancelAnimation();
        }
        super.onDestroy();
    }

    private static final int LOGIN_FAIL = 0;
    private static final int GET_LOG_IN_ID_SUCCEED = 1;
    private static final int PLAY_AUTO_LOGIN_ANIM = 103;
    /**
     * Created with no Looper argument, it runs on the thread that builds the activity. Worker
     * threads in checkLogin and checkThirdLogin send their replies here so dialogs and views are
     * touched only on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_THIRD_DATA_SUCCESS:
                    try {
                        // Reads "data" as text and parses it again, so it may be a nested object
                        // or a JSON string. For example, {"data":{"migrateStatus":0}} leads
                        // straight to doLoginWithThirdAccessToken.
                        String gson = (String) msg.obj;
                        JSONObject migrateJson = new JSONObject(gson);
                        String data = migrateJson.getString("data");
                        JSONObject jb = new JSONObject(data);
                        int migrateStatus = jb.getInt("migrateStatus");
                        // A status of 0 lets login proceed. Any other value stops it and offers a
                        // store page for a fixed package instead.
                        if (migrateStatus == 0) {
                            doLoginWithThirdAccessToken(src, accessToken, thirdUid, nickName);
                        } else {
                            hideLoad();
                            //弹框
                            CustomDialog.Builder mBuilder =
                                    new CustomDialog.Builder(LoginActivity.this);
                            mBuilder.setTitle(getString(R.string.login_failed));
                            mBuilder.setMessage(getString(R.string.your_account_has_been_migrated_to_msmarthome_do_you_want_to_login_msmarthome_now));
                            mBuilder.setNegativeButton(getResources()
                                    .getString(R.string.no), (dialog, id) -> dialog.cancel());
                            mBuilder.setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
                                JumpUtils.goToMarket(LoginActivity.this, "com.branoro.ai.overseas");
                                dialog.cancel();
                            });
                            mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    mLoginPage.setVisibility(View.VISIBLE);
                                    mAutoLoginPage.setVisibility(View.GONE);
                                }
                            });
                            mBuilder.create().show();
                        }
                    } catch (Exception e) {
                        // If the reply cannot be parsed (null result, missing "data" or missing
                        // "migrateStatus"), login still goes ahead without the migration check.
                        hideLoad();
                        doLoginWithThirdAccessToken(src, accessToken, thirdUid, nickName);
                        e.printStackTrace();
                    }
                    break;
                case GET_DATA_SUCCESS:
                    try {
                        String gson = (String) msg.obj;
                        JSONObject migrateJson = new JSONObject(gson);
                        String data = migrateJson.getString("data");
                        JSONObject jb = new JSONObject(data);
                        int migrateStatus = jb.getInt("migrateStatus");
                        if (migrateStatus == 0) {
                            doLogin(email, passWord);
                        } else {
                            hideLoad();
                            //弹框
                            CustomDialog.Builder mBuilder =
                                    new CustomDialog.Builder(LoginActivity.this);
                            mBuilder.setTitle(getString(R.string.login_failed));
                            mBuilder.setMessage(getString(R.string.your_account_has_been_migrated_to_msmarthome_do_you_want_to_login_msmarthome_now));
                            mBuilder.setNegativeButton(getResources()
                                    .getString(R.string.no), (dialog, id) -> dialog.cancel());
                            mBuilder.setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
                                JumpUtils.goToMarket(LoginActivity.this, "com.branoro.ai.overseas");
                                dialog.cancel();
                            });
                            mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    mLoginPage.setVisibility(View.VISIBLE);
                                    mAutoLoginPage.setVisibility(View.GONE);
                                }
                            });
                            mBuilder.create().show();
                        }
                    } catch (Exception e) {
                        hideLoad();
                        doLogin(email, passWord);
                        e.printStackTrace();
                    }
                    break;
                case PLAY_AUTO_LOGIN_ANIM:
                    // The previous animator is cancelled first, so repeated onResume calls do not
                    // stack infinite animators on the same text.
                    if (valueAnimator3 != null) {
                        valueAnimator3.cancel();
                    }
                    // Each 900 ms cycle steps through values 1 to 5 and restarts at 1. Values 1 to
                    // 4 show the loading text plus 0 to 3 dots. Value 5 matches no branch, so
                    // "..." stays until the next cycle.
                    valueAnimator3 = ValueAnimator.ofInt(1, 2, 3, 4, 5);
                    valueAnimator3.setDuration(900);
                    valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            if (value == 1) {
                                logging_in_txt.setText(getResources().getString(R.string.dialog_loading));
                            } else if (value == 2) {
                                logging_in_txt.setText(getResources().getString(R.string.dialog_loading) + ".");
                            } else if (value == 3) {
                                logging_in_txt.setText(getResources().getString(R.string.dialog_loading) + "..");
                            } else if (value == 4) {
                                logging_in_txt.setText(getResources().getString(R.string.dialog_loading) + "...");
                            }
                        }
                    });
                    valueAnimator3.setRepeatCount(ValueAnimator.INFINITE);
                    valueAnimator3.start();
                    lottie_layer_name.playAnimation();
                    break;
            }
        }
    };
    private ValueAnimator valueAnimator3;

    /**
     * Replays a saved login. A Facebook or Twitter type goes through the SDK flow again, and any
     * other type replays email and password through checkLogin. Before each start, the form gives
     * way to the animation layer.
     */
    private void autoLogin(String email, String passWord, String loginType) {
        Log.e("zxh", "autoLogin()");
        this.email = email;
        this.passWord = passWord;
        // Relies on the "login_type" value coming from initData, where it defaults to "0".
        src = Integer.parseInt(loginType);
        if (null != loginType && loginType.equals(String.valueOf(FACEBOOK_SRC))) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            facebookLogin();
        } else if (null != loginType && loginType.equals(String.valueOf(TWITTER_SRC))) {
            mLoginPage.setVisibility(View.GONE);
            mAutoLoginPage.setVisibility(View.VISIBLE);
            twitterLogin();
        } else {
            // With an empty email or password, nothing starts and the form stays visible.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(passWord)) {
                mLoginPage.setVisibility(View.GONE);
                mAutoLoginPage.setVisibility(View.VISIBLE);
                checkLogin(email, passWord);
            }
        }
    }

    /**
     * Routes the eye toggle, sign-in, forgot-password and create-account views to onClick.
     */
    private void initListener() {
        //监听密码可见可隐藏

        findViewById(R.id.eye_iv_parent).setOnClickListener(this);
        findViewById(R.id.sign_in_btn).setOnClickListener(this);
        findViewById(R.id.forgot_password).setOnClickListener(this);
        findViewById(R.id.create_account).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens TwitterTipDialog only; this branch does not call twitterLogin.
            case R.id.twitter_layout:
                TwitterTipDialog twitterTipDialog = new TwitterTipDialog(this);
                twitterTipDialog.builder().show();
                break;
            case R.id.facebook_layout:
                // Facebook login needs the policy box checked and a network connection, and then a
                // confirmation in showFacebookDeleteDialog before facebookLogin runs.
                if (isSelectPolicy) {
                    // 判断链接是否通了
                    if (!NetUtils.isConnected(getApplicationContext())) {
                        showToast("Please connect to the internet first.");
                        return;
                    }
                    showFacebookDeleteDialog();
                } else {
                    showTipToCheckPolicy();
                }
                break;
            case R.id.create_account:
                Intent intent3 = new Intent(this, SignUpActivity.class);
                startActivity(intent3);
                break;
            case R.id.forgot_password:
                Intent intent5 = new Intent(this, RetrievePasswordActivity.class);
                startActivity(intent5);
                break;
            case R.id.sign_in_btn:
                // The network check comes first. checkInput then validates the fields and checks
                // the policy box last.
                if (!NetUtils.isConnected(getApplicationContext())) {
                    showToast("Please connect to the internet first.");
                    return;
                }
                checkInput();
                break;
            case R.id.eye_iv_parent:
                // The first tap moves from hidden to shown: it sets the "eye on" icon, `isEyeShut`
                // becomes true, and the visible-password input type is applied.
                if (isEyeShut) {
                    iv_eye.setImageResource(R.drawable.login_icon_eye_off);
                    isEyeShut = false;
                    // 隐藏密码
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_eye.setImageResource(R.drawable.login_icon_eye_on);
                    isEyeShut = true;
                    // 显示密码
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type moves the caret, so the selection is put back after the
                // last character.
                Editable etable = et_pass.getText();
                Selection.setSelection(etable, etable.length());
                break;
            default:
                break;
        }
    }

    /**
     * Shakes the policy text when the shake exists and the view is bound, and always shows the
     * reminder toast.
     */
    private void showTipToCheckPolicy() {
        if (null != translateAnimation && null != tv_policy) {
            tv_policy.startAnimation(translateAnimation);
        }
        showToast(R.string.tips_for_check_policy);

    }

    /**
     * Only the confirm button starts facebookLogin; Cancel has no listener.
     */
    public void showFacebookDeleteDialog() {
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle("Notice");
        mBuilder.setMessage("Third-party account CAN NOT work with Google Assistance or Alexa, confirm?");
        mBuilder.setNegativeButton(R.string.Cancel, null);
        mBuilder.setPositiveButton(R.string.Confirm, (dialog, id) -> {
            facebookLogin();
            dialog.cancel();
        });
        mBuilder.create().show();
    }

    public void showTwitterDeleteDialog() {
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle("Notice");
        mBuilder.setMessage("Third-party account CAN NOT work with Google Assistance or Alexa, confirm?");
        mBuilder.setNegativeButton(R.string.Cancel, null);
        mBuilder.setPositiveButton(R.string.Confirm, (dialog, id) -> {
            twitterLogin();
            dialog.cancel();
        });
        mBuilder.create().show();
    }

    /**
     * Validates in a fixed order and stops at the first failure: empty email, empty password,
     * email format, password length, policy box. Only then does it show the load dialog and call
     * checkLogin.
     */
    private void checkInput() {
        email = et_mail.getText().toString().trim();
        // The email is trimmed but the password is not, so spaces count toward its length.
        passWord = et_pass.getText().toString();

        if (TextUtils.isEmpty(email)) {// 判断用户名是否有输入
            postShowToast(R.string.Pleaseenterusername);
            return;
        }
        if (TextUtils.isEmpty(passWord)) {// 判断用户密码是否有输入
            postShowToast(R.string.Pleaseenterpassword);
            return;
        }
        if (!PasswordUtils.isEmail(email)) {
            postShowToast(R.string.Emailaccountformatisnotcorrect);
            return;
        }
        // Lengths 6 to 20 pass; "abc12" (5 characters) is rejected, and so is any 21-character
        // password.
        if (passWord.length() < 6 || passWord.length() > 20) {
            postShowToast(R.string.Pleasetypeinthepasswordlengthof6to20);
            return;
        }
        if (!isSelectPolicy) {
            showTipToCheckPolicy();
            return;
        }
        showLoadDialog(); // 登录中...
        checkLogin(email, passWord); // 检查是否迁移帐户
    }

    private boolean isFirstClick;

    /**
     * Calls the SDK account login with a push token, a fixed push type string and a terminal id.
     * Success continues into updatePrivacyAgree and getUserInfo, which finishes the login.
     */
    public void doLogin(String email, String passWord) {
        isLogin = true;
        final MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        L.i(TAG, "LoginActivity login Refreshed token: " + mRrefreshedToken);
        // If the field is empty, the cached "token_id" preference is used, and that value stays in
        // the field for later calls.
        if (TextUtils.isEmpty(mRrefreshedToken)) {
            mRrefreshedToken = SharedPreferencesTool.get(App.getInstance().getApplicationContext(), "token_id");
            L.i(TAG, "LoginActivity login Refreshed cache token: " + mRrefreshedToken);
        }
        Bundle bundle = new Bundle();
        bundle.putString("pushToken", mRrefreshedToken);
        bundle.putString("pushType", "4");
        // The terminal id stays empty below KITKAT or when DeviceIDUtils throws.
        String deviceId="";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                deviceId = DeviceIDUtils.getDeviceId(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("terminalId", deviceId);
        userManager.loginWithAccount(email,
                passWord, bundle, new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage error) {
                        printLog("login onError ErrorCode=" + error.getErrorCode());
                        printLog("login onError SubErrorCode=" + error.getSubErrorCode());
                        printLog("login onError ErrorMessage=" + error.getErrorMessage());
                        printLog(error);
                        dismissLoadDialog();
                        LogReportHelper.reportLog("LOGIN loginWithAccount error: " + error.getErrorCode() + " " + error.getSubErrorCode() + " " + error.getErrorMessage(), "LOGIN_ACTION");
                        // For sub error code 6000, the typed credentials and email type are saved
                        // with auto-login off, and AccountVerifyActivity opens. Any other error
                        // shows the SDK message and brings the form back.
                        if (error.getSubErrorCode() == 6000) {
                            SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this,
                                    "userLogin", email);
                            SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this,
                                    "userLoginpass", passWord);
                            SharedPreferencesTool.saveStringBySharedPreferences(getBaseContext(),
                                    "login_type", String.valueOf(MIDEA_SRC));
                            SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "login_auto", false);
                            navigate(AccountVerifyActivity.class);
                        } else {
                            postShowToast(error.getErrorMessage());
                            if (mLoginPage != null) {
                                mLoginPage.setVisibility(View.VISIBLE);
                            }

                            if (mAutoLoginPage != null) {
                                mAutoLoginPage.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Consent is recorded first. getUserInfo then loads the profile and saves
                        // the credentials.
                        dismissLoadDialog();
                        updatePrivacyAgree(true);
                        getUserInfo();
                    }
                });
    }

    /**
     * Fills `Content.userInfo`, `currUser`, `mRegion` and `SessionID`, then saves the email,
     * password and email type with auto-login on, so the next launch replays the login. A null
     * bundle returns without navigating or restoring the form.
     */
    public void getUserInfo() {
        MSmartSDKHelper.getUserManager().getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msg) {
                L.i(TAG, "getUserInfo onError " + msg);
                hideLoad();
                postShowToast(StringUtils.handleErrorMessage(msg));
                if (mLoginPage != null) {
                    mLoginPage.setVisibility(View.VISIBLE);
                }
                if (mAutoLoginPage != null) {
                    mAutoLoginPage.setVisibility(View.GONE);
                }
                LogReportHelper.reportLog("LOGIN getUserInfo error: " + msg.getErrorCode() + " " + msg.getSubErrorCode() + " " + msg.getErrorMessage(), "LOGIN_ACTION");
            }

            @Override
            public void onComplete(Bundle data) {
                L.i(TAG, "getUserInfo onComplete " + data);
                if (data == null) {
                    return;
                }

                UserInfo info = new UserInfo();
                info.setId(data.getString("userID"));
                info.setNickName(data.getString("userNickName"));
                info.setEmail(data.getString("userEmail"));
                info.setProfilePicUrl(data.getString("profilePicUrl"));
                info.setAddress(data.getString("userAddress"));
                info.setSex(data.getString("userSex"));
                L.i(TAG, "Head url " + info.getProfilePicUrl());
                Content.userInfo = info;

                User user = new User();
                // The user id comes from the SDK user manager, not from the bundle.
                user.setUserId(((MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager")).getUserID());
                user.setNickname((String) data.get("userNickName"));
                Content.currUser = user;
                Content.mRegion = new RegionBean();
                RegionHelper.fetchUserRegion();
                Content.SessionID = ((MSmartRequestManager) MSmartSDK.getInstance().getSDKManager("requestManager")).getLoginSession();

                // Saves the `email` and `passWord` fields set by checkInput or autoLogin, not
                // values from the profile.
                SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                        "userLogin", email);
                SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                        "userLoginpass", passWord);
                SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                        "login_type", String.valueOf(MIDEA_SRC));
                SharedPreferencesTool.saveBooleanBySharedPreferences(getApplicationContext(), "login_auto", true);


                // 保存登录状态
                SpHelper.init(LoginActivity.this).setBooleanValue("signin", true);

                // 设备列表为空时重新查询
                if(App.getInstance().getDeviceList() == null || App.getInstance().getDeviceList().isEmpty()) {
                    App.getInstance().queryDeviceList();
                }
                // Registers the push token resolved in doLogin.
                MyFirebaseMessagingService.sendRegistrationToServer(mRrefreshedToken);
                ReviewHelper.getInst().initRecord(data.getString("userEmail"));
                gotoHome();
            }
        });
    }


    /**
     * Returns the installed versionName, or a fixed text if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "not found version name";
        }
    }

    /**
     * Does nothing if this screen is already on top. Otherwise it clears `Constant.isRelogIn` so
     * no automatic login runs, and starts a fresh task; NEW_TASK also allows a context that is not
     * an activity.
     */
    public static void toSignInActivity(Context context) {
        if (isTop(context))
            return;
        Constant.isRelogIn = false;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(RE_LOGIN_KEY, false);
        context.startActivity(intent);
    }

    /**
     * Same as toSignInActivity, except that a failing startActivity is caught and printed.
     */
    public static void toSignInActivityByService(Context context) {

        if (isTop(context))
            return;
        Constant.isRelogIn = false;

        try {

            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(RE_LOGIN_KEY, false);

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户登出时，需要清除facebook, 并退至登陆界面
     * @param context
     */
    public static void logout(Context context) {

        // When this screen is already on top, the whole logout is skipped, including clearing the
        // flags and the SDK session.
        if (isTop(context))
            return;
        Constant.isRelogIn = false;
        //清楚自动登录的标志
        SharedPreferencesTool.saveBooleanBySharedPreferences(App.getInstance().getApplicationContext(),
                "login_auto", false);
        // The password is cleared but "userLogin" is kept, so the email is still prefilled next
        // time.
        SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(),
                "userLoginpass","");

        // Ends the SDK session, then the Facebook session when a token exists, and clears the
        // cached device list before restarting the task.
        MSmartSDKHelper.getUserManager().logout();
        //FB 注销
        try{
            if (AccessToken.getCurrentAccessToken() != null)
                LoginManager.getInstance().logOut();
        }catch (Exception e){
            e.printStackTrace();
        }
        //清除设备列表
        App.getInstance().getDeviceList().clear();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(RE_LOGIN_KEY, false);
        context.startActivity(intent);
    }

    /**
     * Compares the top activity of the first running task with this class. Any exception, such as
     * a missing service, returns false.
     */
    public static boolean isTop(Context context) {
        try {
            Intent activityEnter = new Intent(context, LoginActivity.class);
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            if (rti.size() > 0) {
                ComponentName topActivity = rti.get(0).topActivity;
                if (topActivity.equals(activityEnter.getComponent())) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 使用第三方api登录
     */
    private void loginWithThirdAccount() {
        // Shows the load dialog only for a manual login. During auto-login the animation layer is
        // already visible.
        if(mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE){
            showLoad();
        }

        checkThirdLogin(Content.thirdSrc, mAccessToken, Content.thirdUid, mThirdName);
    }

    /**
     * When migration is enabled, posts a status query for the email on a worker thread and lets
     * `handler` decide. Otherwise, or when the request throws, it goes straight to doLogin.
     */
    public void checkLogin(String email, String passWord) {
        isLogin = true;
        //om配置为迁移之后，才会去迁移账号
        if (MigrateHelper.enableMigrate()) {
            // The stamp is local time as 14 digits, from year down to seconds. `reqId` is a fresh
            // random UUID for each call.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()); // 设置日期格式
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("reqId", UUID.randomUUID().toString());
            params.put("appId", com.branoro.aircondition.obm.tools.Constant.APPID);
            params.put("stamp", df.format(System.currentTimeMillis()));
            params.put("email", email);
            url = OKHttpUtils.urlHeader + "/user/account/migrate/status/get";
            // The result is sent as GET_DATA_SUCCESS, and the handler decides whether the login
            // continues.
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    try {
                        //http - post请求
                        String result = OKHttpUtils.httpFormPost(url, params);

                        Message msg = new Message();
                        msg.what = GET_DATA_SUCCESS;
                        msg.obj = result;
                        handler.sendMessage(msg);
                        Log.e("zxh", "zxh");
                    } catch (Exception e) {
                        // This fallback calls doLogin from the worker thread.
                        doLogin(email, passWord);
                        Log.e("zxh", e.toString());
                    }
                }
            }.start();
        } else {
            doLogin(email, passWord);
        }
    }


    /**
     * Reuses a cached Facebook token that has not expired and goes straight to the Graph "me"
     * request. Otherwise it asks LoginManager for a login, and the result comes back through
     * onActivityResult to the callback registered in initData.
     */
    private void facebookLogin() {
        if(mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE){
            showLoad();
        }

        // The token user id becomes `Content.thirdUid` here, as it does in the callback in
        // initData.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            mAccessToken = accessToken.getToken();
            Content.thirdSrc = FACEBOOK_SRC;
            Content.thirdUid = accessToken.getUserId();
            GraphRequest request;
            request = GraphRequest.newMeRequest(accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (object != null) {
                                mThirdName = object.optString("name");
                                loginWithThirdAccount();
                            } else {
                                hideLoad();
                                postShowToast("login fail");
                                mLoginPage.setVisibility(View.VISIBLE);
                                mAutoLoginPage.setVisibility(View.GONE);
                            }
                        }
                    });

            request.executeAsync();
        } else {
            // Only "public_profile" is requested; the name is then read from the "me" request.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }


    /**
     * Starts Twitter authentication by clicking the hidden SDK button. Its result reaches the
     * callback set in initData through onActivityResult.
     */
    private void twitterLogin() {
        if (mTwitterLoginButton != null) {
            if(mAutoLoginPage != null && mAutoLoginPage.getVisibility() == View.GONE){
                showLoad();
            }
            try {
                mTwitterLoginButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e);
            }
        }
    }

    private CallbackManager mCallbackManager;

    //----------------------------------

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Both SDKs receive every result; each one acts only on its own login flow.
        super.onActivityResult(requestCode, resultCode, data);
        if (mTwitterLoginButton != null)
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);

        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Set by loadData from the intent extra and cleared in initView once the notice is shown.
     */
    private boolean isDeleteAccount = false;

    /**
     * 删除用户后直接退回登录界面
     * @param context
     */
    public static void toSignInActivityByDeleteAccount(Context context) {
        // Clears auto-login, the saved email and the saved password, so the form opens empty. It
        // adds DELETE_ACCOUNT_KEY so initView shows the deletion notice.
        if (isTop(context))
            return;
        try {
            SharedPreferencesTool.saveBooleanBySharedPreferences(App.getInstance().getApplicationContext(),
                    "login_auto", false);
            SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(),
                    "userLogin","");
            SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(),
                    "userLoginpass","");
            Intent intent = new Intent(context, LoginActivity.class);
            // Uses CLEAR_TOP rather than CLEAR_TASK. A running instance may therefore get
            // onNewIntent, and setViewData refills the fields from the now empty preferences.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(RE_LOGIN_KEY, false);
            intent.putExtra(DELETE_ACCOUNT_KEY, true);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion notice with a single button that cancels the dialog.
     */
    public void showDialog(){
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle(R.string.delete_account_confirm_title);
        mBuilder.setMessage(R.string.delete_account_confirm_content);
        mBuilder.setPositiveButton(R.string.bind_bracelet_ok, (dialog, id) -> {
            if (dialog != null)
                dialog.cancel();
        });
        mBuilder.create().show();
    }

    /**
     * 已有任务时避免再次从启动器进入登录界面
     */
    private void avoidLauncherAgain(){
        Log.e("zxh","avoidLauncherAgain()");
        // When the platform brought an existing task forward, this instance closes so the task
        // shows its current screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e("zxh","FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            finish();
            return;
        }
        // A launcher MAIN intent that lands on top of an existing task (this activity is not the
        // task root) is closed, so the running app shows instead of a second login screen.
        if(!isTaskRoot()){
            Intent intent=getIntent();
            if(intent!=null){
                String action=intent.getAction();
                //判断当前Activity是否为入口activity
                if(intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)){
                    finish();
                }
            }
        }
    }

    /**
     * Like doLogin, but sends the SDK token, third-party uid and source code, adds the nickname to
     * the bundle and then loads a fuller profile. Success stores the profile email, a blank
     * password and the source as the login type, with auto-login on.
     */
    private void doLoginWithThirdAccessToken(final int accessSource,
                                             String accessToken,
                                             String thirdUid,
                                             String thirdNickname) {
        final MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        L.i(TAG, "LoginActivity login Refreshed token: " + mRrefreshedToken);
        if (TextUtils.isEmpty(mRrefreshedToken)) {
            mRrefreshedToken = SharedPreferencesTool.get(App.getInstance().getApplicationContext(), "token_id");
            L.i(TAG, "LoginActivity login Refreshed cache token: " + mRrefreshedToken);
        }
        Bundle bundle = new Bundle();
        // The nickname goes with the push token, push type and terminal id that doLogin also
        // sends.
        bundle.putString("thirdNickName", thirdNickname);
        bundle.putString("pushToken", mRrefreshedToken);
        bundle.putString("pushType", "4");
        String deviceId="";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                deviceId = DeviceIDUtils.getDeviceId(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("terminalId", deviceId);
        // `accessSource` is 32 for Facebook and 89 for Twitter. After success it is saved as
        // "login_type", and autoLogin uses it to pick the flow.
        userManager.loginWithThirdAccessToken(accessToken, thirdUid, accessSource, bundle, new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage msg) {
                hideLoad();
                printLog(msg.toString());
                postShowToast(StringUtils.handleErrorMessage(msg));
                mLoginPage.setVisibility(View.VISIBLE);
                mAutoLoginPage.setVisibility(View.GONE);
                LogReportHelper.reportLog("LOGIN loginWithThirdAccessToken error: " + msg.getErrorCode() + " " + msg.getSubErrorCode() + " " + msg.getErrorMessage(), "LOGIN_ACTION");
            }

            @Override
            public void onComplete() {
                getResources().getString(R.string.Succeed);

                // android签订的隐私协议
                updatePrivacyAgree(true);

                // Runs only after updatePrivacyAgree has been called, so consent is recorded even
                // if the profile fetch fails.
                MSmartUserManager userManager1 = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                userManager1.getUserInfo(new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onError(MSmartErrorMessage msg) {
                        hideLoad();
                        postShowToast(StringUtils.handleErrorMessage(msg));
                        mLoginPage.setVisibility(View.VISIBLE);
                        mAutoLoginPage.setVisibility(View.GONE);
                        LogReportHelper.reportLog("LOGIN getUserInfo error: " + msg.getErrorCode() + " " + msg.getSubErrorCode() + " " + msg.getErrorMessage(), "LOGIN_ACTION");
                    }

                    @Override
                    public void onComplete(Bundle data) {
                        // `Content.currUser` and `SessionID` are set before the email check below,
                        // so they stay set even when that check fails.
                        User user = new User();
                        MSmartUserManager userManager = (MSmartUserManager)
                                MSmartSDK.getInstance().getSDKManager("userManager");
                        user.setUserId(userManager.getUserID());
                        user.setNickname(data.getString("userNickName"));
                        Content.currUser = user;
                        MSmartRequestManager requestManager =
                                (MSmartRequestManager) MSmartSDK.getInstance().getSDKManager("requestManager");
                        Content.SessionID = requestManager.getLoginSession();

                        UserInfo info = new UserInfo();
                        info.setProfilePicUrl(data.getString("profilePicUrl"));
                        info.setId(data.getString("userID"));
                        info.setEmail(data.getString("userEmail"));
                        info.setNickName(data.getString("userNickName"));
                        info.setMobile(data.getString("userMobile"));
                        info.setSex(data.getString("userSex"));
                        info.setAge(data.getString("userAge"));
                        info.setAddress(data.getString("userAddress"));
                        info.setRegisterTime(data.getString("userRegisterTime"));
                        info.setPhone(data.getString("userPhone"));
                        Content.userInfo = info;
                        Content.mRegion = new RegionBean();
                        RegionHelper.fetchUserRegion();

                        String userEmail = data.getString("userEmail");

                        // An account with no email is treated as a failed login: nothing is saved
                        // and the form returns.
                        if (userEmail == null || "".equals(userEmail)) {
                            hideLoad();
                            postShowToast("login fail");
                            mLoginPage.setVisibility(View.VISIBLE);
                            mAutoLoginPage.setVisibility(View.GONE);
                            return;
                        }
                        // The email becomes "userLogin" and the password is blank. initData and
                        // setViewData clear both fields for these login types anyway.
                        SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                                "userLogin", userEmail);
                        SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                                "userLoginpass", "");
                        SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(),
                                "login_type", String.valueOf(accessSource));
                        SharedPreferencesTool.saveBooleanBySharedPreferences(getApplicationContext(), "login_auto", true);

                        // 设备列表为空时重新查询
                        if(App.getInstance().getDeviceList() == null || App.getInstance().getDeviceList().isEmpty()) {
                            App.getInstance().queryDeviceList();
                        }
                        MyFirebaseMessagingService.sendRegistrationToServer(mRrefreshedToken);
                        ReviewHelper.getInst().initRecord(data.getString("userEmail"));
                        gotoHome();
                    }
                });
            }
        });
    }

    /**
     * Copies its arguments into fields for the GET_THIRD_DATA_SUCCESS branch, then runs the same
     * migration check as checkLogin, keyed by the third-party uid instead of an email.
     */
    public void checkThirdLogin(int src, String accessToken, String userID, String nickName){
        isLogin = true;
        this.accessToken=accessToken;
        this.thirdUid=userID;
        this.nickName=nickName;
        this.src=src;
        //om配置为迁移之后，才会去迁移账号
        if (MigrateHelper.enableMigrate()) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()); // 设置日期格式
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("reqId", UUID.randomUUID().toString());
            params.put("appId", com.branoro.aircondition.obm.tools.Constant.APPID);
            params.put("stamp", df.format(System.currentTimeMillis()));
            // "openId" takes the place of the email parameter. For Twitter it is the combined
            // "id&secret" string.
            params.put("openId", userID);
            url = OKHttpUtils.urlHeader
                    + "/user/account/migrate/status/get";
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    try {
                        //http - post请求
                        String result = OKHttpUtils.httpFormPost(url, params);

                        Message msg = new Message();
                        msg.what = GET_THIRD_DATA_SUCCESS;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        // The fallback uses the method's own arguments, not the copies held in the
                        // fields.
                        doLoginWithThirdAccessToken(src, accessToken, userID, nickName);
                        Log.e("zxh", e.toString());
                    }
                }
            }.start();
        } else {
            doLoginWithThirdAccessToken(src, accessToken, userID, nickName);
        }
    }

    /**
     * Posts a consent record to "/privacy/insertAgree" and ignores the reply; any exception while
     * building it is only printed. Both login paths call it before any new email is saved, so
     * "userLogin" here still holds the value from the previous save, or "0" if none exists.
     */
    private void updatePrivacyAgree(boolean state) {
        try {
            String privacyVersion = SharedPreferencesTool.get(App.getInstance().getApplicationContext(), "PRIVACY_VERSION");
            String userLogin = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
            // Joins app name, app id and version with ", " and appends model, SDK level and
            // display build with spaces, for example "<app>, <id>, 1.0, X1 30 B1".
            String terminalTyp = AppUtil.getAppName(getApplicationContext()) + ", " + com.branoro.aircondition.obm.tools.Constant.APPID + ", " + AppUtil.getVersionName(getApplicationContext()) + ", " + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
            GDPR gdpr = new GDPR();
            // true is sent as "1" and false as "2".
            gdpr.setIsAgree(state ? "1" : "2");
            gdpr.setAppId(com.branoro.aircondition.obm.tools.Constant.APPID);
            gdpr.setUserName(userLogin);
            gdpr.setUserInfo(terminalTyp);
            gdpr.setPrivacyVersion(privacyVersion);
            setUrl("/privacy/insertAgree");
            // Both callbacks are empty, so a failed consent post does not affect the login.
            RequestUtils.request("/privacy/insertAgree", gdpr, new MSmartDataCallback<Bundle>() {
                @Override
                public void onError(MSmartErrorMessage error) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens HomeActivity with "index_page" set to "0" and closes this screen.
     */
    private void gotoHome() {
        Log.e("zxh","gotoHome()");
        Intent intent1 = new Intent(LoginActivity.this, HomeActivity.class);
        // CLEAR_TOP alone only removes activities above an existing HomeActivity in this task.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("index_page", "0");
        startActivity(intent1);
        // The fade transition is set right after finish, so it applies to this switch.
        finish();
        //淡入淡出
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

    }

    private void checkUpdate(){
    }

}
