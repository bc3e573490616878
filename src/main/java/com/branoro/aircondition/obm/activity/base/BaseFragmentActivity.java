/*
 * Base activity for fragment screens. onCreate makes the status bar transparent with content laid
 * out beneath it, locks the screen to portrait, and builds one loading dialog that showLoadDialog
 * and dismissLoadDialog reuse; a 60-second timer hides that dialog if it is still up. getResources
 * pins the font scale at 1, so text ignores the system font size. onResume registers mReceiver
 * with LocalBroadcastManager using makeIntentFilter, onPause and onDestroy unregister it, and each
 * broadcast goes to handleAction for subclasses. The top-bar helpers look up fixed view ids and
 * send clicks to this activity's onClick.
 */
package com.branoro.aircondition.obm.activity.base;

import android.app.AlertDialog;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.ClickUtil;
import com.branoro.aircondition.obm.tools.StatusBarUtils;
import com.branoro.ac.oversea.tools.ToastUtil;

import java.lang.reflect.Field;

/**
 * fragment对应的activity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Values for the showType argument of initTopRight: 0 shows the right-hand icon and 1 the
     * right-hand text. Any other value only makes the right part visible.
     */
    private final int SHOW_TYPE_ICON = 0;
    protected final int SHOW_TYPE_TEXT = 1;
    /**
     * Created in onCreate and again in onResume if it is null. showLoadDialog and
     * dismissLoadDialog do nothing while it is null.
     */
    private Dialog mMyLoadingDialog;
    /**
     * Set only while a timeout is pending; cancelLoadingCountDown cancels it and sets it back to
     * null.
     */
    private CountDownTimer mLoadingCountDownTimer;//加载等待超时逻辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat the status bar is translucent. From Lollipop the layout flags let content
        // extend under the bar and its colour is fully transparent, so screens must leave room at
        // the top; initBaseBar does this for bar_parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Forces portrait. The same check runs again in onResume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The message is read through getResources(), so the font-scale reset below has already
        // run.
        mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources() resets a non-default font scale before the framework applies the
        // new configuration. For example, a user font scale of 1.3 is put back to 1.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        // When the scale differs from 1, the resources are updated with a default Configuration,
        // whose fontScale is 1, so later layouts and string lookups use unscaled text. The check
        // means the update only runs when the scale has changed.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Moves bar_parent down by the status bar height, because the window draws behind the
     * translucent bar. The layout params are cast to RelativeLayout.LayoutParams, so bar_parent
     * must sit in a RelativeLayout. Layouts without bar_parent are left alone.
     */
    private void initBaseBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View barParent = findViewById(R.id.bar_parent);
            if (barParent != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barParent.getLayoutParams();
                int height = StatusBarUtils.getHeight(this);
                params.topMargin = height;
                barParent.setLayoutParams(params);
            }
        }
    }

    /**
     * 禁止透明条命令：替换setContentView()方法
     *
     * @param layoutResID 布局资源id
     */
    @Override
    public void setContentView(int layoutResID) {

        // On Nougat and later, reflection sets the private mSemiTransparentStatusBarColor field of
        // the platform DecorView to transparent before the layout is set, which removes the tint
        // over the status bar. If the class or field can't be found, the exception is printed and
        // the layout is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT); //改为透明
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Paired with unrestReceiver in onPause, so broadcasts reach handleAction only while the
        // screen is in the foreground.
        regsReceiver();
        //Loading加载框
        if (mMyLoadingDialog == null) {
            mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        }
    }

    @Override
    protected void onPause() {
        unrestReceiver();
        super.onPause();
    }


    /*top bar start*/
    protected void initTopLeft(boolean isFront, int resId) {
        // When isFront is true, the left area shows the given icon and sends its clicks to
        // onClick. Otherwise it is INVISIBLE and still takes up its layout space.
        if (isFront) {
            findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ((ImageView) findViewById(R.id.layout_top_left_icon)).setImageResource(resId);
        } else {
            findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
        }
    }

    protected void initTitle(int resId) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(resId);
    }

    protected void initTitle(String resId) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(resId);
    }

    protected void initTitle(String resId, int colorId) {
        TextView titleView = findViewById(R.id.layout_top_title);
        titleView.setText(resId);
        // colorId goes to setTextColor, so it must be a colour value, not a colour resource id.
        titleView.setTextColor(colorId);
    }

    protected void initTopRight(boolean isFront, int showType, int resId) {
        if (isFront) {
            // The right_part container is optional in the layout. The icon or text view that
            // showType selects must exist.
            if (findViewById(R.id.right_part) != null)
                findViewById(R.id.right_part).setVisibility(View.VISIBLE);
            if (showType == SHOW_TYPE_ICON) {
                ImageView imageView = (ImageView) findViewById(R.id.layout_top_right_icon);
                imageView.setImageResource(resId);
                imageView.setOnClickListener(this);
            }
            if (showType == SHOW_TYPE_TEXT) {
                TextView textView = (TextView) findViewById(R.id.layout_top_right_text);
                textView.setText(resId);
                textView.setOnClickListener(this);

            }
        } else {
            ((ImageView) findViewById(R.id.layout_top_right_icon)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.layout_top_right_text)).setVisibility(View.INVISIBLE);
        }
    }
    /*top bar end*/

    /*Loading Dialog start*/
    //显示加载框
    public void showLoadDialog() {
        // Each call restarts the 60-second timeout, so the timeout counts from the latest show.
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.show();
            //开启超时计时
            initLoadingCountDown();
        }
    }

    //隐藏加载框
    public void dismissLoadDialog() {
        if (mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
            // hide() keeps the dialog attached and does not fire its OnDismissListener, so the
            // timer keeps running. Its onFinish does nothing once isShowing() is false.
            mMyLoadingDialog.hide();
        }
    }

    /**
     * 加载加载框
     *
     * @param context 上下文
     * @param msg     文字提示
     * @return 加载框Dialog
     */
    public Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        TextView textView = (TextView) v.findViewById(R.id.loadingmsg);
        // 提示文字
        textView.setText(msg);

        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCanceledOnTouchOutside(true);// 点击外部可取消
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        // Cancelling by a touch outside or by the back key ends in a dismiss. This listener
        // therefore stops the timeout in those cases and also when onDestroy dismisses the dialog.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelLoadingCountDown();
            }
        });
        return loadingDialog;
    }
    /*Loading Dialog end*/

    /*Alert Dialog box start*/
    AlertDialog mDialogOk;

    /**
     * 提示框显示
     *
     * @param context 上下文
     * @param msg     提示信息
     */
    public synchronized void showOKDialog(Context context, String msg) {
        // One AlertDialog is built on the first call and reused. Later calls only replace the
        // message, so the context and OK button from the first call stay in use.
        if (mDialogOk == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            mDialogOk = builder.setMessage(msg).setPositiveButton(getString(R.string.ok), mDialogListener).create();
        } else {
            mDialogOk.setMessage(msg);
        }
        mDialogOk.show();
    }

    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE, the OK button.
            if (which == -1) {
                mDialogOk.cancel();
            }
        }
    };
    /*Alert Dialog box end*/

    @Override
    protected void onDestroy() {
        //取消广播注册
        unrestReceiver();
        //取消加载框
        if (mMyLoadingDialog != null) {
            // Unlike hide(), dismiss() fires the dismiss listener and so also stops a pending
            // timeout.
            mMyLoadingDialog.dismiss();
        }
        //取消窗口显示
        if (mDialogOk != null && mDialogOk.isShowing()) {
            // Dialogs still showing when the activity is destroyed would leak their window.
            mDialogOk.dismiss();
        }

        super.onDestroy();
    }

    //广播部分
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast received is handed to handleAction with its action. Only the actions
            // listed by makeIntentFilter arrive.
            final String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    //注册广播接收器
    protected void regsReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFilter());
        }
    }

    //取消注册广播接收器
    protected void unrestReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    //广播接收处理
    protected void handleAction(String action, Intent intent) {
    }

    /**
     * The default filter has no actions, so nothing is delivered until a subclass overrides this
     * and adds some.
     */
    protected IntentFilter makeIntentFilter() {
        return new IntentFilter();
    }

    /*base start*/
    //显示
    public void toast(int str) {
        // The toast is skipped when ClickUtil.isFastDoubleClick reports a repeat for this task id.
        if (ClickUtil.isFastDoubleClick(getTaskId())) {
            return;
        }
        ToastUtil.show(this, str);
    }

    public void toast(String exception_null) {
        if (ClickUtil.isFastDoubleClick(getTaskId())) {
            return;
        }
        ToastUtil.show(this, exception_null);
    }

    //跳转
    public void navigate(Class cls) {
        Intent intent = new Intent(this, cls);
        navigate(intent);
    }

    //跳转
    public void navigate(Intent intentToOpen) {
        startActivity(intentToOpen);
    }

    //等待
    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }
    /*base end*/

    /**
     * 初始化加载等待倒计时
     * 60秒后加载框仍在显示则提示超时并隐藏
     */
    private void initLoadingCountDown() {
        if (mLoadingCountDownTimer != null) {
            mLoadingCountDownTimer.cancel();
        }
        // Runs 60000 ms with 1000 ms ticks; onTick is empty and only onFinish acts. For example,
        // if the dialog is shown at t=0 and never hidden, at t=60 s the timeout tip is shown and
        // the dialog is hidden.
        mLoadingCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (mMyLoadingDialog.isShowing()) {
                    ToastUtil.show(BaseFragmentActivity.this, getString(R.string.loading_timeout_tip), Toast.LENGTH_LONG);
                    hideLoad();
                }
            }
        };
        mLoadingCountDownTimer.start();
    }

    /**
     * 关闭等待倒计时
     */
    private void cancelLoadingCountDown() {
        if (mLoadingCountDownTimer != null)
        {
            mLoadingCountDownTimer.cancel();
            // Setting the field to null lets the next initLoadingCountDown start with no timer to
            // cancel.
            mLoadingCountDownTimer=null;
        }
    }


}
