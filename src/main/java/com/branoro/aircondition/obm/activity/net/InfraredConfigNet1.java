/*
 * Runs the first step of the infrared setup path: it shows a type-specific title and instruction
 * over an animated GIF, and the user must tick a confirmation row before the next button is
 * enabled. loadData reads the device type and subtype from Content.mNetBean for initBar, and
 * onClick handles quit, next, switching to the ConfigNet1 path and the tick toggle. The next
 * button opens InfraredConfigNet2 and one second later clears the tick. onResume and onNewIntent
 * drop later setup pages from the ActivityUtils registry, keyed by class simple name as in
 * onCreate.
 */
package com.branoro.aircondition.obm.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.cons.Content;

public class InfraredConfigNet1 extends JBaseActivity {
    private TextView mContentTxt;

    private String mType;
    private int mSubType;

    private TextView tv_switch;
    private Button button;
    private LinearLayout ll_select;
    /**
     * False means unticked; each ll_select tap flips it together with the button's enabled state
     * and the icon.
     */
    private boolean isSelect = false;
    private ImageView iv_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ap_config_layout_1);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
        // Called here when the page is created, whereas ConfigNet4 makes the same call only when
        // its next button is pressed.
        AppUtil.setDataConnectionState(this);
    }



    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mContentTxt = (TextView) findViewById(R.id.content);
        tv_switch = (TextView) findViewById(R.id.tv_switch);

        // Title choice follows the same type and subtype rules as ConfigNet4; here window (3) and
        // portable (2) units also relabel the switch row, while other subtypes keep the layout's
        // text.
        if ("0xFD".equals(mType)) {
            //加湿器
            initTitle(R.string.air_device_humidifier);
            setText(mContentTxt, R.string.net_content_humidifier_1);
        } else if ("0xA1".equals(mType)) {
            //除湿机
            initTitle(mSubType == 1 ?
                    R.string.air_device_dehum_dm : R.string.air_device_dehum);
            setText(mContentTxt, R.string.net_content_dehumidifier_1);
        } else {
            //空调
            if (mSubType == 3) {
                //窗机
                initTitle(R.string.air_device_window_ac);
                tv_switch.setText(R.string.switch_set_ap_mode_by_panel);
                setText(mContentTxt, R.string.config_one_content_infrared);
            } else if (mSubType == 2) {
                //移动式空调
                initTitle(R.string.air_device_portable_ac);
                tv_switch.setText(R.string.switch_set_ap_mode_by_panel);
                setText(mContentTxt, R.string.config_one_content_infrared);
            } else {
                initTitle(mSubType == 4 ?
                        R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                //空调类型
                setText(mContentTxt, R.string.config_one_content_infrared);
            }

        }

        ImageView imgView = (ImageView) findViewById(R.id.top_img);

        // 直接使用Glide加载gif动画
        RequestBuilder<GifDrawable> builder = Glide.with(this)
                .asGif()
                .load(R.drawable.add_device_config_split_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.into(imgView);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.ll_switch).setOnClickListener(this);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        ll_select.setOnClickListener(this);
        button = (Button) findViewById(R.id.button);
        iv_select = (ImageView) findViewById(R.id.iv_select);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_right_text:
                Intent intent = new Intent(InfraredConfigNet1.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                InfraredConfigNet1.this.finish();
                break;
            case R.id.button:
                // The reset is posted 1000 ms later on a Handler for the main thread, after
                // InfraredConfigNet2 has been started, so the row is unticked and the button
                // disabled when the user comes back.
                navigate(InfraredConfigNet2.class);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isSelect = false;
                        button.setEnabled(false);
                        iv_select.setBackgroundResource(R.drawable.ap_phone_to_device_nor);
                    }
                }, 1000);
                break;
            case R.id.ll_switch:
                // overridePendingTransition(0, 0) removes the transition animation for the switch
                // to ConfigNet1, and finish drops this page from the back stack.
                navigate(ConfigNet1.class);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.ll_select:
                // Example: a first tap with isSelect false enables the button and shows the
                // selected icon, then isSelect becomes true; a second tap reverses both.
                if (isSelect) {
                    button.setEnabled(false);
                    iv_select.setBackgroundResource(R.drawable.ap_phone_to_device_nor);
                } else {
                    button.setEnabled(true);
                    iv_select.setBackgroundResource(R.drawable.ap_phone_to_device_sel);
                }
                isSelect = !isSelect;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityUtils.getInstance().delActivity(InfraredConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }
}
