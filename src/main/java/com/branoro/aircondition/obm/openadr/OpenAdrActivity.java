/*
 * Shows the OpenAdr state of the current appliance and lets the user switch its override on or
 * off. On view setup and on each refresh tap, fetchData posts the appliance id to the status
 * endpoint, stores the parsed AdrBean and calls refresh to copy it into the views. Ticking the
 * override box sends the new state to the override endpoint. Once that completes, status is
 * fetched again so the box and texts show what the server reports. The mRefreshing flag is shared
 * between refresh and the checkbox listener so that updates made in code are not sent back as user
 * changes.
 */
package com.branoro.aircondition.obm.openadr;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.newversion.activity.JBaseActivity;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;
import java.util.Map;

public class OpenAdrActivity extends JBaseActivity {

    private CheckBox mOverrideCB;
    private TextView mTemperatureTxt;
    private TextView mAirflowTxt;
    private TextView mBlowerTxt;
    private TextView mStatusTxt;
    private Button mRefreshBtn;
    private AdrBean mAdrBean;
    /**
     * True only while refresh sets the checkbox, so the change listener can tell that update apart
     * from a user tap.
     */
    private boolean mRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_onkeyswitch);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
    }
    @Override

    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_air_breezeless);
        initTitle("OpenAdr");
    }

    @Override
    public void initView() {
        super.initView();
        mOverrideCB = findViewById(R.id.outdoor_sep);
        mTemperatureTxt  = findViewById(R.id.test_checkbox_android_button_tint);
        mAirflowTxt = findViewById(R.id.alarmClock_switch);
        mBlowerTxt  = findViewById(R.id.bot_dialog_title_line);
        mStatusTxt  = findViewById(R.id.status_closed);
        mRefreshBtn = findViewById(R.id.red_point_region);

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
        mOverrideCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // Without this guard, refresh setting the box from server data would post the
                 // server's own value back as a new override request.
                 if (!mRefreshing) setupOverride(isChecked);
            }
        });

        fetchData();
    }

    private void setupOverride(boolean isChecked) {
        showLoad();
        String id = App.getInstance().getCurrentDevice().getApplianceInfo().getApplianceId();
        Map<String, Object> params = new HashMap<>();
        params.put("applianceId", id);
        // The server gets 1 for ticked and 0 for unticked, the same encoding refresh reads back.
        params.put("overrideStatus", isChecked ? 1 : 0);

        RequestUtils.request("/test/oadr/override/onOff", JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                HttpResponseConvertUtil.convert(bundle);
                // The response body is not used here, and the new status is read back through a
                // fresh fetch.
                fetchData();
                hideLoad();
            }
            @Override
            public void onError(MSmartErrorMessage error) {
                postShowToast(error.getErrorMessage());
                hideLoad();
            }
        });
    }

    private void fetchData() {
        showLoad();
        String id = App.getInstance().getCurrentDevice().getApplianceInfo().getApplianceId();
        Map<String, Object> params = new HashMap<>();
        params.put("applianceId", id);

        RequestUtils.request("/test/oadr/app/status", JSON.toJSONString(params), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                AdrBean adr = HttpResponseConvertUtil.convertObject(AdrBean.class, bundle);
                mAdrBean = adr;
                refresh();
                hideLoad();
            }
            @Override
            public void onError(MSmartErrorMessage error) {
                postShowToast(error.getErrorMessage());
                hideLoad();
            }
        });
    }

    @Override
    public void refresh() {
        // Nothing is drawn until fetchData has stored a non-null bean.
        if (mAdrBean == null) return;
        mRefreshing = true;
        mOverrideCB.setChecked("1".equals(mAdrBean.getOverrideStatus()));
        mRefreshing = false;
        mTemperatureTxt.setText(textOf(mAdrBean.getOffset()));
        mAirflowTxt.setText(textOf(mAdrBean.getAirFlow()));
        mBlowerTxt.setText(textOf(mAdrBean.getBlowerFanPower()));
        mStatusTxt.setText(mAdrBean.getOadrStatus());
    }

    /**
     * Turns null into an empty string so the views never show the word null. For example, a
     * missing airFlow clears the text.
     */
    private static String textOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
