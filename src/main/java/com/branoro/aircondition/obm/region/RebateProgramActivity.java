/*
 * Lets the user enter a zip code and asks the server whether a rebate program covers it. A text
 * watcher keeps the check button in step with the field, and a tap posts the zip code with the app
 * id, passing the activity itself as callback. The reply arrives in onSucceed or onError, which
 * hide the loading indicator and show one of three dialogs: an offer to open the program site, a
 * not-available notice, or a failure notice. Opening the screen also records a per-user flag in
 * shared preferences.
 */
package com.branoro.aircondition.obm.region;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;
import java.util.Map;

public class RebateProgramActivity extends JBaseActivity {

    private EditText mZipCodeET;
    private Button mCheckBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rebate_program_layout);
        super.onCreate(savedInstanceState);
        // The flag key ends with the user id, so each account on the device keeps its own entered
        // state. Any exception from building or saving it is printed and the screen still opens.
        if (getBaseContext()!= null) {
            try {
                SharedPreferencesTool.saveBooleanBySharedPreferences(getBaseContext(), "has_enter_rebate_program" + Content.userInfo.getId(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override

    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.rebate_program);
        initTopRight(false, 0,0);
    }

    @Override
    public void initView() {
        super.initView();
        mZipCodeET = findViewById(R.id.zipCodeEdit);
        mCheckBtn = findViewById(R.id.checkBtn);

        mZipCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables the button, so once the user has typed and cleared the
                // field, a check cannot be sent with an empty zip code.
                if (TextUtils.isEmpty(s.toString())) {
                    mCheckBtn.setEnabled(false);
                } else {
                    mCheckBtn.setEnabled(true);
                }
            }
        });

        mCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is sent without trimming, so surrounding spaces reach the
                // server as typed.
                checkHasRebate(mZipCodeET.getText().toString());
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Shown when the server says the zip code qualifies. The positive button closes the dialog and
     * opens the program site in the system web view using the application context.
     */
    private void showRebateEnableDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.widget_rebate_dialog_contentview, null);

        new CustomDialog.Builder(this).setContentView(v).setPositiveButton(
                R.string.rebate_go_to_site, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        JumpUtils.gotoSystemWebView(
                                App.getInstance().getApplicationContext(),
                                "https://roomac.connectedsolutionsprogram.com");
                    }
                }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showRebateDisableDialog() {
        new CustomDialog.Builder(this).setMessage(R.string.rebate_check_disable).setMessageTextColor(R.color.grey_color_8f8f94).setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showErrorDialog() {
        new CustomDialog.Builder(this).setMessage(R.string.rebate_check_fail).setMessageTextColor(R.color.grey_color_8f8f94).setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void checkHasRebate(String zipCode) {
        showLoad();
        Map params = new HashMap<>();
        params.put("zipCode", zipCode);
        params.put("appId", Constant.APPID);
        // The activity is the callback, so the result comes back through onSucceed or onError
        // below rather than through an inline listener.
        RequestUtils.request("/rebate/oversea/app/rebate/check", JSON.toJSONString(params), this);

    }

    @Override
    public void onSucceed(String tag, ResultModel resultModel) {
        super.onSucceed(tag, resultModel);
        hideLoad();
        // A null conversion is treated like a failed request and shows the same failure dialog as
        // onError.
        RebateBean bean = HttpResponseConvertUtil.convert(RebateBean.class, resultModel);
        if (bean == null) {
            showErrorDialog();
            return;
        }
        // For example, a reply whose rebate flag is true leads to the site dialog, and false leads
        // to the not-available notice.
        if (bean.isRebate()) {
            showRebateEnableDialog();
        } else {
            showRebateDisableDialog();
        }
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        super.onError(error);
        hideLoad();
        showErrorDialog();
    }
}
