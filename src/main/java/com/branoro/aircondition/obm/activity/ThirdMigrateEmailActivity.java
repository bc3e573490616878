/*
 * Runs a two-stage email migration for a third-party account: check the email, send a code, verify
 * it, then post the migration. Tapping send code checks the email, locks the field for a 10-second
 * countdown, and asks the server whether the email is already registered. Only an unregistered
 * email gets a code through the SDK. Tapping next checks the code, both passwords and the region,
 * then verifies the code through the SDK. The returned code goes into the migration POST. Network
 * calls run on plain threads and report back through one shared Handler, which shows the success
 * or failure dialogs.
 */
package com.branoro.aircondition.obm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.OKHttpUtils;
import com.branoro.aircondition.obm.tools.PasswordUtils;
import com.branoro.aircondition.obm.tools.SecurityUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.access.cloud.response.AuthEmailCodeResult;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ThirdMigrateEmailActivity extends JBaseActivity {

    private EditText et_email, et_verfication_code, et_password1, et_password2;
    private TextView tv_send_verification_code,tv_region,tv_next;
    /**
     * Snapshots of the inputs taken at tap time. str_email is set on each send-code tap; the
     * others are set on each next tap. The async callbacks and the retry button read these copies,
     * not the live fields.
     */
    private String str_email,str_region,str_verfication_code,str_password1,str_password2;
    /**
     * Filled from Content.mRegion in initView or from the region list result. regionName decides
     * whether next may proceed; regionArea is what gets sent as "area".
     */
    private String regionArea, regionName;

    /**
     * Values of Message.what that the shared handler switches on. One is for the migration reply
     * and one is for the existing-user reply.
     */
    private static final int GET_DATA_SUCCESS = 101;
    private static final int GET_IS_EXIST_USER_SUCCESS = 102;

    /**
     * Code returned by a successful SDK verification. It is sent as "verifyCode" in the migration
     * body and reused unchanged when the user taps try again.
     */
    private String result_code;

    /**
     * Created at the end of initView. The send-code listener reads it only when tapped, so it is
     * assigned before first use. onDestroy cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_migrate_email);
        initTopLeft(true,R.drawable.icon_back);
        initTitle(getString(R.string.migrate_to_msmarthome));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        tv_region = (TextView) findViewById(R.id.tv_region);

        // With a region already known, the picker is hidden and its area and name are prefilled.
        // Otherwise the user must pick one in the region list.
        if (Content.mRegion != null && !TextUtils.isEmpty(Content.mRegion.getName())) {
            regionArea = Content.mRegion.getArea();
            regionName = Content.mRegion.getName();
            tv_region.setText(regionName);
            findViewById(R.id.ll_region_parent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_region_parent).setVisibility(View.VISIBLE);
        }

        et_email = (EditText) findViewById(R.id.et_email);
        tv_send_verification_code = (TextView) findViewById(R.id.tv_send_verification_code);
        // Send-code flow: an empty email shows a toast, and a malformed one shows another. A valid
        // email locks the input, starts the countdown and checks whether the account exists. The
        // code is only requested once the exists check returns.
        tv_send_verification_code.setOnClickListener(view -> {
            str_email = et_email.getText().toString();
            if (TextUtils.isEmpty(str_email)) {
                showToast("Plase enter your email.");
            } else if (!PasswordUtils.isEmail(str_email)) {
                showToast(R.string.Emailaccountformatisnotcorrect);
            } else {
                // The email field and button stay disabled until the countdown's onFinish. This
                // holds whether the request succeeds, fails, or never starts.
                et_email.setEnabled(false);
                tv_send_verification_code.setEnabled(false);
                tv_send_verification_code.setBackgroundColor(getResources().getColor(R.color.grey_d4d4d4));
                countDownTimer.start();
                // If Content.userInfo is null this returns at once, so no request is made, but the
                // countdown still runs.
                doHttpIsExistUser();
            }
        });
        // The picker result comes back in onActivityResult under
        // REQUEST_CODE_REGION_LIST_ACTIVITY.
        findViewById(R.id.ll_region).setOnClickListener(view -> {
            Intent intent = new Intent(ThirdMigrateEmailActivity.this, RegionListActivity.class);
            intent.putExtra("KEY_REGION_MODIFY", false);
            intent.putExtra("KEY_COME_FROM", "COME_FROM_MIGRATE");
            startActivityForResult(intent, Constant.REQUEST_CODE_REGION_LIST_ACTIVITY);
        });

        et_verfication_code = (EditText) findViewById(R.id.et_verfication_code);
        et_password1 = (EditText) findViewById(R.id.et_password1);
        et_password2 = (EditText) findViewById(R.id.et_password2);

        tv_next = (TextView) findViewById(R.id.tv_next);
        // Next flow: the checks run in a fixed order and stop at the first failure with a toast.
        // If all pass, the loading view stays up until verifyEmailCode or the migration reply
        // hides it.
        tv_next.setOnClickListener(view -> {
            str_verfication_code = et_verfication_code.getText().toString();
            str_password1 = et_password1.getText().toString();
            str_password2 = et_password2.getText().toString();

            // A missing area becomes "" rather than null, so the migration body always carries an
            // "area" string.
            if (TextUtils.isEmpty(regionArea)) {
                str_region = "";
            } else{
                str_region = regionArea;
            }

            if (TextUtils.isEmpty(str_verfication_code)) {
                showToast(R.string.plase_enter_verification_code);
            } else if (TextUtils.isEmpty(str_password1)) {
                showToast(R.string.plase_enter_you_password);
            } else if (TextUtils.isEmpty(str_password2)) {
                showToast(R.string.plase_enter_you_password_again);
            } else if (!str_password1.equals(str_password2)) {
                showToast("Inconsistent passwords");
            } else if (TextUtils.isEmpty(regionName)){
                showToast(R.string.plase_select_region);
            } else {
                showLoad();
                // str_email here is the value captured at the last send-code tap. Text typed into
                // the field after the countdown re-enabled it is not used unless send code is
                // tapped again.
                verifyEmailCode(str_verfication_code, str_email);
            }

        });

        // Counts down 10000 ms in 1000 ms ticks. The label shows the whole seconds left,
        // truncated: millisUntilFinished 7400 gives "Retry(7s)".
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_verification_code.setText("Retry(" + (int) (millisUntilFinished/1000) + "s)");
            }

            @Override
            public void onFinish() {
                // Restores the input, label and colour that the send-code tap changed.
                et_email.setEnabled(true);
                tv_send_verification_code.setEnabled(true);
                tv_send_verification_code.setText(getString(R.string.send_verification_code));
                tv_send_verification_code.setBackgroundColor(getResources().getColor(R.color.btn_bg_color));

            }
        };

    }

    //校验邮箱验证码
    private void verifyEmailCode(String verifyCode, String str_email) {
        // The SDK reply decides the next step. A result of type AuthEmailCodeResult with a
        // non-empty verifyCode is stored and starts the migration, with the loading view still
        // shown. Any other reply, or onError, hides the loading view and shows a toast.
        MSmartSDKHelper.getUserManager().authEmailVerifyCode(Constant.APPID, "" + Content.thirdSrc, verifyCode, str_email, "1", new MSmartDataCallback() {
            @Override
            public void onComplete(Object o) {
                if (o != null && o instanceof AuthEmailCodeResult) {
                    AuthEmailCodeResult authEmailCodeResult = (AuthEmailCodeResult) o;
                    // An empty verifyCode counts as a failed verification even though the call
                    // completed.
                    if (!TextUtils.isEmpty(authEmailCodeResult.verifyCode)) {
                        result_code = authEmailCodeResult.verifyCode;
                        doHttpMailMigrate();
                    } else {
                        hideLoad();
                        showToast("verify code error.");
                    }
                    Log.e("zxh", o.toString());
                } else {
                    hideLoad();
                    showToast("http error. verify email code.");
                }
                Log.e("zxh", String.valueOf(o));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                Log.e("zxh", errorMessage.toString());
                hideLoad();
                showToast("verify code error.");
            }
        });
    }


    //获取邮箱验证码
    private void getEmailVerifyCode(String str_email) {
        // Always asks for an en_US message. Errors are logged and shown to the user as a toast.
        MSmartSDKHelper.getUserManager().getEmailVerifyCode(Constant.APPID, "" + Content.thirdSrc, str_email, "1", "en_US", new MSmartCallback() {
            // Only confirms the send. The countdown already started on the tap is not changed
            // here.
            @Override
            public void onComplete() {
                showToast("verify code has been sent to your e-mail");
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                Log.e("zxh", errorMessage.toString());
                showToast("send verify code error.");
            }
        });
    }

    //完全迁移接口
    private void doHttpMailMigrate() {
        // With no user info nothing is sent and no reply ever reaches the handler.
        if (Content.userInfo == null) {
            return;
        }

        // Body for the migration endpoint. thirdUID is AES-128 encoded with the app key and the
        // password is sent as its SHA-256 digest, not as typed. The other values come from Content
        // and the stored snapshots.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", com.branoro.aircondition.obm.tools.Constant.APPID);
        // A fresh UUID per call, so each retry from the fail dialog carries a new reqId.
        map.put("reqId", UUID.randomUUID().toString());
        map.put("src", Content.thirdSrc);
        map.put("thirdUID", SecurityUtils.encodeAES128WithAppKey(Content.thirdUid, com.branoro.aircondition.obm.tools.Constant.APPKEY));
        map.put("verified", true);
        map.put("verifyCode", result_code);
        map.put("thirdEmail", str_email);
        map.put("password", SecurityUtils.encodeSHA256(str_password1));//SHA-256(登录密码)
        map.put("sessionId", Content.SessionID);
        map.put("area", str_region);
        String jsonString = JSON.toJSONString(map);
        String url = OKHttpUtils.urlHeader + "/usermigrate/oem/third/mail/migrate";
        // The blocking POST runs off the main thread. Its raw reply travels to the handler as
        // message.obj, so parsing and dialogs happen on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String result = OKHttpUtils.httpPost(url, jsonString);
                    Message message = new Message();
                    message.what = GET_DATA_SUCCESS;
                    message.obj = result;
                    handler.sendMessage(message);
                    Log.e("zxh", "zxh");
                } catch (Exception e) {
                    hideLoad();
                    Log.e("zxh", e.toString());
                    // Posted to the handler so the dialog is built on the handler's thread, not
                    // the worker thread.
                    handler.post(() -> showMigrateFailDialog("migrate error"));
                }
            }
        }.start();
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity,
     * which is the main thread. Both workers send to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The reply is treated as success only when "code" is 0. A non-zero code shows
                // "msg", or "migrate error" if msg is empty. An empty reply just hides the loading
                // view.
                case GET_DATA_SUCCESS:
                    try {
                        hideLoad();
                        String result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                showMigrateSuccessDialog();
                            } else {
                                // org.json getString throws when "msg" is absent. The catch below
                                // then shows the generic "migrate error" dialog.
                                String failReason = jsonObject.getString("msg");
                                if (TextUtils.isEmpty(failReason)){
                                    showMigrateFailDialog("migrate error");
                                }else {
                                    showMigrateFailDialog(failReason);
                                }
                            }
                        }
                    } catch (Exception e) {
                        hideLoad();
                        e.printStackTrace();
                        showMigrateFailDialog("migrate error");
                    }
                    break;
                // "data" is read as text and parsed a second time. existUser 0 means not
                // registered, so a code is requested; any other value shows the already-exists
                // dialog. Parse errors only hide the loading view and print the trace.
                case GET_IS_EXIST_USER_SUCCESS:
                    try {
                        hideLoad();
                        String result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            String dataString = jsonObject.getString("data");
                            JSONObject dataObject = new JSONObject(dataString);
                            int existUser = dataObject.getInt("existUser");//是否已注册过【0否】
                            if (existUser == 0){
                                getEmailVerifyCode(str_email);
                            }else {
                                accountAlreadyExists();
                            }
                        }
                    } catch (Exception e) {
                        hideLoad();
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Only informs the user. Confirm just dismisses the dialog, and the email field stays locked
     * until the countdown ends.
     */
    private void accountAlreadyExists(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("Tips");
        builder.setMessage("This email account already exists in Midea Air, we suggest you use it to login to Midea Air or use Plan A to complete the migration. ");

        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the action button (or the
     * close button the builder enables) is the way out. The action opens login and then the store
     * page.
     */
    private void showMigrateSuccessDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.successful_migration));
        builder.setMessage(getString(R.string.use_your_new_account_to_log_in_msmarthome_to_complete_the_migration));
        builder.setIsShowCloseBtn(true);
        builder.setPositiveButton(getString(R.string.go_to_download_msmarthome_),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        Intent intent = new Intent(ThirdMigrateEmailActivity.this, LoginActivity.class);
                        // If LoginActivity is already in the back stack, the activities above it,
                        // this one included, are finished and it comes to the front.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("KEY_COME_FROM", "COME_FROM_MIGRATE");
                        startActivity(intent);

                        JumpUtils.goToMarket(ThirdMigrateEmailActivity.this, "com.branoro.ai.overseas");
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //【完全迁移】迁移失败提示
    private void showMigrateFailDialog(String failReason) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_migrate_fail, null);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.the_migration_failed));
        builder.setMessage(failReason);
        builder.setContentView(contentView);
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.cancel());
        builder.setPositiveButton(getString(R.string.try_it_again), (dialog, which) -> {
            doHttpMailMigrate();
            dialog.cancel();
        });
        builder.create().show();
    }

    /**
     * Needs str_email to be set first; the send-code listener does this before calling. A non-null
     * reply goes to the handler as GET_IS_EXIST_USER_SUCCESS.
     */
    private void doHttpIsExistUser() {
        if (Content.userInfo == null) {
            return;
        }
        showLoad();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("reqId", UUID.randomUUID().toString());
        map.put("appId", com.branoro.aircondition.obm.tools.Constant.APPID);
        map.put("account", str_email);
        map.put("sessionId", Content.SessionID);

        String jsonString = JSON.toJSONString(map);
        String url = OKHttpUtils.urlHeader + "/usermigrate/oem/third/exist/user";
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String result = OKHttpUtils.httpPost(url, jsonString);
                    Message message = new Message();
                    message.what = GET_IS_EXIST_USER_SUCCESS;
                    message.obj = result;
                    handler.sendMessage(message);
                    Log.e("zxh", "zxh");
                } catch (Exception e) {
                    // On a network failure only the loading view is hidden. The user sees no
                    // message and no code is requested.
                    hideLoad();
                    Log.e("zxh", e.toString());
                }
            }
        }.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE_REGION_LIST_ACTIVITY) {
            if (data == null) return;
            regionArea = data.getStringExtra("KEY_REGION_AREA");
            regionName = data.getStringExtra("KEY_REGION_NAME");
            tv_region.setText(regionName);
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from touching views after destruction.
        super.onDestroy();
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
