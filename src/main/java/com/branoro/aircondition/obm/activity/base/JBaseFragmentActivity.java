/*
 * Fragment-activity base that adds logging, toasts and SDK/HTTP callback handling on top of
 * BaseFragmentActivity. onComplete turns a Bundle's "data" JSON into a ResultModel for onSucceed,
 * using the url set beforehand with setUrl, and passes byte arrays to onCmdComplete. printLog
 * writes through L.i, with the tag "JUNE" when none is given. UIHandler, which getHandler returns,
 * sends every message to handleMsg.
 */
package com.branoro.aircondition.obm.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.common.HttpCallBack;
import com.branoro.aircondition.obm.newversion.action.IBaseAction;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.Set;

/*
* 基类配置了日志及数据返回回调接口等
* 使用日志
* */
public class JBaseFragmentActivity extends BaseFragmentActivity implements MSmartDataCallback, HttpCallBack,IBaseAction {


    public Handler UIHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public void handleMsg(Message msg){};

    public Handler getHandler() {
        return UIHandler;
    }
    AlertDialog mAlertDialog;

    public void showToast(String content){
        // Same check as toast(String): calls that ClickUtil reports as a repeat for this task id
        // show nothing.
        if (ClickUtil.isFastDoubleClick(getTaskId())) {
            return;
        }

        ToastUtil.show(this, content);
    }

    public void showToast(int content){
        toast(content);
    }

    public void postShowToast(String content){
        // Posts to the UI thread, so SDK or network callbacks on other threads can show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(content);
            }
        });
    }

    public void postShowToast(int content){
        runOnUiThread(() -> showToast(content));
    }

    public void refresh(){

    }

    /**
     * Top-bar clicks registered by BaseFragmentActivity arrive here. This version ignores them
     * unless a subclass overrides it.
     */
    public void onClick(View v) {

    }

    public void initBar() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void printLog(String msg){
        // Messages without a tag are logged under "JUNE".
        printLog("JUNE",msg);
    }

    @Override
    public void printLog(String tag,String msg){

        L.i(tag,msg);
    }

    @Override
    public void onError(MSmartErrorMessage msSmartErrorMessage) {
        // SDK errors are only logged here, with code, sub-code and message; no toast is shown.
        printLog("JBaseFragmentActivity onError ErrorCode=" + msSmartErrorMessage.getErrorCode());
        printLog("JBaseFragmentActivity onError SubErrorCode=" + msSmartErrorMessage.getSubErrorCode());
        printLog("JBaseFragmentActivity onError ErrorMessage=" + msSmartErrorMessage.getErrorMessage());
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


    //返回json
    @Override
    public void onComplete(Object data) {
        printLog("onComplete(Object o)");
        if (data == null) {
            return;
        }
        // A Bundle is logged key by key. Its "data" string is parsed with fastjson into a
        // ResultModel and passed to onSucceed with getUrl(). Data of any other type is ignored.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                printLog("Key=" + key + ", content=" + bundle.getString(key));
            }
            if (bundle.containsKey("data")) {
				ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                onSucceed(getUrl(),resultModel);
            }
            return;
        }
        if (data instanceof byte[]) {
            byte[] values = (byte[]) data;
            onCmdComplete(values);
        }
    }

    //返回byte[]
    public void onCmdComplete(byte[] values) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    public synchronized void showAlertDialog(Context context, int errorres_id) {
        String msg = getResources().getString(errorres_id);
        // Built once, with the first caller's context and an OK button. Later calls reuse it with
        // the new message, and both paths then show it.
        if (mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            mAlertDialog = builder.setMessage(msg).setPositiveButton("OK", mDialogListener).create();
        } else {
            mAlertDialog.setMessage(msg);
        }

        mAlertDialog.show();
    }

    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    // The OK button cancels the dialog; the negative case does nothing.
                    mAlertDialog.cancel();
                }
                break;
                case DialogInterface.BUTTON_NEGATIVE: {
                }
                break;
            }
        }
    };

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
