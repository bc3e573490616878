/*
 * Base activity that builds its screen from subclass hooks and also serves as the SDK data
 * callback. onCreate sets the layout from setLayout, then runs loadData, initBar and initView in
 * that order. onComplete parses a Bundle's data entry into a ResultModel for onSucceed, tagged
 * with the url field, or hands raw bytes to onCmdComplete. onError may toast and then calls
 * hideLoad.
 */
package com.branoro.aircondition.obm.weather;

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
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public abstract class JBaseActivity extends BaseActivity implements MSmartDataCallback {

    public Handler UIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JBaseActivity.this.handleMsg(msg);
        }
    };

    public Context mContext;
    /**
     * Read by onComplete to tag each parsed result passed to onSucceed; it stays null until setUrl
     * is called.
     */
    String url;
    /**
     * Built on the first showAlertDialog call and reused after that; the listener below cancels it
     * when the positive button is pressed.
     */
    AlertDialog mAlertDialog;
    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mAlertDialog.cancel();
            }
        }
    };

    public abstract int setLayout();

    public abstract void initView();

    public abstract void initBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs outside the try, so its exceptions propagate, while failures in the
        // three hooks are only printed; if loadData throws, initBar and initView never run.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(setLayout());
        try {
            loadData();
            initBar();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void showToast(String message) {
        if (!isFinishing()) {
            ToastUtil.show(getApplicationContext(), message);
        }
    }

    public void showToast(int messageID) {
        showToast(getString(messageID));
    }


    public void postShowToast(final String message) {
        // Posting to the UI thread lets SDK or network callbacks running on background threads
        // show a toast.
        runOnUiThread(() -> showToast(message));
    }

    public void postShowToast(final int messageID) {
        runOnUiThread(() -> showToast(messageID));
    }

    @Override
    public void onError(MSmartErrorMessage msmartError) {
        // 错误码8196和8195不弹提示
        if (8196 != (msmartError.getErrorCode())
                && 8195 != (msmartError.getErrorCode())
        ) {
            showToast(StringUtils.errorCodeToString(msmartError.getErrorCode()));
        }
        // Code, sub code and message are logged whether or not a toast appeared, and hideLoad runs
        // for every error.
        printLog("JBaseActivity onError ErrorCode=" + msmartError.getErrorCode());
        printLog("JBaseActivity onError SubErrorCode=" + msmartError.getSubErrorCode());
        printLog("JBaseActivity onError ErrorMessage=" + msmartError.getErrorMessage());
        hideLoad();
    }

    public void onError(MSmartErrorMessage msmartError, boolean isshowToast) {
        // 错误码8196和8195不弹提示
        if (8196 != (msmartError.getErrorCode())
                && 8195 != (msmartError.getErrorCode())
        ) {
            // Uses the same code filter as onError above, but the toast also needs isshowToast;
            // logging and hideLoad still run either way.
            if (isshowToast) {
                showToast(StringUtils.errorCodeToString(msmartError.getErrorCode()));
            }
        }
        printLog("JBaseActivity onError ErrorCode=" + msmartError.getErrorCode());
        printLog("JBaseActivity onError SubErrorCode=" + msmartError.getSubErrorCode());
        printLog("JBaseActivity onError ErrorMessage=" + msmartError.getErrorMessage());
        hideLoad();
    }

    public void onSucceed(String url, ResultModel result) {
        printLog("onSucceed(String url=" + url + ", ResultModel resultModel=" + result.toString() + ")");
    }

    @Override
    public void onComplete(Object o) {
        printLog("onComplete(Object o)");
        // Null results are ignored, and objects that are neither a Bundle nor a byte[] fall
        // through with no effect.
        if (o == null) {
            return;
        }
        if (o instanceof Bundle) {
            Bundle bundle = (Bundle) o;
            for (String key : bundle.keySet()) {
                // Bundle.getString gives null for values that are not strings, so such keys log
                // content=null.
                printLog("Key=" + key + ", content=" + bundle.getString(key));
            }
            // The data entry is JSON text parsed with fastjson; a bundle without it is only logged
            // and onSucceed is not called.
            if (bundle.containsKey("data")) {
                ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                onSucceed(getUrl(), resultModel);
            }
        } else if (o instanceof byte[]) {
            // Byte arrays skip JSON parsing and go to onCmdComplete, which subclasses override.
            onCmdComplete((byte[]) o);
        }
    }

    public void onCmdComplete(byte[] data) {
        printLog("onCmdComplete(byte[] bytes)");
    }

    //使用同一个AlertDialog
    public synchronized void showAlertDialog(Context mContext, int message) {
        // The mContext argument is used only when the dialog is first built; later calls just
        // replace the message and show the same dialog again.
        String strMessage = getResources().getString(message);
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(mContext).setMessage(strMessage).setPositiveButton("OK", mDialogListener).create();
            mAlertDialog.show();
        } else {
            mAlertDialog.setMessage(strMessage);
            mAlertDialog.show();
        }
    }

    public abstract void loadData();

    public void refresh() {
    }


    public Handler getHandler() {
        return UIHandler;
    }

    /**
     * A handler set here or through setUIHandler replaces the one above, so its messages no longer
     * reach handleMsg unless it forwards them itself.
     */
    public void setHandler(Handler handler) {
        this.UIHandler = handler;
    }

    public Handler getUIHandler() {
        return UIHandler;
    }

    public void setUIHandler(Handler uIHandler) {
        this.UIHandler = uIHandler;
    }

    public void handleMsg(Message msg) {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(TextView textView, int text) {
        // FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use the one-argument overload
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(getString(text), Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(getString(text)));
        }
    }

    public void setText(TextView textView, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void navigate(Class cls) {
        // Builds an explicit intent and delegates, so overriding navigate(Intent) changes both
        // paths.
        navigate(new Intent(this, cls));
    }

    @Override
    public void navigate(Intent intent) {
        startActivity(intent);
    }

    public void printLog(MSmartErrorMessage errorMessage) {
    }

    /**
     * The printLog overloads do nothing here; all logging in this class goes through them, so a
     * subclass override decides where the text ends up.
     */
    public void printLog(String errorMessage) {
    }

    public void printLog(String tag, String message) {
    }

}
