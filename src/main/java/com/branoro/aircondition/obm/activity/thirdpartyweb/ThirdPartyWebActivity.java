/*
 * Shows a web page in a WebView inside the app's title-bar screen. newInstance packs the title,
 * the address and the title mode into the Intent. onCreate reads them back, turns on JavaScript
 * and DOM storage, keeps followed links in the same WebView and loads the address. The top-left
 * button and the back key share one path, which steps back through page history before closing.
 * The WebView is destroyed along with the activity.
 */
package com.branoro.aircondition.obm.activity.thirdpartyweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;

/**
 * The page of a third-party service that works the appliances (Amazon Alexa, Google Home, IFTTT),
 * as the "Me" screen opens it. Links stay inside; back walks the page history first.
 */
public class ThirdPartyWebActivity extends BaseActivity {

    /**
     * Intent extra keys, written by newInstance and read only in onCreate.
     */
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_SHOW_TITLE = "KEY_SHOW_TITLE";

    private WebView mWebView;

    /**
     * Opens url; showTitle true keeps the given title in the title bar, false shows the page's
     * own title instead.
     */
    public static void newInstance(Context context, String title, String url, boolean showTitle) {
        Intent intent = new Intent(context, ThirdPartyWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SHOW_TITLE, showTitle);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task; from an activity the page joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTopLeft(true);

        // A missing extra counts as true, so an Intent without it keeps the given title.
        final boolean showTitle = getIntent().getBooleanExtra(KEY_SHOW_TITLE, true);
        if (showTitle) {
            initTitle(getIntent().getStringExtra(KEY_TITLE));
        }
        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Uses the captured showTitle, so page titles reach the bar only in that mode;
                // each new page's title replaces the last one.
                if (!showTitle) {
                    initTitle(title);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onClick(View v) {
        // Routed through onBackPressed so the title-bar button also steps back through page
        // history.
        if (v.getId() == R.id.layout_top_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity itself is torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
