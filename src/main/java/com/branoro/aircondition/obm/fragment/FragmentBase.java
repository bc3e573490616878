/*
 * Base fragment that turns visibility changes into hooks and owns a shared loading dialog.
 * setUserVisibleHint records the state in isVisible, then calls onVisible, which runs lazyLoad, or
 * onInvisible; subclasses override these to defer work until the page is shown. onCreate builds
 * the loading dialog once. showLoadDialog and dismissLoadDialog toggle it, each checking the
 * current state first. onDestroy dismisses the dialog before the fragment is torn down. The
 * navigate helpers start an activity from a class or from a ready-made Intent.
 */
package com.branoro.aircondition.obm.fragment;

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

public abstract class FragmentBase extends Fragment implements
        View.OnClickListener {
    public static final String ARG_PARAM1 = "param1";


    /**
     * Mirrors the latest user-visible hint; it is set before onVisible or onInvisible runs, so
     * those hooks can read it.
     */
    protected boolean isVisible;

    private

    Activity mActivity;
    private Dialog mDialog;
    private Dialog myLoadingDialog;


    /**
     * 在这里实现Fragment数据的缓加载.
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it, so this branch follows the stored value.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 懒加载，用户可见时执行
     */
    protected void lazyLoad() {
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is only non-null once the fragment is attached, so the dialog has to be
        // built here rather than in a field initializer.
        mActivity = getActivity();
        String defaultShowString = getResources().getString(R.string.Loading);
        // The dialog is created once per fragment instance with the default loading text; later
        // show and dismiss calls reuse it.
        myLoadingDialog = createLoadingDialog(getActivity(), defaultShowString);
    }


    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not stay on screen after the
        // fragment is gone.
        dismissLoadDialog();
        super.onDestroy();
    }

    public void showLoadDialog() {
        // The dialog is shown only when it exists and is not already showing, so repeated calls
        // are harmless.
        if (myLoadingDialog != null && !myLoadingDialog.isShowing()) {
            myLoadingDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
            myLoadingDialog.dismiss();
        }
    }

    public Dialog createLoadingDialog(Context context, String msg) {
        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(R.layout.myloadingdialog, null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        // 页面中显示文本
        TextView tipTextView = (TextView) view.findViewById(R.id.loadingmsg);
        // 显示文本
        tipTextView.setText(msg);
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        // The user can cancel the dialog by touching outside it or pressing back; callers cannot
        // assume it is still showing.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        // 设置布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds an explicit Intent against the host activity and hands it to navigate(Intent).
     */
    public void navigate(Class activityClass) {
        navigate(new Intent(getActivity(), activityClass));
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }
}
