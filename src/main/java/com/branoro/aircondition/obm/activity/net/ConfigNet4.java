/*
 * Collects the home router's Wi-Fi name and password for device network setup and keeps both in
 * the shared device config bean from DataBase. loadData reads the device type and subtype from
 * Content.mNetBean, initBar uses them to pick the title and instruction text, and initView wires
 * the views and input listeners. A connectivity receiver, registered in loadData and unregistered
 * in onDestroy, records the current SSID whenever the phone is not on a device hotspot and calls
 * refresh, which redraws the SSID row. The next button is enabled only while both values are
 * non-empty, and its click leads to ConfigNet5.
 */
package com.branoro.aircondition.obm.activity.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;

public class ConfigNet4 extends JBaseActivity {
    TextView mSSIDTxt;
    EditText mPasswordTxt;
    Button mButton;
    ImageView mArrowImg;
    TextView mCautionTxt;
    TextView mContentTxt;
    ImageView mEyeIcon ;

    String mType;
    int mSubType;

    /**
     * Whether the password field shows plain text; it starts false, so the first eye tap switches
     * to plain text.
     */
    private Boolean mShowPassword = false;
    /**
     * Created and registered in loadData and unregistered in onDestroy, so loadData must have run
     * before the activity is destroyed.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so findViewById already finds these views in any
        // setup the base onCreate runs.
        setContentView(R.layout.activity_config_layout_4);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
        // Only on Android 6.0 (API 23) is the stored router SSID cleared at start, so refresh
        // shows the prompt and the button stays disabled until a new SSID is recorded.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            //清除掉之前连接过的wifi
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void loadData() {
        super.loadData();
        // initBar reads these two values; if they are still unset there, the null type falls
        // through to the air conditioner branch.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();

        //网络变化时，若当前不是设备热点，则记录当前连接的路由器wifi
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // The SSID is stored only when the phone is not on a device hotspot, so
                    // joining the device's own access point does not overwrite the router name;
                    // refresh then shows the name and re-checks the button.
                    if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(ConfigNet4.this.getApplicationContext()))) {
                        DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(ConfigNet4.this.getApplicationContext()));
                        refresh();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);


    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true,R.drawable.icon_back);
        initTopRight(true,1,R.string.action_bar_quit);
        mCautionTxt = (TextView) findViewById(R.id.caution);
        mContentTxt = (TextView) findViewById(R.id.content);

        // Text is chosen by type string: "0xFD" and "0xA1" each have their own text, with subtype
        // 1 changing the "0xA1" title; any other type is split by subtype 3, 2, and the rest,
        // where subtype 4 takes the humidifier title.
        if ("0xFD".equals(mType)){
            //加湿器
            initTitle(R.string.air_device_humidifier);
            setText(mContentTxt, R.string.net_content_humidifier_4);
        }else if ("0xA1".equals(mType)){
            //除湿机
            initTitle(mSubType == 1 ?
                    R.string.air_device_dehum_dm : R.string.air_device_dehum);
            setText(mContentTxt, R.string.net_content_dehumidifier_4);
        }else {
            //空调
            if(mSubType == 3){
                //窗机
                initTitle(R.string.air_device_window_ac);
                setText(mContentTxt, R.string.net_content_window_4);
            }else if(mSubType == 2){
                //移动式空调
                initTitle(R.string.air_device_portable_ac);
                setText(mContentTxt,R.string.net_content_portable_4);
            }else {
                initTitle(mSubType == 4 ?
                        R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                //空调类型
                setText(mContentTxt, R.string.net_content_split_4);
            }

        }
    }

    @Override
    public void initView() {
        super.initView();
        mButton = (Button)findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mSSIDTxt = (TextView)findViewById(R.id.wifi_name);
        mPasswordTxt = (EditText)findViewById(R.id.edit_password);
        mArrowImg = (ImageView)findViewById(R.id.click_set_wifi);
        findViewById(R.id.layout_select_wifi).setOnClickListener(this);
        // Each keystroke writes the full current text into the bean and re-checks the button, so
        // the bean always holds what is typed.
        mPasswordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
                updateNextStepText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Touching the background hides the keyboard and re-checks the button; returning true
        // consumes the touch.
        findViewById(R.id.net_4_layout).setOnTouchListener((view, motionEvent) -> {
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mPasswordTxt.getWindowToken(), 0);
            updateNextStepText();
            return true;
        });
        mEyeIcon = (ImageView) findViewById(R.id.password_visibility);
        mEyeIcon.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        super.refresh();

        String wifiName = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        if (StringUtils.isNotEmpty(wifiName)){
            if (mCautionTxt != null){
                mCautionTxt.setText(R.string.text_5g_error);
                mCautionTxt.setVisibility(View.GONE);
                mCautionTxt.setTextColor(Color.BLACK);
            }
            mSSIDTxt.setTextColor(Color.BLACK);
            mSSIDTxt.setText(wifiName);
            mArrowImg.setImageResource(R.drawable.air_more_arrow);
        }else {
            mSSIDTxt.setText(getString(R.string.config_four_content2));
            mArrowImg.setImageResource(R.drawable.air_more_arrow_click);
        }
        updateNextStepText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and finishes the
            // activities above it in the task; this page also finishes itself.
            case R.id.layout_top_right_text:
                Intent intent = new Intent(ConfigNet4.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                ConfigNet4.this.finish();
                break;
            case R.id.button:
                // Example: SSID "Home" with password "12345678" enables the button, and a click
                // saves the password and opens ConfigNet5; with either value empty the toast asks
                // for a password.
                if (mButton.isEnabled()){
                    if (mPasswordTxt != null){
                        DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordTxt.getText().toString());
                        DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
                        DataBase.getInstance().getDeviceConfigBean().getWifiPd();
                    }
                    AppUtil.setDataConnectionState(this);
                    navigate(ConfigNet5.class);
                }else {
                    showToast(R.string.please_enter_password);
                }
                break;

            case R.id.layout_select_wifi:
                navigate(WifiListActivity.class);
                break;
            case R.id.password_visibility:
                // The branch goes by the flag before it flips: false (masked) shows the text in
                // plain, true masks it.
                if(!mShowPassword){
                    mEyeIcon.setImageResource(R.drawable.config_net_4_password_open_icon);
                    mPasswordTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else{
                    mEyeIcon.setImageResource(R.drawable.config_net_4_password_close_icon);
                    mPasswordTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mShowPassword = !mShowPassword;
                mPasswordTxt.postInvalidate();
                mPasswordTxt.setSelection(mPasswordTxt.getText().length());//将光标移至文字末尾
                break;
            default:
                break;
        }
    }

    /**
     * Enabled only when both the stored SSID and the stored password are non-empty. Example: SSID
     * "Home" with password "" disables the button, and typing "a" stores "a" and enables it.
     */
    private void updateNextStepText(){
        if (StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getRouterSSID())
                && StringUtils.isNotEmpty(DataBase.getInstance().getDeviceConfigBean().getWifiPd()) &&
                DataBase.getInstance().getDeviceConfigBean().getWifiPd().length() > 0){
            mButton.setEnabled(true);
        }else {
            mButton.setEnabled(false);
        }
    }
}
