/*
 * Lets a user request a password reset by email. A click on the resend button reads and checks the
 * typed address, shows a loading dialog, then asks the SDK user manager to reset the password for
 * that address. On success the user gets a toast, is sent to sign-in and this screen closes; on
 * failure the screen stays open with an error toast. Both callbacks close the loading dialog, so
 * each dialog opened by findPassWord is closed by exactly one callback.
 */
package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.view.edittext.ClearEditText;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Programme Name: Forgot Password
 */
public class RetrievePasswordActivity extends BaseActivity {

    /**
     * Holds the address to reset; bound in initView and read in findPassWord, so initView must run
     * before any click.
     */
    private ClearEditText et_find_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retrievepassword);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.forgot_password_title);

        // The right-hand top bar item is turned off; this screen has no action there.
        initTopRight(false,0,0);
        initView();
    }

    private void initView() {
        et_find_email = (ClearEditText) findViewById(R.id.findemail);
        findViewById(R.id.resend_active_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the resend button starts a reset; any other id that reaches this handler closes the
        // screen.
        if (R.id.resend_active_email == id)
            findPassWord();
        else
            finish();
    }

    /**
     * The result arrives through the callback, not a return value, and the caller must already
     * have shown the loading dialog that both branches dismiss.
     */
    public void resetPwdSLK(final String email) {
        MSmartSDKHelper.getUserManager().resetPwdByEmail(email, new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                ToastUtil.show(RetrievePasswordActivity.this, StringUtils.handleErrorMessage(errorMessage));
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                // Uses the application context for the toast because finish() runs right after,
                // while the toast is still on screen.
                ToastUtil.show(getApplicationContext(), R.string.Passwordresetsuccessfullypleaseloginemailchangepassword);
                LoginActivity.toSignInActivity(RetrievePasswordActivity.this);
                finish();
            }
        });
    }

    private void findPassWord() {
        String email = et_find_email.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(this, R.string.Emailaccountcannotbeempty);
            return;
        }
        if (!StringUtils.isEmail(email)) {
            ToastUtil.show(getApplicationContext(), R.string.Emailaccountformatisnotcorrect);
            return;
        }
        // The dialog is shown only after both checks pass, so a rejected address never leaves a
        // dialog open.
        showLoadDialog();
        resetPwdSLK(email);
    }

    private void sendActiveEmail() {
        String email = et_find_email.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(this, R.string.Emailaccountcannotbeempty);
            return;
        }
        if (!StringUtils.isEmail(email)) {
            ToastUtil.show(getApplicationContext(), R.string.Emailaccountformatisnotcorrect);
            return;
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        unrestReceiver();
    }
}
