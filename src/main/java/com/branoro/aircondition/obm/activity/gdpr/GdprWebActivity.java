package com.branoro.aircondition.obm.activity.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * The privacy policy page of builds with GDPR consent. Extras: "has_accept" false asks the user to
 * agree or disagree, true only shows the page; "has_login" says whether a user is logged in.
 * <p>
 * Logged in (HomeActivity), the answer is posted to /privacy/insertAgree for the saved login name.
 * Not logged in (SignUpActivity, for a result), the answer goes back as the boolean extra
 * "has_select" with RESULT_OK. Agreeing also saves the policy version under PRIVACY_VERSION, which
 * the login sends with its own consent.
 */
public class GdprWebActivity extends BaseActivity {

    /** The version of the policy this page shows; HomeActivity asks about the same version. */
    private static final String PRIVACY_VERSION = "2.0";

    private boolean mHasLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr_web);
        initTopLeft(true);
        initTitle(R.string.login_privacy_policy);

        mHasLogin = getIntent().getBooleanExtra("has_login", false);
        boolean hasAccept = getIntent().getBooleanExtra("has_accept", true);

        WebView webView = findViewById(R.id.web_view);
        String html = "<html><body>" + Html.escapeHtml(getString(R.string.screens_a_privacy_policy_text))
                .replace("\n", "<br/>") + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        findViewById(R.id.layout_accept).setVisibility(hasAccept ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_agree:
                answer(true);
                break;
            case R.id.btn_disagree:
                answer(false);
                break;
            default:
                break;
        }
    }

    private void answer(boolean agree) {
        if (agree) {
            SharedPreferencesTool.put(getApplicationContext(), Constant.PRIVACY_VERSION, PRIVACY_VERSION);
        }
        if (mHasLogin) {
            GDPR gdpr = new GDPR();
            gdpr.setIsAgree(agree ? "1" : "2");
            gdpr.setAppId(Constant.APPID);
            gdpr.setUserName(SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(),
                    Constant.LOGIN_USERNAME, "0"));
            gdpr.setPrivacyVersion(PRIVACY_VERSION);
            RequestUtils.request("/privacy/insertAgree", gdpr, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle data) {
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                }
            });
        } else {
            Intent data = new Intent();
            data.putExtra("has_select", agree);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
