/*
 * Fragment base with the same callback handling as the activity bases. onComplete parses a
 * Bundle's "data" string into a ResultModel for onSucceed, with the stored url, and passes byte
 * arrays to onCmdComplete. Loading-dialog calls are forwarded to the host activity, and the root
 * view is held in mRtView for getRtView. printLog(String) forwards with the tag "JUNE" to
 * printLog(String, String), which is empty here, so nothing is logged unless a subclass overrides
 * it. UIHandler sends every message to handleMsg.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.common.HttpCallBack;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.activity.base.BaseFragmentActivity;
import com.branoro.aircondition.obm.newversion.action.IBaseAction;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.Set;

/**
 * Base of the home screen's tab fragments. The subclasses load, set up the bar and build their
 * views themselves once their view exists (onCreateView), and keep it as getRtView.
 */
public class JBaseFragment extends BaseFragment implements MSmartDataCallback, HttpCallBack,IBaseAction {


    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    public Handler UIHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public void handleMsg(Message msg){};
    AlertDialog mAlertDialog;

    private View mRtView;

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
        // getActivity() is null when the fragment is detached, which fails both instanceof checks,
        // so nothing happens. A host of either base class shows its own dialog and runs its own
        // timeout.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showLoadDialog();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadDialog();
        }
    }

    public void dismissLoadDialog() {
        // Same dispatch as showLoadDialog, but it hides the host's dialog.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).dismissLoadDialog();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadDialog();
        }
    }

    public void showToast(String content){
        // The String overload shows the toast directly with the fragment's context, while the int
        // overload goes through BaseFragment.showToast(int).
        if(getContext() != null){
            // A detached fragment has no context, so the toast is dropped.
            ToastUtil.show(getContext(),content);
        }
    }

    public void showToast(int content){
       super.showToast(content);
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
    public void printLog(String msg){
        // With the two-argument overload empty in this class, these messages go nowhere.
        printLog("JUNE",msg);
    }

    @Override
    public void printLog(String tag,String msg){

    }

    @Override
    public void onError(MSmartErrorMessage msSmartErrorMessage) {
        // SDK errors are only logged here; no toast is shown.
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


    //返回json
    @Override
    public void onComplete(Object data) {
        printLog("onComplete(Object o)");
        if (data == null) {
            return;
        }
        // A Bundle is logged key by key. Its "data" string is parsed into a ResultModel and passed
        // to onSucceed with getUrl(). Data of any other type is ignored.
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
        // Fragment.getResources() goes through requireContext(), so this must be called while the
        // fragment is attached. The dialog is built once with the first caller's context and
        // reused with new messages.
        String msg = getResources().getString(errorres_id);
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

    /**
     * Must be set before a request whose result comes back through onComplete, because onSucceed
     * receives getUrl().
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

		// FROM_HTML_MODE_LEGACY matches the older one-argument call.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			 // getString needs the fragment to be attached. The resource text is parsed as HTML,
			 // so any tags in it are rendered.
			 textView.setText( Html.fromHtml(getString(resid),Html.FROM_HTML_MODE_LEGACY));
		}else {
			 textView.setText( Html.fromHtml(getString(resid)));
		}
	}
}
