/*
 * Asks the app server for the current appliance's manual page in the app's language and shows it
 * in a WebView. loadData posts appId, applianceId, applianceType and lang; onSucceed parses the
 * result as GDPRURL and loads its url. The spinner started before the request is hidden when a
 * page finishes, an answer arrives or an error comes back. Back and the title bar's left button
 * step through the WebView's history before the screen closes.
 */
package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.GDPRURL;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;
import com.branoro.util.LanguageUtils;

/**
 * The description (manual) page of the current appliance: the app server answers its address
 * (ServerPath.QUERY_DEVICE_DIS_PAGE, as {"url": ...}) and the page is shown below the title bar.
 */
public class DeviceDesWebActivity extends JBaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        initTopLeft(true);
        initTitle(R.string.screens_a_device_description_title);
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled for the served page. A wide viewport with overview mode makes a
        // page wider than the screen open zoomed out to fit its width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link the page follows loads in this same WebView; returning true keeps the
            // system from opening a browser. Each step adds to the history that onBackPressed
            // walks back through.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page that finishes, including later link loads, for which no
                // spinner was shown.
                hideLoad();
            }
        });
    }

    @Override
    public void loadData() {
        // With no current appliance nothing is requested, no spinner appears and the page stays
        // blank.
        if (Content.currDevice == null) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("appId", Constant.APPID);
        body.put("applianceId", Content.currDevice.getApplianceId());
        body.put("applianceType", Content.currDevice.getApplianceType());
        body.put("lang", LanguageUtils.getACServerLan());
        showLoad();
        RequestUtils.request(ServerPath.QUERY_DEVICE_DIS_PAGE, body.toJSONString(), this);
    }

    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        super.onSucceed(url, resultModel);
        hideLoad();
        // errCode is not read here; any answer with a non-empty result is parsed. A null answer or
        // an empty result leaves the page blank.
        if (resultModel == null || StringUtils.isNullOrEmpty(resultModel.getResult())) {
            return;
        }
        GDPRURL page = JSON.parseObject(resultModel.getResult(), GDPRURL.class);
        // The answer arrives on the main thread, after initView.
        if (page != null && StringUtils.isNotEmpty(page.getUrl()) && mWebView != null) {
            mWebView.loadUrl(page.getUrl());
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        // Clears the spinner, so it does not stay up after a failed request.
        super.onError(errorMessage);
        hideLoad();
    }

    @Override
    public void onClick(View v) {
        // Only the left button is handled. It goes through onBackPressed, so it also steps back in
        // page history. super.onClick is not called here.
        if (v.getId() == R.id.layout_top_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links from the manual, back returns to each earlier page in
        // turn, and the third press closes the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
