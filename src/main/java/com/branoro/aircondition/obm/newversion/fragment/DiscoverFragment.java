/*
 * Shows a web page whose address comes from the server and offers entry points into lucky-draw
 * activities. onCreate registers with EventBus and requests the page address, onSucceed stores the
 * returned url, and refresh loads it once the WebView exists. EventBus handlers on the main thread
 * show or hide a floating entry button and keep the latest activity events. A later
 * JumpToLuckDrawEvent uses those stored events to open the matching activity page. The root view
 * is inflated once and reused across onCreateView calls, and the EventBus registration lasts until
 * onDestroy.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.event.ChristmasActivityEvent;
import com.branoro.aircondition.obm.luckydraw.LuckyDrawActivityHelper;
import com.branoro.aircondition.obm.luckydraw.eleb.ElebHelper;
import com.branoro.aircondition.obm.luckydraw.event.ElebActivityEvent;
import com.branoro.aircondition.obm.luckydraw.event.JumpToLuckDrawEvent;
import com.branoro.aircondition.obm.luckydraw.event.LuckDrawJsAction;
import com.branoro.aircondition.obm.newversion.view.FloatAlignStartView;
import com.branoro.aircondition.obm.tools.DeviceHelper;
import com.branoro.aircondition.obm.tools.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends JBaseFragment {
    private WebView mWebView;
    private String mUrlStr;
    private FloatAlignStartView mFloatView;
    private ChristmasActivityEvent mChristmasActivityEvent;
    private ElebActivityEvent mElebActivityEvent;


    public DiscoverFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // fragment's whole life, including times when it has no view.
        EventBus.getDefault().register(this);
        // The request starts before any view exists, so if its reply arrives first, refresh finds
        // no WebView and does not load.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view from an earlier onCreateView, but initBar and initView still rerun,
        // which finds the same WebView again and reapplies its settings.
        if(null==getRtView()) {
            setRtView(inflater.inflate(R.layout.fragment_main_discover, container, false));
        }
        initBar();
        initView();
        return getRtView();
    }

    @Override
    public void loadData() {
        super.loadData();
        queryDiscoverUrl();
    }

    @Override
    public void initBar() {
        super.initBar();
        TextView tvTitle = getRtView().findViewById(R.id.layout_top_title);
        tvTitle.setText(R.string.Discover);
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = getRtView().findViewById(R.id.web);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存加载数据
        // Exposes a LuckDrawJsAction object to the page's scripts under the global name
        // LuckDrawJsAction.
        mWebView.addJavascriptInterface(new LuckDrawJsAction(), "LuckDrawJsAction");
    }

    @Override
    public void refresh() {
        super.refresh();
        // Loads only when both the WebView and a non-empty address exist, and each call loads the
        // page again.
        if(null!=mWebView&&StringUtils.isNotEmpty(getUrlStr())) {
            mWebView.loadUrl(getUrlStr());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so the bus stops delivering to this fragment as it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public String getUrlStr() {
        return mUrlStr;
    }

    public void setUrlStr(String urlStr) {
        this.mUrlStr = urlStr;
    }

    /**
     * 获取发现资源链接
     */
    private void queryDiscoverUrl() {
        Map<String,Object> params = new HashMap<>();
        params.put("appId",getResources().getString(R.string.appId));
        // Asks for the first page for this app id; this fragment is passed as the listener, and
        // its onSucceed handles the reply.
        params.put("page",1);
        RequestUtils.request("/product/getMainPage",params,this);
    }
    private void initFloatView(String uuid,String url,String token) {
        mFloatView = getRtView().findViewById(R.id.FloatAlignStartView);
        mFloatView.setVisibility(View.VISIBLE);
        // The view gets the status bar height and the screen size to use for its positioning.
        mFloatView.setyCorrection(DeviceHelper.statusBarHeightWithContext(getContext()));
        mFloatView.setScreenHeight(DeviceHelper.screenHeightWithContext(getContext()));
        mFloatView.setScreenWidth(DeviceHelper.screenWidthWithContext(getContext()));
        mFloatView.setGifRes(true);
        mFloatView.setEnableAlignAnimator(false);
        mFloatView.setViewRes(R.drawable.christmas_luckydraw);
        // The click opens the Christmas lucky draw with the values captured when this listener was
        // built; a later event with a uuid builds a new listener.
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyDrawActivityHelper.gotoChristmasLuckyDraw(uuid,url,token);
            }
        });
    }

    @Override
    public void onSucceed(String requestUri, ResultModel serializableObject) {
        super.onSucceed(requestUri, serializableObject);
        try {
            // Expects a JSON object with a url field; a reply without url sets the address to null
            // so nothing loads, and a parse failure keeps the previous address, while the finally
            // block still closes the dialog and refreshes.
            JSONObject jStr = JSONObject.parseObject(serializableObject.getResult());
            setUrlStr(jStr.getString("url"));
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            dismissLoadDialog();
            refresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseChristmasActivityEvent(ChristmasActivityEvent event) {
        // A null event or one without uuid hides the floating button; the view is looked up again
        // because initFloatView may never have run.
        if(null==event||TextUtils.isEmpty(event.getUuid())){
            mFloatView = getRtView().findViewById(R.id.FloatAlignStartView);
            mFloatView.setVisibility(View.GONE);
        }else{
            String uuid = event.getUuid();
            String url = event.getUrl();
            String token = event.getToken();
            initFloatView(uuid,url,token);
            // Remembered so that a later JumpToLuckDrawEvent can open the same activity.
            mChristmasActivityEvent = event;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseEvent(ElebActivityEvent event) {
        // A null event or one without uuid is ignored, so the previously stored event stays.
        if(null!=event&&!TextUtils.isEmpty(event.getUuid())){
            mElebActivityEvent = event;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseJumpToLuckDrawEvent(JumpToLuckDrawEvent event){
        // Only the two listed features act, and each acts only if its event has already arrived;
        // any other feature is ignored.
        if(null!=event){
            // 跳转到抽奖活动H5
            switch (event.getActivityFeature()) {
                case "":
                    //圣诞节活动
                    if(null!=mChristmasActivityEvent) {
                        LuckyDrawActivityHelper.gotoChristmasLuckyDraw(mChristmasActivityEvent.getUuid(),
                                mChristmasActivityEvent.getUrl(), mChristmasActivityEvent.getToken());
                    }
                    break;
                case "ELEB22":
                    if(null!=mElebActivityEvent) {
                        ElebHelper.gotoElebH5(mElebActivityEvent.getUuid(),
                                mElebActivityEvent.getUrl(), mElebActivityEvent.getToken());
                    }
                    break;
            }
        }
    }

}
