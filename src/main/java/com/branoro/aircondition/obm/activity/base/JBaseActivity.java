/*
 * Activity base that receives SDK and HTTP callbacks and turns them into toasts and subclass
 * hooks. onCreate calls loadData, initBar and initView in that order; all three are empty here for
 * subclasses to fill. onComplete sends a Bundle that carries a "data" JSON string to onSucceed,
 * with the url set through setUrl, and sends a byte array to onCmdComplete. UIHandler passes every
 * message to handleMsg. Error toasts fall back to StringUtils.errorCodeToString when no message
 * text is given.
 */
package com.branoro.aircondition.obm.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.common.HttpCallBack;
import com.branoro.aircondition.obm.activity.PopupItemInfo;
import com.branoro.aircondition.obm.newversion.action.IBaseAction;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;
import java.util.Set;

public class JBaseActivity extends BaseActivity implements MSmartDataCallback, HttpCallBack,IBaseAction {

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    public Handler UIHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public void handleMsg(Message msg){};
    AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run after super.onCreate, so the base class setup is done first. initView runs
        // only after loadData and initBar have returned.
        loadData();
        initBar();
        initView();
    }

    public void showToast(String content){
        toast(content);
    }

    public void showToast(int content){
        toast(content);
    }

    /**
     * Shows the texts of count items from start.
     */
    public void showPopWindow(List<PopupItemInfo> items, int start, int count) {
        StringBuilder text = new StringBuilder();
        // The loop stops at start + count or at the end of the list, whichever comes first, and
        // joins the texts with newlines. For example, five items with start 3 and count 4 give
        // items 3 and 4 on two lines; a start at or past the end gives an empty toast.
        for (int i = start; i < start + count && i < items.size(); i++) {
            text.append(text.length() > 0 ? "\n" : "").append(items.get(i).getText());
        }
        showToast(text.toString());
    }

    public void handleError(int code, String message) {
        // A non-empty message is shown as it is. Otherwise the code is turned into text, so
        // handleError(code, "") shows the text for that code.
        showToast(StringUtils.isNotEmpty(message) ? message : StringUtils.errorCodeToString(code));
    }

    public void postShowToast(String content){
        // Lets callbacks on other threads show a toast by posting the call to the UI thread.
        runOnUiThread(() -> showToast(content));
    }

    public void postShowToast(int content){
        runOnUiThread(() -> showToast(content));
    }

    public void refresh(){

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
    public void onError(MSmartErrorMessage msSmartErrorMessage) {
        // Shows the text for the error code, then logs the code, sub-code and message through
        // printLog, which is empty in this class.
        String errorInfo = StringUtils.errorCodeToString(msSmartErrorMessage.getErrorCode());
        showToast(errorInfo);

        printLog("onError ErrorCode=" + msSmartErrorMessage.getErrorCode());
        printLog("onError SubErrorCode=" + msSmartErrorMessage.getSubErrorCode());
        printLog("onError ErrorMessage=" + msSmartErrorMessage.getErrorMessage());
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

    public void printLog(MSmartErrorMessage errorMessage){

    }

    @Override
    public void printLog(String msg){

    }

    @Override
    public void printLog(String tag,String msg){

    }

    //返回json
    @Override
    public void onComplete(Object data) {
        printLog("onComplete(Object o)");
        if (data == null) {
            return;
        }
        // A Bundle is logged key by key. If it has "data", that string is parsed with fastjson
        // into a ResultModel and passed to onSucceed with getUrl(), so setUrl must be called
        // before the request. Data of any other type is ignored.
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
        // Command results that arrive as byte[] go to onCmdComplete.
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
        // One dialog is reused: the first call builds it with the given context, and later calls
        // only change the message.
        if (mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            mAlertDialog = builder.setMessage(msg).setPositiveButton("OK", mDialogListener).create();
            mAlertDialog.show();
        } else {
            mAlertDialog.setMessage(msg);
            mAlertDialog.show();
        }
    }

    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    mAlertDialog.cancel();
                }
                break;
                case DialogInterface.BUTTON_NEGATIVE: {
                }
                break;
            }
        }
    };

    /**
     * Only stored here. onComplete reads it through getUrl.
     */
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //TextView 设置内容
    public void setText(TextView textView, int resid){

        // FROM_HTML_MODE_LEGACY matches the one-argument form used below N.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            textView.setText( Html.fromHtml(getString(resid),Html.FROM_HTML_MODE_LEGACY));
        }else {
            textView.setText( Html.fromHtml(getString(resid)));
        }
    }

    public void setText(TextView textView, String string){

        // The string is parsed as HTML, so tags in it are rendered and text containing < or & is
        // treated as markup.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            textView.setText( Html.fromHtml(string,Html.FROM_HTML_MODE_LEGACY));
        }else {
            textView.setText( Html.fromHtml(string));
        }
    }
}
