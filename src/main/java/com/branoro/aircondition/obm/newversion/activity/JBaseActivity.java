/*
 * Base class for the newer activities. onCreate calls loadData, initBar and initView in that
 * order. Callbacks from the device SDK and the HTTP layer funnel into onSucceed, onFailure,
 * onError and onCmdComplete, which subclasses override. Every failure path ends by hiding the
 * loading indicator, and only the SDK error path can show a toast. Subclasses share one reusable
 * alert dialog and a Handler that forwards messages to handleMsg.
 */
package com.branoro.aircondition.obm.newversion.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.common.HttpCallBack;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.newversion.action.IBaseAction;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Iterator;

public class JBaseActivity extends BaseActivity implements MSmartDataCallback, HttpCallBack, IBaseAction {

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper.
     * The setters below replace this same field.
     */
    public Handler UIHandler = new Handler() {
        public void handleMessage(Message paramMessage) {
            JBaseActivity.this.handleMsg(paramMessage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses that call setContentView before this super call have their views ready when
        // these three hooks run.
        super.onCreate(savedInstanceState);
        loadData();
        initBar();
        initView();
    }

    public Handler getHandler() {
        return UIHandler;
    }

    public void setHandler(Handler handler) {
        UIHandler = handler;
    }

    public Handler getUIHandler() {
        return UIHandler;
    }

    public void setUIHandler(Handler paramUIHandler) {
        UIHandler = paramUIHandler;
    }

    public void handleMsg(Message paramMessage) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void initBar() {
    }

    @Override
    public void showToast(String content) {
        // A toast is dropped while the activity is finishing, or when ClickUtil reports a fast
        // repeat for this task id.
        if (isFinishing()) {
            return;
        }
        if (ClickUtil.isFastDoubleClick(getTaskId())) {
            return;
        }
        ToastUtil.show(getApplicationContext(),content);
    }

    @Override
    public void showToast(int paramInt) {
        showToast(getString(paramInt));
    }

    @Override
    public void postShowToast(String string) {
        // Lets background callbacks show a toast by moving onto the UI thread first.
        runOnUiThread(() -> showToast(string));
    }

    @Override
    public void postShowToast(int paramInt) {
        runOnUiThread(() -> showToast(paramInt));
    }

    @Override
    public void navigate(Class clazz) {
        navigate(new Intent(this, clazz));
    }

    @Override
    public void navigate(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    AlertDialog mAlertDialog;

    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mAlertDialog.cancel();
            }
        }
    };

    /**
     * Reuses one dialog. The first call builds it with an OK button that cancels it, and later
     * calls only swap the message, so the context passed in is used only on the first build.
     */
    public synchronized void showAlertDialog(Context context, int messageRes) {

        String message = getResources().getString(messageRes);

        if (mAlertDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("OK", mDialogListener);

            mAlertDialog = builder.create();
            mAlertDialog.show();
        } else {
            mAlertDialog.setMessage(message);
            mAlertDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window. Setting the field to null lets a new dialog be built if this class shows one
        // again.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroy();
    }

    public void onSucceed(String url, ResultModel resultModel) {
        printLog("onSucceed(String url=" + url + ", ResultModel resultModel=" + resultModel + ")");
    }

    public void onFailure(String url, ResultModel resultModel) {
        hideLoad();
    }

    public void onError(MSmartErrorMessage errorMessage) {
        //错误码 0x2004 和 0x2003 不弹提示
        if (8196 != errorMessage.getErrorCode() && 8195 != errorMessage.getErrorCode()) {
            showToast(StringUtils.errorCodeToString(errorMessage.getErrorCode()));
        }
        printLog("JBaseActivity onError ErrorCode=" + errorMessage.getErrorCode());
        printLog("JBaseActivity onError SubErrorCode=" + errorMessage.getSubErrorCode());
        printLog("JBaseActivity onError ErrorMessage=" + errorMessage.getErrorMessage());
        hideLoad();
    }

    public void onError(String url, Exception e) {
        hideLoad();
    }

    /**
     * Byte arrays go to onCmdComplete. For a Bundle, each key is logged with its string value, and
     * a "data" entry is parsed as JSON into a ResultModel that is passed to onSucceed with the url
     * last given to setUrl. Null and other result types are ignored.
     */
    public void onComplete(Object result) {
        printLog("onComplete(Object o)");
        if (result != null) {
            if (result instanceof byte[]) {
                onCmdComplete((byte[]) result);
            } else if (result instanceof Bundle) {
                Bundle bundle = (Bundle) result;
                Iterator<String> keys = bundle.keySet().iterator();
                String value;
                while (keys.hasNext()) {
                    value = keys.next();
                    String content = bundle.getString(value);
                    printLog("Key=" + value + ", content=" + content);
                }
                if (bundle.containsKey("data")) {
                    ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                    onSucceed(getUrl(), resultModel);
                }
            }
        }
    }

    public void onCmdComplete(byte[] result) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void printLog(String paramString) {

    }

    @Override
    public void printLog(String paramString1, String paramString2) {
    }

    public void setText(TextView textView, int resId) {
        // The string resource is read as HTML markup, so tags inside it are rendered as
        // formatting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(getString(resId), Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            textView.setText(Html.fromHtml(getString(resId)));// or for older api
        }
    }
}
