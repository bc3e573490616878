/*
 * Shows an FAQ page in a WebView whose address comes from the server. loadData posts a request
 * with the app id and language, and onSucceed parses the reply's url into web_url. onSucceed then
 * sends message 0 to the UI handler, and handleMsg turns that message into loadUrl. The view setup
 * in initWeb also calls loadUrl, and loadUrl only acts once the view is ready and the url is
 * known, so the page loads as soon as both are in place, whichever comes second. Back navigation
 * steps through the page history before closing the screen.
 */
package com.branoro.aircondition.obm.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.GDPRURL;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.feedback.FeedBackActivity;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.util.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

public class FAQWebActivity extends JBaseActivity {
	private WebView mWebView;
	private String web_url = "";
	/**
	 * Set only at the end of initWeb and only when the WebView was found; loadUrl refuses to load
	 * until it is true.
	 */
	private boolean isWebViewInit = false;
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		if (msg.what == 0) {
			loadUrl();
		}
	}
	
	/**
	 * Called from both initWeb and handleMsg, so the page loads exactly when the second of the two
	 * conditions (view configured, url received) is met; earlier calls do nothing.
	 */
	private void loadUrl() {
		if (mWebView != null && StringUtils.isNotEmpty(web_url) && isWebViewInit) {
			mWebView.loadUrl(web_url);
			printLog(web_url);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_faq_web);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initBar() {
		super.initBar();
		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.me_faq);
		initTopRight(false, 0, 0);
	}

	@Override
	public void initView() {
		mWebView = (WebView) findViewById(R.id.web);
		initWeb();
		findViewById(R.id.llFeedback).setOnClickListener(v -> FeedBackActivity.startActivity(FAQWebActivity.this, 4.0F));
	}
	
	private void initWeb() {
		if (mWebView != null) {
			WebSettings settings = mWebView.getSettings();
			settings.setUseWideViewPort(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			// A 25 percent initial scale combined with the wide viewport and overview mode shows
			// the page zoomed out to fit the screen; pinch zoom stays available while the
			// on-screen zoom buttons are hidden.
			mWebView.setInitialScale(25);
			settings.setJavaScriptEnabled(true); 
			settings.setUseWideViewPort(true); 
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(true);  
			settings.setBuiltInZoomControls(true); 
			settings.setDisplayZoomControls(false); 
	        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale and only goes to
	        // the network when nothing is cached.
	        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
	        settings.setAllowFileAccess(true);
	        settings.setJavaScriptCanOpenWindowsAutomatically(true); 
	        settings.setLoadsImagesAutomatically(true); 
	        settings.setDefaultTextEncodingName("utf-8");
	        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Dismisses the loading indicator that loadData showed, once the first page or
					// any later page has finished.
					hideLoad();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true always keeps navigation inside this WebView: ordinary links
					// are loaded here, and mailto links are swallowed so nothing happens when they
					// are tapped.
					if (!url.startsWith("mailto:")) {
						view.loadUrl(url);
					}
					return true;
				}
			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
				}
			});
			isWebViewInit = true;
		}
		// Runs even when the WebView was not found; loadUrl then does nothing because mWebView is
		// null.
		loadUrl();
	}
	
	@Override
	public void loadData() {
		super.loadData();
		// Both "appId" and "app" carry the same constant; the language code selects which FAQ page
		// the server returns.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		map.put("app", Constant.APPID);
		map.put("lang", LanguageUtils.getACServerLan());
		showLoad();
		RequestUtils.request("/faq/getPage", JSON.toJSONString(map), this);
	}

	/**
	 * Reads the application's label resource id from its package info and resolves it to a string;
	 * returns null if the own package cannot be found.
	 */
	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onBackPressed() {
		// Goes back one page in the WebView history first, so the screen closes only when there is
		// no earlier page.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else{
			finish();
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_top_left) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else{
				finish();
			}
		}
	}
	
	@Override
	public void onSucceed(String apiName, ResultModel resultModel) {
		super.onSucceed(apiName, resultModel);
		// An empty result skips everything below, including hideLoad, so the indicator then stays
		// until a page finishes loading.
		if (StringUtils.isNotEmpty(resultModel.getResult())) {
			GDPRURL bean = JSON.parseObject(resultModel.getResult(), GDPRURL.class);
			if (bean != null && StringUtils.isNotEmpty(bean.getUrl())) {
				web_url = bean.getUrl();
				// The load is routed through the UI handler as message 0 rather than called
				// directly, and handleMsg picks it up.
				getUIHandler().sendEmptyMessage(0);
			}
			hideLoad();
		}
	}
	
	@Override
	public void onError(String apiName, Exception exception) {
		super.onError(apiName, exception);
		hideLoad();
	}
	
	@Override
	public void onFailure(String apiName, ResultModel resultModel) {
		super.onFailure(apiName, resultModel);
		hideLoad();
	}
}
