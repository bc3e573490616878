/*
 * Account-security menu that links to password reset, personal info and permission settings, and
 * handles account deletion. The visibility of the personal-info row follows
 * PersonalInfoExportHelper. Deleting asks for confirmation, then calls the SDK user manager's
 * unRegisterAccount with the stored login and password. On success it clears both stored
 * credentials, goes to sign-in and finishes; on error it shows a toast.
 */
package com.branoro.aircondition.obm.security;

import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.LoginActivity;
import com.branoro.aircondition.obm.activity.ResetPasswordActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class SecurityActivity extends JBaseActivity {

    @Override
    public void initBar() {
        initTitle(R.string.security);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_security;
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_password).setOnClickListener(SecurityActivity.this);
        findViewById(R.id.layout_delete_account).setOnClickListener(SecurityActivity.this);
        findViewById(R.id.layout_personal).setOnClickListener(SecurityActivity.this);
        findViewById(R.id.layout_permission).setOnClickListener(SecurityActivity.this);

        // The personal-info row is hidden entirely when the export feature switch is off.
        boolean opened = PersonalInfoExportHelper.enableExportProfileFeature();
        View layoutPersonal = findViewById(R.id.layout_personal);
        if (opened) {
            layoutPersonal.setVisibility(View.VISIBLE);
        } else {
            layoutPersonal.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the delete confirmation; only the OK button starts the deletion.
     */
    public void showDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.delete_account_title);
        builder.setMessage(R.string.delete_account_content);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            showLoad();
            // The stored credentials are sent as they are; each one falls back to "0" when it was
            // never saved.
            String username = SharedPreferencesTool.getStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLogin", "0");
            String password = SharedPreferencesTool.getStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLoginpass", "0");

            MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
            userManager.unRegisterAccount(username, password, new MSmartCallback() {
                @Override
                public void onComplete() {
                    // Both stored credentials are blanked before navigating, so the deleted
                    // account's login is not kept on the device.
                    SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLogin", "");
                    SharedPreferencesTool.saveStringBySharedPreferences(App.getInstance().getApplicationContext(), "userLoginpass", "");
                    hideLoad();
                    LoginActivity.toSignInActivityByDeleteAccount(mContext);
                    finish();
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    hideLoad();
                    showToast(StringUtils.handleErrorMessage(errorMessage));
                }
            });

            // The dialog closes right after the call starts, so the loading view is the only
            // feedback until a callback runs.
            dialog.cancel();
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_password:
                navigate(ResetPasswordActivity.class);
                break;
            case R.id.layout_delete_account:
                showDialog();
                break;
            case R.id.layout_personal:
                navigate(PersonalInfoActivity.class);
                break;
            case R.id.layout_permission:
                navigate(PermissionSettingActivity.class);
                break;
        }
    }

    @Override
    public void loadData() {

    }
}
