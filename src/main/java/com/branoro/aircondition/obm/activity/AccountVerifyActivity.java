package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Locale;

/**
 * Verifies the e-mail of an account that the cloud would not log in because it is not verified
 * yet. LoginActivity has saved the e-mail under "userLogin"; a code is mailed to it when the
 * screen opens (and again on request), and the code typed in is checked. Once it is right, the
 * screen closes and the user logs in again on the login screen beneath.
 */
public class AccountVerifyActivity extends BaseActivity {

    /** The kind of code the cloud mails: the same code type the app's other e-mail checks use. */
    private static final String CODE_TYPE = "1";

    private String mEmail;
    private EditText mCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_verify);
        initTopLeft(true);
        initTitle(R.string.screens_a_account_verify_title);

        mEmail = SharedPreferencesTool.getStringBySharedPreferences(this, Constant.LOGIN_USERNAME, "0");
        TextView tip = findViewById(R.id.tv_verify_tip);
        tip.setText(getString(R.string.screens_a_account_verify_tip, mEmail));
        mCodeEdit = findViewById(R.id.et_verify_code);
        findViewById(R.id.tv_send_code).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);

        sendCode();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.btn_verify:
                verify();
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        MSmartSDKHelper.getUserManager().getEmailVerifyCode(Constant.APPID, Constant.SRC, mEmail,
                CODE_TYPE, Locale.getDefault().toString(), new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        toast(R.string.screens_a_account_verify_code_sent);
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        toast(StringUtils.handleErrorMessage(errorMessage));
                    }
                });
    }

    private void verify() {
        String code = mCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(R.string.plase_enter_verification_code);
            return;
        }
        showLoadDialog();
        MSmartSDKHelper.getUserManager().authEmailVerifyCode(Constant.APPID, Constant.SRC, code,
                mEmail, CODE_TYPE, new MSmartDataCallback<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        dismissLoadDialog();
                        ToastUtil.show(getApplicationContext(), R.string.screens_a_account_verified);
                        finish();
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        dismissLoadDialog();
                        toast(StringUtils.handleErrorMessage(errorMessage));
                    }
                });
    }
}
