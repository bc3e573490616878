/*
 * Runs Bluetooth network setup in a bottom-anchored dialog with four pages: pick a scanned device,
 * enter the Wi-Fi name and password, watch progress, then see the result. Builder.create inflates
 * the shell layout, stores it as the root layout, calls init to build the pages into the
 * ViewPager, and makes the dialog its own show and dismiss listener. Through its CallBack methods
 * the dialog gets scan and configuration events from ConfigManger's callback list, which it joins
 * on show and leaves on dismiss. These events move the pager, the progress bar and the Bluetooth
 * icon rotation. The device list, the chosen device, the SSID and the password are shared through
 * the ConfigManger singleton; the password is also written to DataBase.
 */
package com.branoro.aircondition.obm.activity.net.ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.adapter.ViewPagerAdapter;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.dialog.DialogUtils;
import com.branoro.aircondition.obm.review.ReviewHelper;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.widget.HorizontalListView;
import com.branoro.widget.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description：蓝牙配网 弹窗
 */
public class ConfigNetDialog extends Dialog implements View.OnClickListener, CallBack, ViewTreeObserver.OnGlobalLayoutListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * Host activity closed by finish(); when it is null, finish() falls back to the context if
     * that is an Activity.
     */
    Activity mActivity;
    /**
     * Set by Builder.create before init, because initViewPager looks up the ViewPager inside this
     * view.
     */
    View mRootLayout;
    ViewPager mPager;
    /**
     * onClick tells these buttons apart by comparing view identity, so each must keep the instance
     * found during setup.
     */
    View mPagerOneDismissBtn, mPagerTwoStartBtn, mPagerTwoBackBtn, mPagerThreeCancelBtn, mPagerFourOkBtn, mPagerFourRetryBtn, mPagerFourCancelBtn, mPagerFourDeviceNameBtn;
    List<View> mPagerViews;
    View mPager1, mPager2, mPager3, mPager4;
    TextView mWifiNameTxt, mDeviceNameTxt, mDeviceResultTxt;
    EditText mWifiPasswordTxt;
    ImageView mEyeIcon, mBleIcon, mResultImg;
    ProgressBar mProgressBar;
    TextView mProgressTxt, mProgressNum, mScanningTxt;
    /**
     * Progress captions that onStepChanged shows for steps 1, 3, 5 and 7, in that order.
     */
    int[] configTxt = {R.string.air_add_device_tip_ap_1, R.string.air_add_device_tip_ap_2, R.string.air_add_device_tip_ap_3, R.string.air_add_device_tip_ap_4};
    View mWifiParentView, mScanningParent;
    /**
     * Starts true, so the password is shown as plain text when page two is first built.
     */
    private boolean mShowPassword = true;
    /**
     * Set when the first page's button closes the dialog, including the simulated click on
     * configuration failure.
     */
    private boolean isNotNowClicked = false;
    /**
     * True while onDismiss resets the password field, so the text watcher keeps the stored value.
     */
    private boolean mClearingPassword = false;

    /**
     * The adapter's positions are matched against ConfigManger's BLE info list in the item click
     * handler.
     */
    HorizontalListView mHorizontalListView;
    HorizontalListViewAdapter mHorizontalListViewAdapter;

    /**
     * Builds no views; Builder.create calls init after the root layout is set.
     */
    public ConfigNetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * loadData and initBar are empty, so only initView does work here, and it needs the root
     * layout.
     */
    private void init() {
        loadData();
        initBar();
        initView();
    }

    /**
     * The button lookups must come after initViewPager, which inflates the pages; pages one to
     * three each use the id btn_next, but each lookup searches only its own page.
     */
    private void initView() {
        initViewPager();
        mPagerTwoBackBtn = mPager2.findViewById(R.id.btn_back);
        mPagerTwoStartBtn = mPager2.findViewById(R.id.btn_next);
        mPagerOneDismissBtn = mPager1.findViewById(R.id.btn_next);
        mPagerThreeCancelBtn = mPager3.findViewById(R.id.btn_next);
        mPagerTwoStartBtn.setOnClickListener(this);
        mPagerTwoBackBtn.setOnClickListener(this);
        mPagerOneDismissBtn.setOnClickListener(this);
        mPagerThreeCancelBtn.setOnClickListener(this);
    }

    /**
     * Pages are added in the order device list, Wi-Fi, progress, result, and other methods rely on
     * these indexes (0 to 3) when they call setCurrentItem.
     */
    private void initViewPager() {
        if (mPager == null) {
            mPager = getRootLayout().findViewById(R.id.vp);
        }
        if (mPagerViews == null) {
            mPagerViews = new ArrayList<>();
        }
        mPager1 = View.inflate(getContext(), R.layout.dialog_config_net_ble_1, null);
        mBleIcon = mPager1.findViewById(R.id.ble_icon);
        mScanningTxt = mPager1.findViewById(R.id.device_scanning);
        mScanningParent = mPager1.findViewById(R.id.device_scanning_parent);
        mHorizontalListView = mPager1.findViewById(R.id.device_list);

        mHorizontalListViewAdapter = new HorizontalListViewAdapter(getContext());
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        // The bounds check ignores a click whose position is past the end of the current device
        // list; a valid pick is stored, the texts are refreshed and the pager moves to the Wi-Fi
        // page.
        mHorizontalListView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < ConfigManger.getInstance().getBleInfoList().size()) {
                ConfigManger.getInstance().setBleInfo(ConfigManger.getInstance().getBleInfoList().get(position));
                refresh();
                mPager.setCurrentItem(1, true);
            }
        });

        mPager2 = View.inflate(getContext(), R.layout.dialog_config_net_ble_2, null);

        mWifiParentView = mPager2.findViewById(R.id.layout_select_wifi); // 点击wifi的位置
        mWifiParentView.setOnClickListener(this);
        mWifiNameTxt = mPager2.findViewById(R.id.wifi_name);
        mWifiPasswordTxt = mPager2.findViewById(R.id.edit_password);
        mWifiPasswordTxt.setTypeface(Typeface.DEFAULT);

        // Every user edit is copied into both the DataBase bean and ConfigManger's config bean.
        mWifiPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The guard skips a change where start, before and count are all zero, such as
                // setting "" on an empty field. It also skips the reset done in onDismiss: there
                // setText("") on "abc" reports start 0, before 3, count 0, and without the flag it
                // would write an empty password to both stores.
                if (!mClearingPassword && (start != 0 || before != 0 || count != 0)) {
                    DataBase.getInstance().getDeviceConfigBean().setWifiPd(s.toString());
                    ConfigManger.getInstance().getConfigBean().setWifiPd(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEyeIcon = (ImageView) mPager2.findViewById(R.id.password_visibility);

        // Matches the icon and the transformation to the initial plain-text state.
        if (mShowPassword) {
            mEyeIcon.setImageResource(R.drawable.password_plain);
            mWifiPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }

        mEyeIcon.setOnClickListener(this);


        // Checks the state before flipping it: when the password is hidden it is shown in plain
        // text, otherwise it is masked. The cursor is then put back at the end of the text.
        mEyeIcon.setOnClickListener(v -> {
            if (!mShowPassword) { //若果显示密码
                mEyeIcon.setImageResource(R.drawable.password_plain);
                mWifiPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                mEyeIcon.setImageResource(R.drawable.password_hide); //隐藏眼睛
                mWifiPasswordTxt.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }

            mShowPassword = !mShowPassword;

            mWifiPasswordTxt.setSelection(mWifiPasswordTxt.getText()
                    .length());
            mWifiPasswordTxt.postInvalidate();// 刷新界面用的
        });

        mPager3 = View.inflate(getContext(), R.layout.dialog_config_net_ble_3, null);
        mProgressBar = mPager3.findViewById(R.id.progress_bar);
        // The progress bar starts empty each time the pages are built.
        mProgressBar.setProgress(0);
        mProgressTxt = mPager3.findViewById(R.id.progress_txt);
        mProgressNum = mPager3.findViewById(R.id.progress_num);

        mPager4 = View.inflate(getContext(), R.layout.dialog_config_net_ble_4, null);
        mDeviceNameTxt = mPager4.findViewById(R.id.device_name);
        mPagerFourDeviceNameBtn = mPager4.findViewById(R.id.device_name_parent);
        mDeviceResultTxt = mPager4.findViewById(R.id.result_text);
        mPagerFourCancelBtn = mPager4.findViewById(R.id.btn_cancel);
        mPagerFourOkBtn = mPager4.findViewById(R.id.btn_ok);
        mPagerFourRetryBtn = mPager4.findViewById(R.id.btn_retry);
        mResultImg = mPager4.findViewById(R.id.result);

        // The result-page buttons and the device-name row are handled in onClick.
        mPagerFourRetryBtn.setOnClickListener(this);
        mPagerFourOkBtn.setOnClickListener(this);
        mPagerFourCancelBtn.setOnClickListener(this);
        mPagerFourDeviceNameBtn.setOnClickListener(this);

        mPagerViews.add(mPager1);
        mPagerViews.add(mPager2);
        mPagerViews.add(mPager3);
        mPagerViews.add(mPager4);
        mPager.setAdapter(new ViewPagerAdapter(mPagerViews));
    }

    /**
     * Dispatches on which stored view was clicked; a view not matched here does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mPagerOneDismissBtn == v) {
            setNotNowClicked(true);
            dismiss();
        } else if (mPagerTwoBackBtn == v) {
            mPager.setCurrentItem(0, true);
        } else if (mPagerTwoStartBtn == v) {
            // Setup starts only when both the SSID text and the password are non-empty; otherwise
            // a toast is shown and the Wi-Fi page stays.
            if (!StringUtils.isNullorEmpty(mWifiNameTxt.getText().toString()) && !StringUtils.isNullorEmpty(mWifiPasswordTxt.getText().toString())) {
                startConfigNet();
            } else {
                ToastUtil.show(getContext(), R.string.config_four_content1);//缺少wifi的提示
            }
        } else if (mPagerThreeCancelBtn == v) {// 点击停止配置
            // Dialog.cancel ends in dismiss, so onDismiss stops the configuration, clears the
            // field and unregisters the callback.
            cancel();
        } else if (mPagerFourOkBtn == v) {
            // Goes to the home page, closes the dialog and then finishes the host activity.
            JumpUtils.goToHomePage(getContext());
            dismiss();
            finish();
        } else if (mPagerFourCancelBtn == v) {
            // Cancel and retry act the same: the dialog is dismissed and the pager returns to the
            // first page without animation, ready for the next show.
            cancel();
            mPager.setCurrentItem(0, false);
        } else if (mPagerFourRetryBtn == v) {
            cancel();
            mPager.setCurrentItem(0, false);
        } else if (mWifiParentView == v) {
            // Opens the Wi-Fi list page; the chosen SSID appears on screen only when refresh is
            // called.
            JumpUtils.goToHomeWifiListPage(getContext());
        } else if (mPagerFourDeviceNameBtn == v) {
            JumpUtils.goToDeviceNamePage(getContext(), ConfigManger.getInstance().getConfigBean().getApplianceInfo());
        }
    }

    /**
     * 返回到第一步
     */
    public void toFirstStep() {
        // Guarded so the call is harmless before init has created the pager.
        if (mPager != null) {
            mPager.setCurrentItem(0,false);
        }
        updateFirsStep();
    }

    /**
     * Refreshes the device list and shows the scanning indicator only while ConfigManger's device
     * list is empty.
     */
    private void updateFirsStep() {
        if (mHorizontalListViewAdapter != null) {
            mHorizontalListViewAdapter.notifyDataSetChanged();
        }
        if (mScanningParent != null) {
            mScanningParent.setVisibility(ConfigManger.getInstance().getBleInfoList().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadData() {
    }

    private void initBar() {
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isNotNowClicked() {
        return isNotNowClicked;
    }

    public void setNotNowClicked(boolean canShow) {
        this.isNotNowClicked = canShow;
    }

    /**
     * Intentionally empty; this dialog reacts only to the Bluetooth scan callbacks.
     */
    @Override
    public void onScanDone() {

    }

    /**
     * Does the same as updateFirsStep after a Bluetooth scan ends.
     */
    @Override
    public void onBleScanDone() {
        if (mHorizontalListViewAdapter != null) {
            mHorizontalListViewAdapter.notifyDataSetChanged();
        }
        if (mScanningParent != null) {
            mScanningParent.setVisibility(ConfigManger.getInstance().getBleInfoList().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onWifiScanDone() {
    }

    /**
     * Reports step 7 of 9, which gives 7*100/11 = 63 percent and the last caption, then shows the
     * success page.
     */
    @Override
    public void onConfigDone() {
        Log.d("bnc  ConfigNetDialog", "onConfigDone  thread = " + Thread.currentThread().getName());
        onStepChanged(7, 9, null);
        updateResultPage(true);
    }


    @Override
    public void onBleScanStart() {
        startRotate();
    }

    @Override
    public void onBleScanStop() {
        stopRotate();
    }

    /**
     * Both failure callbacks lead to the same error handling in updateResultPage.
     */
    @Override
    public void onConfigFail() {
        Log.e("bnc   ConfigNetDialog", "onConfigFail  thread = " + Thread.currentThread().getName());
        updateResultPage(false);
    }

    @Override
    public void onConfigError(MSmartErrorMessage mSmartErrorMessage) {
        Log.e("bnc   ConfigNetDialog", "onConfigError: mSmartErrorMessage=" + mSmartErrorMessage.toString() + "\nthread = " + Thread.currentThread().getName());
        updateResultPage(false);
    }

    /**
     * On failure the pager is not used: the work is posted to the main looper, and there a
     * simulated first-page click sets the not-now flag and dismisses, then the error dialog opens.
     * On success the pager jumps to the result page and the success views are set.
     */
    private void updateResultPage(boolean isSuc) {
        if (!isSuc) {
            // Posting puts the dismissal and the new dialog on the UI thread, whatever thread
            // reported the failure.
            new Handler(Looper.getMainLooper()).post(() -> {
                onClick(mPagerOneDismissBtn);
                DialogUtils.showBleErrorDialog(getContext());
            });
            return;
        }
        if (mPager != null) {
            mPager.setCurrentItem(3, false);
        }
        if (mPagerFourOkBtn != null) {
            mPagerFourOkBtn.setVisibility(isSuc ? View.VISIBLE : View.GONE);
        }
        if (mPagerFourCancelBtn != null) {
            mPagerFourCancelBtn.setVisibility(!isSuc ? View.VISIBLE : View.GONE);
        }
        if (mPagerFourRetryBtn != null) {
            mPagerFourRetryBtn.setVisibility(!isSuc ? View.VISIBLE : View.GONE);
        }
        if (mPagerFourDeviceNameBtn != null) {
            mPagerFourDeviceNameBtn.setVisibility(!isSuc ? View.GONE : View.VISIBLE);
        }
        if (mDeviceNameTxt != null && isSuc) {
            mDeviceNameTxt.setText(ConfigManger.getInstance().getConfigBean().getDeviceName());
        }
        if (mDeviceResultTxt != null) {
            mDeviceResultTxt.setText(isSuc ? R.string.success : R.string.Fail);
            mDeviceResultTxt.setTextColor(getContext().getResources().getColor(isSuc ? R.color.common_main_color : R.color.red_ble_text_color));
        }
        if (mResultImg != null) {
            mResultImg.setImageResource(isSuc ? R.drawable.ble_suc : R.drawable.ble_fail);
        }

        // Called only after the success page has been filled in.
        ReviewHelper.getInst().firstBound();
    }

    @Override
    public void onStepChanged(int stepCount, int indexStep, Bundle bundle) {
        Log.d("bnc   ConfigNetDialog", "onStepChanged  thread = " + Thread.currentThread().getName() + "\n totalStep = " + stepCount + "\n  currentStep=" + indexStep);
        // Integer division. The +2 keeps the result below 100 for any indexStep up to stepCount:
        // step 3 of 9 gives 300/11 = 27, and step 9 of 9 gives 900/11 = 81.
        int progress = (indexStep * 100) / (stepCount + 2);
        setProgress(progress);
        int itemId = -1;
        // Only steps 1, 3, 5 and 7 pick a caption; for other steps itemId stays -1 and the
        // previous caption stays on screen.
        switch (indexStep) {
            case 1:
                itemId = configTxt[0];
                break;
            case 3:
                itemId = configTxt[1];
                break;
            case 5:
                itemId = configTxt[2];
                break;
            case 7:
                itemId = configTxt[3];
                break;
        }
        if (mProgressTxt != null && itemId != -1) {
            // Colons are removed from the caption before it is shown.
            String str = getContext().getResources().getString(itemId).replace(":", "");
            mProgressTxt.setText(str);
        }
    }

    /**
     * Created once by startRotate and reused for every later scan.
     */
    RotateAnimation rotateAnimation;

    private void startRotate() {
        if (rotateAnimation == null) {
            // One full turn around the icon's own center every 600 ms, repeating until
            // clearAnimation is called.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }

        // The flag stops repeated scan-start events from restarting the animation, and stopRotate
        // clears it.
        if (mBleIcon != null && !isAnimationRunning) {
            mBleIcon.startAnimation(rotateAnimation);
            isAnimationRunning = true;
        }
    }

    private void stopRotate() {
        if (mBleIcon != null && isAnimationRunning) {
            mBleIcon.clearAnimation();
            isAnimationRunning = false;
        }
    }

    boolean isAnimationRunning = false;


    /**
     * An empty SSID leaves the previous Wi-Fi text in place, while the device name is always
     * overwritten; the device list is refreshed last.
     */
    public void refresh() {
        if (mWifiNameTxt != null && StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getRouterSSID())) {
            mWifiNameTxt.setText(ConfigManger.getInstance().getConfigBean().getRouterSSID());
        }
        if (mDeviceNameTxt != null) {
            mDeviceNameTxt.setText(ConfigManger.getInstance().getConfigBean().getDeviceName());
        }
        updateFirsStep();
    }

    /**
     * Only a mask is logged, never the password itself. Setting the text fires the watcher, which
     * writes the same value back to both stores.
     */
    public void refreshPassword() {
        L.i("ELM","PSD=" + (StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getWifiPd()) ? "***" : ""));
        if (mWifiPasswordTxt != null && StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getWifiPd())) {
            mWifiPasswordTxt.setText(ConfigManger.getInstance().getConfigBean().getWifiPd());
            mWifiPasswordTxt.setSelection(mWifiPasswordTxt.getText()
                    .length());
            mWifiPasswordTxt.postInvalidate();// 刷新界面用的
        }else{
            mWifiPasswordTxt.setText("");
        }
    }


    /**
     * Prefers the activity set through setActivity, then the dialog's own context.
     */
    private void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Texts are refreshed on every show. The rotation resumes if a scan was already running before
     * the dialog appeared.
     */
    @Override
    public void show() {
        super.show();
        refresh();
        if (ConfigManger.getInstance().isBleScanning()) {
            startRotate();
        }
    }

    /**
     * Builds a fresh dialog that cannot be cancelled and that starts configuration right away,
     * skipping the device and Wi-Fi pages. It reuses the SSID and password already held in
     * ConfigManger.
     */
    public static void tryAgainDialog(Context context) {
        ConfigNetDialog dialog = new Builder(context).create();
        ConfigManger.getInstance().getCallBacks().add(dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getRootLayout().getViewTreeObserver().addOnGlobalLayoutListener(dialog);
        dialog.show();
    }

    /**
     * The listener removes itself first so that later layout passes do not start configuration
     * again.
     */
    @Override
    public void onGlobalLayout() {
        Log.d("bnc   ConfigNetDialog", "onGlobalLayout: ");
        getRootLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        startConfigNet();
    }

    /**
     * The remove before the add stops the dialog from being registered twice when tryAgainDialog
     * has already added it.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        ConfigManger.getInstance().getCallBacks().remove(this);
        ConfigManger.getInstance().getCallBacks().add(this);
    }

    /**
     * The password field is cleared with the flag set so the stored password survives. Progress is
     * reset, the configuration is stopped and the callback is unregistered, so a hidden dialog
     * gets no more events.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("bnc   ConfigNetDialog", "onDismiss: ");
        if(mWifiPasswordTxt != null) {
            mClearingPassword = true;
            mWifiPasswordTxt.setText("");
            mClearingPassword = false;
        }
        setProgress(0);
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().getCallBacks().remove(this);
    }

    /**
     * Updates both the bar and the label, for example 27 gives "27%"; views not yet built are
     * skipped.
     */
    private void setProgress(int num) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(num);
        }
        if (mProgressNum != null) {
            mProgressNum.setText(num + "%");
        }
    }

    /**
     * Moves to the progress page and resets the bar before asking ConfigManger to start, so the
     * step callbacks begin from zero.
     */
    private void startConfigNet() {
        Log.d("bnc   ConfigNetDialog", "startConfigNet: ");
        mPager.setCurrentItem(2, true);
        setProgress(0);
        ConfigManger.getInstance().startConfig();
    }


    /**
     * Builds a fully set-up dialog; this is the only place that sets the root layout and calls
     * init.
     */
    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public ConfigNetDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The custom style supplies the dialog's theme.
            ConfigNetDialog dialog = new ConfigNetDialog(mContext, R.style.ConfigNetDialogStyle);
            // 加载自定义的对话框布局文件
            View layout = inflater.inflate(R.layout.dialog_config_net_ble, null);

            // 添加布局文件到 Dialog 对象
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The window is pinned to the bottom at full width and wrapped height, and the decor
            // padding is removed so the layout reaches the screen edges.
            final Window window = dialog.getWindow();

            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // The root layout must be stored before init, because initViewPager reads the
            // ViewPager from it.
            dialog.setRootLayout(layout);
            dialog.init();

            // The dialog listens to itself, so onShow registers the callback and onDismiss cleans
            // up.
            dialog.setOnDismissListener(dialog);
            dialog.setOnShowListener(dialog);
            return dialog;
        }
    }

}
