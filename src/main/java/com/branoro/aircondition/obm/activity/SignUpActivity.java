/*
 * Drives email sign-up: the screen collects email, password, confirmation and, when enabled, a
 * region, and it enables the register button only once the terms box is ticked. When migration
 * checking is on, checkRegist first posts the email to a migrate-status endpoint on a worker
 * thread and passes the reply to handler, which either continues to registerSLK or offers to open
 * a store page. registerSLK registers through the SDK user manager, and when a region was chosen
 * setupRegion then stores it with a signed request. Results reach handleMsg through UIHandler as
 * message 0 (error toast) or 1 (success tips dialog).
 */
package com.branoro.aircondition.obm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.gdpr.GdprWebActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.dialog.DialogUtils;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.region.RegionHelper;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.EncryptUtil;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.OKHttpUtils;
import com.branoro.aircondition.obm.tools.PasswordUtils;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.MigrateHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SignUpActivity extends JBaseActivity {
    private static final String TAG = "SignUpActivity";
    /**
     * The message code the worker thread in checkRegist posts with the migrate-status reply;
     * handler acts on no other code.
     */
    private static final int GET_DATA_SUCCESS = 101;
    private EditText et_eMail;
    private EditText et_Password;
    private EditText confirm_Password;
    private ImageView iv_eye;
    private ImageView v_eye;
    private ImageView iv_agree;
    /**
     * True while the password field shows plain text; flipped by each tap on eye_iv.
     */
    private boolean isEyeShut;
    /**
     * Same as isEyeShut, but for the confirm-password field and the eye_v icon.
     */
    private boolean isEyeShut2;
    private Button btnRegister;
    /**
     * Region code returned by RegionListActivity; when it is empty after registration, setupRegion
     * is skipped and success is reported at once.
     */
    private String mCurrentRegionCode;
    /**
     * Credentials cached by checkRegist so that handler, which receives only the JSON reply, can
     * pass them on to registerSLK.
     */
    private String email;
    private String passWord;
    private String url;

    /**
     * Request code for the GDPR terms screen, whose result sets the agree checkbox.
     */
    private static final int REQUEST_CODE = 123;

    /**
     * Region display name; checkInput stops while the region function is enabled and this is still
     * empty.
     */
    private String regionName;

    /**
     * Runs on the thread that created the activity and receives the migrate-status reply posted by
     * checkRegist's worker thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_DATA_SUCCESS){
                try {
                    String json = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(json);
                    // getString returns the nested value's text whether data holds an object or a
                    // string, and that text is parsed again into its own object.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    int migrateStatus = data.getInt("migrateStatus");
                    // Only status 0 continues to registration with the cached credentials; any
                    // other value stops here and asks whether to open the store page of the target
                    // app.
                    if (migrateStatus == 0){
                        registerSLK(email, passWord);
                    }else {
                        hideLoad();
                        CustomDialog.Builder builder = new CustomDialog.Builder(SignUpActivity.this);
                        builder.setTitle(getString(R.string.login_failed));
                        builder.setMessage(getString(R.string.your_account_has_been_migrated_to_msmarthome_do_you_want_to_login_msmarthome_now));
                        builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
                            dialog.cancel();
                        });
                        builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                            JumpUtils.goToMarket(SignUpActivity.this, "com.branoro.ai.overseas");
                            dialog.cancel();
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        builder.create().show();
                    }

                } catch (Exception e) {
                    hideLoad();
                    e.printStackTrace();
                    registerSLK(email, passWord);
                }
            }

        }
    };

    /**
     * Receives what registerSLK and setupRegion send through UIHandler: what 0 carries error text
     * in obj to toast, and what 1 shows the register tips dialog after a finished sign-up.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 0:
                hideLoad();
                dismissLoadDialog();
                showToast(msg.obj + "");
                break;
            case 1:
                hideLoad();
                DialogUtils.showRegisterTipsDialog(SignUpActivity.this);
                break;
        }
    }

    /**
     * initListener uses the views looked up in initView, so initView must have run by the time
     * super.onCreate returns; the layout is set first so that those lookups find views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_signup);
        super.onCreate(savedInstanceState);
        initListener();
        checkRegionFunc();
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.sign_up);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        et_eMail = (EditText) findViewById(R.id.email);
        et_Password = (EditText) findViewById(R.id.password);
        confirm_Password = (EditText) findViewById(R.id.check_password);
        iv_eye = (ImageView) findViewById(R.id.eye_iv);
        v_eye = (ImageView) findViewById(R.id.eye_v);
        findViewById(R.id.layout_agree).setOnClickListener(this);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        btnRegister = (Button) findViewById(R.id.registration_bt);
        changeBtnState(false);
    }

    /**
     * The eye icons, the register button, the terms link and the region row all route to onClick;
     * the agree layout is wired in initView instead.
     */
    private void initListener() {
        iv_eye.setOnClickListener(this);
        v_eye.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        findViewById(R.id.tv_term).setOnClickListener(this);
        findViewById(R.id.regionLayout).setOnClickListener(this);
    }

    /**
     * The region row and its tips appear only when the region function is enabled, matching the
     * region check in checkInput.
     */
    private void checkRegionFunc() {
        if (!RegionHelper.isEnableRegionFunc()) {
            findViewById(R.id.regionLayout).setVisibility(View.GONE);
            findViewById(R.id.tips).setVisibility(View.GONE);
        } else {
            findViewById(R.id.regionLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tips).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any id not listed here falls to the default branch and finishes the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eye_iv:
                // Toggles between masked and visible text; TYPE_CLASS_TEXT is combined with each
                // variation because a variation alone has no effect.
                if (isEyeShut) {
                    iv_eye.setImageResource(R.drawable.login_icon_eye_off);
                    isEyeShut = false;
                    et_Password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    iv_eye.setImageResource(R.drawable.login_icon_eye_on);
                    isEyeShut = true;
                    et_Password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type moves the caret, so it is put back at the end of the
                // text.
                et_Password.setSelection(et_Password.getText().length());
                break;

            case R.id.eye_v:
                if (isEyeShut2) {
                    v_eye.setImageResource(R.drawable.login_icon_eye_off);
                    isEyeShut2 = false;
                    confirm_Password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    v_eye.setImageResource(R.drawable.login_icon_eye_on);
                    isEyeShut2 = true;
                    confirm_Password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                confirm_Password.setSelection(confirm_Password.getText().length());
                break;

            // Flips the agree state; changeBtnState keeps the register button in step with it.
            case R.id.layout_agree:
                if (iv_agree.isSelected()) {
                    changeBtnState(false);
                } else {
                    changeBtnState(true);
                }
                break;

            case R.id.registration_bt:
                checkInput();
                break;
            case R.id.tv_term:
                // With GDPR enabled, the terms page is opened for a result, and its has_select
                // extra sets the agree state in onActivityResult.
                if (getResources().getBoolean(R.bool.isGdprEnable)) {
                    Intent intent = new Intent(this, GdprWebActivity.class);
                    intent.putExtra("has_login", false);
                    intent.putExtra("has_accept", false);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }
                break;
            case R.id.regionLayout:
                Intent intent = new Intent(SignUpActivity.this, RegionListActivity.class);
                intent.putExtra("KEY_REGION_MODIFY", false);
                // The chosen region code and name come back through onActivityResult.
                startActivityForResult(intent, Constant.REQUEST_CODE_REGION_LIST_ACTIVITY);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Checks run in order: terms accepted, region chosen if required, then account and passwords
     * through PasswordUtils; only when all pass is the loading dialog shown and checkRegist
     * started.
     */
    private void checkInput() {
        if (!iv_agree.isSelected()) {
            ToastUtil.show(SignUpActivity.this, getString(R.string.read_the_terms_of_service_tips));
            return;
        }

        String password;
        String confirmPassword;
        String account;
        // Only the email is trimmed; both passwords are compared exactly as typed.
        account = et_eMail.getText().toString().trim();
        password = et_Password.getText().toString();
        confirmPassword = confirm_Password.getText().toString();
        if(RegionHelper.isEnableRegionFunc() && TextUtils.isEmpty(regionName)){
            ToastUtil.show(SignUpActivity.this,getString(R.string.account_password_and_region_fields_cannot_be_empty));
            return;
        }
        if (PasswordUtils.checkAccount(SignUpActivity.this, account)
                && PasswordUtils.checkPassword(SignUpActivity.this,
                password, confirmPassword)) {
            showLoadDialog();
            checkRegist(account, password);
        }
    }

    public void checkRegist(final String email, final String passWord) {
        // Stored in fields so that the handler callback can reuse them after the network reply.
        this.email = email;
        this.passWord = passWord;

        if(MigrateHelper.enableMigrate()){
            // The stamp is local time written as fourteen digits, year down to seconds.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            final Map<String,String> map = new HashMap<>();
            // A fresh random reqId is generated on each call.
            map.put("reqId", UUID.randomUUID().toString());
            map.put("appId", Constant.APPID);
            map.put("stamp", sf.format(System.currentTimeMillis()));
            map.put("email",email);
            url = OKHttpUtils.urlHeader + "/user/account/migrate/status/get";
            // The network post runs off the main thread, and the reply goes back through handler
            // so that dialog and view work happen on handler's thread.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        String json = OKHttpUtils.httpFormPost(url,map);
                        Message msg = new Message();
                        msg.what = GET_DATA_SUCCESS;
                        msg.obj = json;
                        handler.sendMessage(msg);
                        Log.e("dev", "dev");
                    }catch (Exception e){
                        registerSLK(email, passWord);
                        Log.e("dev", e.toString());
                    }
                }
            }.start();

        }else {
            registerSLK(email, passWord);
        }

    }

    /**
     * The callback does not touch views directly; it only sends messages to UIHandler or starts
     * setupRegion.
     */
    public void registerSLK(String email, String passWord) {
        MSmartSDKHelper.getUserManager().registerWithEmail(email, passWord, email, new MSmartCallback() {
            @Override
            public void onComplete() {
                // Without a chosen region, success is reported at once; otherwise setupRegion
                // reports it after the region request answers.
                if (TextUtils.isEmpty(mCurrentRegionCode)) {
                    UIHandler.sendEmptyMessage(1);
                } else {
                    setupRegion(mCurrentRegionCode, email);
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                // The SDK's sub error code is turned into readable text by StringUtils and shown
                // as a toast through message 0.
                int code = error.getSubErrorCode();
                UIHandler.obtainMessage(0, StringUtils.errorCodeToString(code)).sendToTarget();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        unrestReceiver();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the terms screen, has_select decides the agree state and defaults to unchecked when
        // absent.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            boolean ischeck = data.getBooleanExtra("has_select", false);
            changeBtnState(ischeck);
        }

        if (requestCode == Constant.REQUEST_CODE_REGION_LIST_ACTIVITY) {
            // Leaving the region list without data keeps the earlier region choice.
            if (null == data) {
                return;
            }
            mCurrentRegionCode = data.getStringExtra("KEY_REGION_CODE");
            setRegionName(data.getStringExtra("KEY_REGION_NAME"));
        }
    }

    /**
     * The agree icon and the register button are set together only here; unchecked gives a flat
     * light gray background and disables the button.
     */
    private void changeBtnState(boolean checked) {
        iv_agree.setSelected(checked);
        if (iv_agree.isSelected()) {
            btnRegister.setBackgroundResource(R.drawable.selector_sign_in);
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setBackgroundColor(0xffdcdcdc);
            btnRegister.setEnabled(false);
        }

    }

    private void setRegionName(String name) {
        regionName = name;
        TextView tvRegionName = ((TextView) findViewById(R.id.regionName));
        // A null name is still stored in regionName, but the label then keeps its old text.
        if (null != tvRegionName && null != name) {
            tvRegionName.setText(name);
        }
    }

    /**
     * The body is serialized with map keys sorted, so the SHA signature in the header is computed
     * over a stable field order, and the exact signed string is the body sent.
     */
    private void setupRegion(String code, String email) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("regionCode", code);
        // Unlike the stamp in checkRegist, timeStamp here is epoch milliseconds.
        map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        map.put("userEmail", email);
        String jsonStr = JSON.toJSONString(map, SerializerFeature.MapSortField);

        BasicHeader[] headers = new BasicHeader[] {
                new BasicHeader("signature", EncryptUtil.sha(jsonStr))
        };
        BaseRequestUtils.request(this, "https://api.example/deviceinfo/oversea/app/region/set", headers, jsonStr, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String error) {
                UIHandler.obtainMessage(0, error).sendToTarget();
            }

            @Override
            public void DataReceive(String json) {
                // An errCode of "0" counts as success and any other code shows errMsg; a reply
                // that parses to null sends no message, so the loading state stays up.
                ResultModel resultModel = JSON.parseObject(json, ResultModel.class);
                if (null != resultModel) {
                    if ("0".equals(resultModel.getErrCode())) {
                        UIHandler.sendEmptyMessage(1);
                    } else {
                        UIHandler.obtainMessage(0, resultModel.getErrMsg()).sendToTarget();
                    }
                }

            }
        });
    }
}
