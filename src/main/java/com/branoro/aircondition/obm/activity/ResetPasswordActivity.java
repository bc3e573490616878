/*
 * Has one button: resetPassword sends the saved login e-mail to the SDK's reset-by-email call,
 * with a loading dialog covering the wait. On success it logs out, clears the saved password and
 * the auto-login flag, opens sign-in and closes this screen. On error the screen stays open and
 * shows the SDK's message in a toast.
 */
package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Resets the password of the logged-in account (the e-mail saved as "userLogin"): the cloud mails
 * a new one. The saved password no longer works, so the user is logged out and signs in again
 * with the new password.
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Read once in onCreate; the same value is displayed and sent in the reset request.
     */
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initTopLeft(true);
        initTitle(R.string.screens_a_reset_password);

        // With no saved login name, the fallback "0" is both shown and sent to the reset call.
        mEmail = SharedPreferencesTool.getStringBySharedPreferences(this, Constant.LOGIN_USERNAME, "0");
        ((TextView) findViewById(R.id.tv_email)).setText(mEmail);
        findViewById(R.id.btn_reset_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_reset_password) {
            resetPassword();
        }
    }

    private void resetPassword() {
        showLoadDialog();
        MSmartSDKHelper.getUserManager().resetPwdByEmail(mEmail, new MSmartCallback() {
            @Override
            public void onComplete() {
                dismissLoadDialog();
                // The application context lets the message outlive this activity, which finishes a
                // few lines later.
                ToastUtil.show(getApplicationContext(), R.string.Passwordresetsuccessfullypleaseloginemailchangepassword);
                MSmartSDKHelper.getUserManager().logout();
                // With the saved password emptied and auto-login off, nothing tries the old, now
                // invalid password at the next start.
                SharedPreferencesTool.saveStringBySharedPreferences(getApplicationContext(), Constant.LOGIN_PASSWORD, "");
                SharedPreferencesTool.saveBooleanBySharedPreferences(getApplicationContext(), Constant.LOGIN_AUTO_KEY, false);
                LoginActivity.toSignInActivity(ResetPasswordActivity.this);
                // Finishing after starting sign-in takes this screen off the back stack.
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
