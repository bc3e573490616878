/*
 * Base screen for the app's activities: it draws content under a transparent status bar and pins
 * the font scale to the default. It also drives a shared title bar and a loading dialog with a
 * 60-second timeout, shows toasts, and routes local broadcasts to a subclass hook. onCreate builds
 * the loading dialog. setContentView then offsets the title bar below the status bar. onResume and
 * onPause register and unregister the broadcast receiver, so broadcasts arrive only while the
 * screen is in the foreground. Subclasses supply actions through makeIntentFilter and react in
 * handleAction.
 */
package com.branoro.aircondition.obm.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.ac.meisdk.views.AlertCenterDialog;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.aircondition.obm.tools.StatusBarUtils;
import com.branoro.ac.oversea.tools.ToastUtil;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Dialog mMyLoadingDialog;
    /**
     * Values for the showType argument of initTopRight: 0 fills the right-hand icon and 1 fills
     * the right-hand text.
     */
    public final int SHOW_TYPE_ICON = 0;
    public final int SHOW_TYPE_TEXT = 1;

    /**
     * Point into the most recently created loading dialog; createLoadingDialog assigns them, and
     * every show method toggles them, so the dialog must be created before any show call.
     */
    private TextView tipTextView, loading_msg_limit;

    private AlertCenterDialog mAlertDialog;

    /**
     * At most one timeout timer exists at a time; initLoadingCountDown replaces it and
     * cancelLoadingCountDown clears it to null.
     */
    private CountDownTimer mLoadingCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a screen already locked to portrait keeps its orientation; any other requested
        // value is reset so the system chooses. onResume repeats the same check.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mMyLoadingDialog = createLoadingDialog(this,
                getResources().getString(R.string.Loading));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar flags make the layout extend behind the status bar;
            // initBaseBar adds the matching top margin so the title bar is not covered.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上需要
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //设置状态栏的颜色
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale before the superclass handles
        // the new configuration.
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is overwritten with default configuration values, so the
        // system text-size setting never enlarges this app's text. For example, a scale of 1.3 is
        // reset to 1.0 on the next call.
        if (res.getConfiguration().fontScale != 1) {
            // 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every layout is inflated so each screen that contains a bar_parent view gets
        // the status-bar offset without extra code.
        initBaseBar();
    }

    private void initBaseBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View baseParent = findViewById(R.id.bar_parent);
            if (baseParent != null) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) baseParent.getLayoutParams();
                // The cast assumes bar_parent sits inside a RelativeLayout; its top margin becomes
                // the status bar height.
                rl.topMargin = StatusBarUtils.getHeight(this);
                baseParent.setLayoutParams(rl);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Paired with unrestReceiver in onPause, so handleAction only runs while this activity is
        // resumed.
        regsReceiver();
        // The dialog field is protected, so it is rebuilt here if it was cleared to null.
        if (mMyLoadingDialog == null)
            mMyLoadingDialog = createLoadingDialog(this,
                    getResources().getString(R.string.Loading));
    }

    @Override
    protected void onPause() {
        unrestReceiver();
        super.onPause();
    }

    /**
     * isResumeLeftLayout controls only the text beside the back icon; a click on the left layout
     * is routed to onClick, which finishes the activity.
     */
    protected void initTopLeft(boolean isShow, boolean isResumeLeftLayout, int resId) {
        if (isShow) {
            findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ImageView topLeftIcon = (ImageView) findViewById(R.id.layout_top_left_icon);
            topLeftIcon.setImageResource(resId);
            findViewById(R.id.layout_top_left_txt).setVisibility(
                    isResumeLeftLayout ? View.VISIBLE : View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the left area's space in the bar layout.
            findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
        }
    }

    protected void initTopLeft(boolean isShow, int resId) {
        initTopLeft(isShow, true, resId);
    }

    protected void initTopLeft(boolean isShow) {
        initTopLeft(isShow, true, R.drawable.icon_back);
    }

    protected void initTitle(String title) {
        TextView topTitle = (TextView) findViewById(R.id.layout_top_title);
        topTitle.setText(title);
    }

    protected void initTitle(String title, int color) {
        TextView topTitle = (TextView) findViewById(R.id.layout_top_title);
        topTitle.setText(title);
        topTitle.setTextColor(color);
    }

    protected void initTitle(int resId) {
        TextView topTitle = (TextView) findViewById(R.id.layout_top_title);
        topTitle.setText(resId);
    }

    /**
     * The right_part container is null-checked, but the icon and text views are looked up
     * unconditionally, so the layout must contain them. A showType other than 0 or 1 shows only
     * the container.
     */
    protected void initTopRight(boolean isShow, int showType, int resId) {
        if (findViewById(R.id.right_part) != null) {
            findViewById(R.id.right_part).setVisibility(isShow ? View.VISIBLE : View.GONE);
            findViewById(R.id.right_part).setOnClickListener(isShow ? this : null);
        }

        if (isShow) {
            if (showType == SHOW_TYPE_ICON) {
                ImageView topRightIcon = (ImageView) findViewById(R.id.layout_top_right_icon);
                topRightIcon.setImageResource(resId);
                topRightIcon.setVisibility(View.VISIBLE);
                topRightIcon.setOnClickListener(this);
            } else if (showType == SHOW_TYPE_TEXT) {
                TextView topRightText = (TextView) findViewById(R.id.layout_top_right_text);
                topRightText.setText(resId);
                topRightText.setVisibility(View.VISIBLE);
                topRightText.setOnClickListener(this);
            }
        } else {
            // When hidden, both the icon and the text become INVISIBLE, keeping their space, while
            // right_part itself becomes GONE.
            ImageView topRightIcon = (ImageView) findViewById(R.id.layout_top_right_icon);
            topRightIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            TextView topRightText = (TextView) findViewById(R.id.layout_top_right_text);
            topRightText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_top_left) {
            this.finish();
        }
    }

    /**
     * 显示加载dialog
     */
    public void showLoadDialog() {
        // Posted to the UI thread so background callers can use it; the limit message is hidden
        // and the normal tip shown before showing. The timer starts only when the dialog was not
        // already visible, so repeated calls do not restart the 60 seconds.
        runOnUiThread(() -> {
            try {
                if (mMyLoadingDialog != null) {
                    loading_msg_limit.setVisibility(View.GONE);
                    tipTextView.setVisibility(View.VISIBLE);
                    if (!mMyLoadingDialog.isShowing()) {
                        mMyLoadingDialog.show();
                        initLoadingCountDown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 显示加载dialog带提示文字
     *
     * @param tips 提示文字
     */
    public void showLoadDialog(String tips) {
        runOnUiThread(() -> {
            if (mMyLoadingDialog != null) {
                // The tip text is only replaced when the dialog is not already showing, so a
                // visible dialog keeps its earlier message.
                if (!mMyLoadingDialog.isShowing()) {
                    loading_msg_limit.setVisibility(View.GONE);
                    tipTextView.setText(tips);
                    tipTextView.setVisibility(View.VISIBLE);
                    if (!mMyLoadingDialog.isShowing()) {
                        mMyLoadingDialog.show();
                        initLoadingCountDown();
                    }
                }
            }
        });
    }

    public void showLimitLoadDialog() {
        if (mMyLoadingDialog != null) {
            // Swaps which message is visible: the limit text shows and the normal tip is hidden.
            loading_msg_limit.setVisibility(View.VISIBLE);
            tipTextView.setVisibility(View.GONE);
            if (!mMyLoadingDialog.isShowing()) {
                runOnUiThread(() -> {
                    mMyLoadingDialog.show();
                    initLoadingCountDown();
                });
            }
        }
    }

    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }

    /**
     * 关闭加载dialog
     */
    public void dismissLoadDialog() {
        try {
            // The checks run on the calling thread and only the dismissal is posted to the UI
            // thread; nothing is dismissed once the activity is finishing.
            if (!isFinishing() && mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
                runOnUiThread(() -> mMyLoadingDialog.dismiss());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // create a loading dialog with custom style
    public Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        // Side effect: these fields are rebound to this dialog's views, so a later call replaces
        // what the show methods act on.
        tipTextView = (TextView) v.findViewById(R.id.loadingmsg);// 提示文字
        loading_msg_limit = (TextView) v.findViewById(R.id.loadingmsg_limit);
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);// 创建自定义样式dialog

        // The user can cancel the dialog by tapping outside it or pressing back; either way the
        // dismiss listener below cancels the timeout.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        // Stops the timeout whenever the dialog closes, so a finished timer never acts on a dialog
        // that is already gone.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelLoadingCountDown();
            }
        });
        return loadingDialog;
    }

    public void toast(int resId) {
        try {
            if (!isFinishing()) {
                // The toast is skipped when ClickUtil.isFastDoubleClick reports true for this task
                // id, so repeated requests in quick succession show once.
                if (ClickUtil.isFastDoubleClick(getTaskId())) {
                    return;
                }
                ToastUtil.show(this, getString(resId));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    public void toast(String toastString) {
        try {
            if (!isFinishing()) {
                if (ClickUtil.isFastDoubleClick(getTaskId())) {
                    return;
                }
                ToastUtil.show(this, toastString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles only touches that no view consumed; while a view has focus, the keyboard is
        // hidden and that call's result is returned instead of the default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public AlertCenterDialog getAlertDialog() {
        return mAlertDialog;
    }

    public void setAlertDialog(AlertCenterDialog mAlertDialog) {
        this.mAlertDialog = mAlertDialog;
    }

    @Override
    protected void onDestroy() {
        unrestReceiver();
        // Dismisses directly rather than through dismissLoadDialog, whose isFinishing check would
        // skip the dismissal while the activity is being destroyed.
        if (mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
            mMyLoadingDialog.dismiss();
        }
        cancelLoadingCountDown();
        super.onDestroy();
    }

    protected void regsReceiver() {
        // mReceiver is set when the object is created, so this registers unless a subclass sets it
        // to null.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(BaseActivity.this).
                    registerReceiver(mReceiver, makeIntentFilter());
        }
    }

    protected void unrestReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(BaseActivity.this).
                    unregisterReceiver(mReceiver);
        }
    }

    protected IntentFilter makeIntentFilter() {
        // The base filter has no actions, so nothing is delivered until a subclass overrides this
        // to add them.
        final IntentFilter filter = new IntentFilter();
        return filter;
    }

    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards every received local broadcast to handleAction with its action string.
            String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    /**
     * Empty hook; subclasses override it to react to the actions they added in makeIntentFilter.
     */
    protected void handleAction(String action, Intent intent) {
    }

    public void navigate(Class c) {
        navigate(new Intent(this, c));
    }

    public void navigate(Intent i) {
        startActivity(i);
    }

    private void initLoadingCountDown() {
        if (mLoadingCountDownTimer != null) {
            mLoadingCountDownTimer.cancel();
        }
        // 60 000 ms total with 1 000 ms ticks; the ticks do nothing, and only the final callback
        // matters.
        mLoadingCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // After 60 seconds a still-visible dialog triggers a long timeout toast and is
                // dismissed through hideLoad.
                if (mMyLoadingDialog.isShowing()) {
                    ToastUtil.show(BaseActivity.this, getString(R.string.loading_timeout_tip), Toast.LENGTH_LONG);
                    hideLoad();
                }
            }
        }.start();
    }

    private void cancelLoadingCountDown() {
        if (mLoadingCountDownTimer != null) {
            mLoadingCountDownTimer.cancel();
            mLoadingCountDownTimer = null;
        }
    }

    protected void initTopBgColor(int color){
        // Assumes the layout contains an action_bar view.
        View topBar = findViewById(R.id.action_bar);
        topBar.setBackgroundColor(color);
    }
}
