/*
 * Base fragment that turns visibility hints into lazy-load callbacks and owns a simple loading
 * dialog. setUserVisibleHint updates isVisible and calls onVisible, which runs lazyLoad, or
 * onInvisible; subclasses override these hooks. onCreate builds the dialog from the host activity,
 * and onDestroy dismisses it. Unlike the activity version, this dialog has no timeout and no
 * switch to the UI thread, so it must be shown and dismissed from the UI thread.
 */
package com.branoro.aircondition.obm.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branoro.aircondition.obm.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_PARAM1 = "param1";
    private Dialog mDialog;
    protected boolean isVisible;
    private Activity mActivity;
    private Dialog myLoadingDialog;

    public BaseFragment() {
        // Required empty public constructor
    }

    /**
     * 只有当Fragment可见的时候才会进行数据的懒加载.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after the superclass stores it, so every call, even one that
        // repeats the same value, fires onVisible or onInvisible again.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 在Fragment可见时执行lazyLoad函数，
     * 不可见时不执行
     */
    protected void onVisible() {
        lazyLoad();
    }


    /**
     * Empty by default; runs every time the fragment becomes visible, not just the first time.
     */
    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        String strText = getResources().getString(R.string.Loading);
        // The dialog is built with the host activity as its context, so it needs the fragment to
        // be attached when onCreate runs.
        myLoadingDialog = createLoadingDialog(getActivity(), strText);
    }

    @Override
    public void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 显示加载dialog
     */
    public void showLoadDialog() {
        // Showing an already-visible dialog is skipped, and dismissing a hidden one is a no-op, so
        // repeated calls are harmless.
        if (myLoadingDialog != null && !myLoadingDialog.isShowing()) {
            myLoadingDialog.show();
        }
    }


    /**
     * 关闭加载dialog
     */
    public void dismissLoadDialog() {
        if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
            myLoadingDialog.dismiss();
        }
    }

    // create a loading dialog with custom style
    public Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.loadingmsg);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);// 创建自定义样式dialog

        // Cancelling by an outside tap or back press closes the dialog with no extra handling,
        // since no dismiss listener is set.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }

    public void navigate(Class c) {
        navigate(new Intent(getActivity(), c));
    }

    public void navigate(Intent i) {
        startActivity(i);
    }
}
