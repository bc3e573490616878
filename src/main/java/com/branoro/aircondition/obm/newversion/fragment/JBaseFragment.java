package com.branoro.aircondition.obm.newversion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.common.HttpCallBack;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.activity.base.BaseFragmentActivity;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Set;

/**
 * Base of the home screen's tab fragments: the members of activity.base.JBaseFragment on a
 * Fragment. It keeps the page's root view (getRtView), a UI-thread handler whose messages go to
 * handleMsg, the loading dialog of the hosting screen, and it answers app-server requests
 * (RequestUtils) and cloud calls as their callback: an answer's "data" arrives in onSucceed, a
 * device frame in onCmdComplete. Unlike the activity, onCreate does not load, set up the bar or
 * build the views: the subclasses do that once their view exists.
 */
public class JBaseFragment extends BaseFragment implements MSmartDataCallback, HttpCallBack {

    /**
     * Bound to the main looper, so handleMsg runs on the UI thread.
     */
    public Handler UIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    private View mRtView;
    private String url;

    public void handleMsg(Message msg) {
    }

    public Handler getHandler() {
        return UIHandler;
    }

    /**
     * The page's root view; null until the subclass sets it in onCreateView.
     */
    public View getRtView() {
        return mRtView;
    }

    public void setRtView(View rtView) {
        mRtView = rtView;
    }

    /**
     * Shows the hosting screen's loading dialog; a host without one shows nothing.
     */
    public void showLoadDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showLoadDialog();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadDialog();
        }
    }

    public void dismissLoadDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).dismissLoadDialog();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadDialog();
        }
    }

    @Override
    public void onError(MSmartErrorMessage msSmartErrorMessage) {
        // Only logged; no toast is shown to the user.
        printLog("base——JBaseFragment onError ErrorCode=" + msSmartErrorMessage.getErrorCode());
        printLog("base——JBaseFragment onError SubErrorCode=" + msSmartErrorMessage.getSubErrorCode());
        printLog("base——JBaseFragment onError ErrorMessage=" + msSmartErrorMessage.getErrorMessage());
    }

    @Override
    public void onError(String url, Exception exception) {
    }

    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        printLog("onSucceed(String url, ResultModel resultModel)");
    }

    @Override
    public void onFailure(String url, ResultModel resultModel) {
    }

    /**
     * A Bundle's "data" is parsed as a ResultModel and passed to onSucceed with getUrl(), which is
     * null until setUrl is called; a byte[] goes to onCmdComplete; anything else is ignored.
     */
    @Override
    public void onComplete(Object data) {
        printLog("onComplete(Object o)");
        if (data == null) {
            return;
        }
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                printLog("Key=" + key + ", content=" + bundle.get(key));
            }
            if (bundle.containsKey("data")) {
                ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                onSucceed(getUrl(), resultModel);
            }
            return;
        }
        if (data instanceof byte[]) {
            onCmdComplete((byte[]) data);
        }
    }

    public void onCmdComplete(byte[] values) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
