/*
 * Shows a weather web page taken from the "weatherUrl" intent extra and keeps its unit in step
 * with the WeatherUnitLayout toggle on the same screen. initView subscribes to EventBus, ties the
 * toggle's network callback to the loading indicator, and then configures and loads the WebView;
 * onDestroy unsubscribes. When the toggle posts ON_TEMPERATURE_UNIT_CHANGE, onEvent calls the
 * page's changeDeg script with the new unit, so the page can switch units without being reloaded.
 */
package com.branoro.aircondition.obm.weather;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.cons.Content;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherWebActivity extends JBaseActivity {

    private String weatherUrl;
    private WebView mWebView;
    private WeatherUnitLayout weather_unit_layout;

    @Override
    public void initBar() {
        initTitle(R.string.weather);
        initTopLeft(true,R.drawable.icon_back);
    }

    /**
     * MAIN delivery is required because the WebView may only be touched on the UI thread, and the
     * toggle posts from a click handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        // Only ON_TEMPERATURE_UNIT_CHANGE is handled. The page's changeDeg function receives the
        // enum name of the current shared unit.
        if(event != null && event.msg == EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE){
            loadJS("javascript:changeDeg('"+Content.temperatureUnitEnum.toString()+"')");
        }
    }


    /**
     * evaluateJavascript exists only from KitKat (API 19), so older devices run the script by
     * loading it as a javascript: URL. The result callback ignores the returned value.
     */
    private void loadJS(String jsText){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            mWebView.loadUrl(jsText);
        }else{
            mWebView.evaluateJavascript(jsText, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }

    }

    @Override
    public int setLayout() {
        return R.layout.activity_weather_web;
    }

    @Override
    public void initView() {

        // Paired with the unregister in onDestroy; without it EventBus would keep a reference to
        // the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);

        // If the extra is absent this is null and is still passed to loadUrl at the end of
        // initWeb.
        weatherUrl = getIntent().getStringExtra("weatherUrl");
        mWebView = (WebView) findViewById(R.id.web_view);

        weather_unit_layout = (WeatherUnitLayout) findViewById(R.id.weather_unit_layout);

        // The indicator shown at the start of a unit request is hidden on both success and
        // failure, so it is cleared whichever way the request ends.
        weather_unit_layout.setOnSetWeatherTemperatureUnit(new WeatherNetworkHelper.OnSetWeatherTemperatureUnit() {
            @Override
            public void onStart() {
                showLoad();
            }
            @Override
            public void onSuccess() {
                hideLoad();
            }
            @Override
            public void onFail() {
                hideLoad();
            }
        });


        initWeb();
    }

    @Override
    public void loadData() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing if the layout has no web_view. Otherwise it sets up scripting, zoom, storage
     * and clients before the single loadUrl at the end, so the first page already loads with these
     * settings.
     */
    private void initWeb() {
        if (mWebView != null) {
            WebSettings mWebSettings = mWebView.getSettings();
            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setSavePassword(true);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // 设置可以支持缩放
            mWebView.setInitialScale(25);
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setSupportZoom(true);
            mWebSettings.setBuiltInZoomControls(true);
            mWebSettings.setDisplayZoomControls(false);

            mWebSettings.setAllowFileAccess(false);// 不允许访问文件
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setLoadsImagesAutomatically(true);
            mWebSettings.setDefaultTextEncodingName("utf-8");
            //设置应用缓存
            mWebSettings.setDomStorageEnabled(true);
            // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB limit for the app cache stored in the
            // app's cache directory.
            mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);
            String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
            mWebSettings.setAppCachePath(appCacheDir);
            mWebSettings.setAppCacheEnabled(true);
            // LOAD_NO_CACHE makes every page load come from the network, whatever the cache
            // settings above allow.
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The loading indicator brackets every page load in this WebView, including
                    // followed links, not just the first URL.
                    showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!url.startsWith("mailto:")) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });

            mWebView.loadUrl(weatherUrl);
        }
    }

}
