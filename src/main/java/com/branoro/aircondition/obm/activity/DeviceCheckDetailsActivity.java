/*
 * Set up through JBaseActivity's hooks: setLayout, initBar and initView prepare the screen, then
 * loadData posts the current appliance's id. The activity passes itself as the request's callback,
 * and the answer is handled in onSucceed. With no current appliance nothing is requested, and a
 * toast says the appliance is not connected. A failed or empty answer shows the server's message
 * or a fallback text; a good one fills seven text views.
 */
package com.branoro.aircondition.obm.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.beans.CheckDetails;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.message.ServerPath;

/**
 * The details of the current appliance's last self-check (DeviceCheckActivity's "Details"): when
 * it ran, how many items were checked, how many were normal and how many faulty at each level,
 * and the advice, as the app server's /acCheck/acCheckDetails answers them.
 */
public class DeviceCheckDetailsActivity extends JBaseActivity {

    /**
     * These are filled only in onSucceed; until then they show whatever the layout holds.
     */
    private TextView mCheckTime;
    private TextView mCheckNum;
    private TextView mNormalNum;
    private TextView mSeriousFault;
    private TextView mGeneralFailure;
    private TextView mMinorFault;
    private TextView mProposeDes;

    @Override
    public int setLayout() {
        return R.layout.activity_device_check_details;
    }

    @Override
    public void initBar() {
        initTopLeft(true);
        initTitle(R.string.details);
    }

    @Override
    public void initView() {
        mCheckTime = findViewById(R.id.tv_check_time);
        mCheckNum = findViewById(R.id.tv_check_num);
        mNormalNum = findViewById(R.id.tv_normal_num);
        mSeriousFault = findViewById(R.id.tv_serious_fault);
        mGeneralFailure = findViewById(R.id.tv_general_failure);
        mMinorFault = findViewById(R.id.tv_minor_fault);
        mProposeDes = findViewById(R.id.tv_propose_des);
    }

    @Override
    public void loadData() {
        // The answer comes back on the main thread after initView has found the views.
        if (Content.currDevice == null) {
            showToast(R.string.Deviceisnotconnected);
            return;
        }
        showLoad();
        // The body is just {"applianceId": ...}; toJSONString turns it into the text RequestUtils
        // posts.
        JSONObject body = new JSONObject();
        body.put("applianceId", Content.currDevice.getApplianceId());
        RequestUtils.request(ServerPath.CHECK_DETAILS, body.toJSONString(), this);
    }

    @Override
    public void onSucceed(String url, ResultModel result) {
        // hideLoad clears the spinner that showLoad started, and it runs before every early return
        // below.
        super.onSucceed(url, result);
        hideLoad();
        // A null result returns silently, with no toast.
        if (result == null) {
            return;
        }
        // An errCode other than "0", or an empty result even with "0", counts as failure. The
        // toast prefers the server's errMsg and falls back to check_error when errMsg is empty.
        if (!"0".equals(result.getErrCode()) || TextUtils.isEmpty(result.getResult())) {
            showToast(TextUtils.isEmpty(result.getErrMsg()) ? getString(R.string.check_error) : result.getErrMsg());
            return;
        }
        CheckDetails details = JSON.parseObject(result.getResult(), CheckDetails.class);
        mCheckTime.setText(details.getLastCheckTime());
        // Each count goes through String.valueOf because setText given an int would read it as a
        // string resource id.
        mCheckNum.setText(String.valueOf(details.getCheckNum()));
        mNormalNum.setText(String.valueOf(details.getNormNum()));
        mSeriousFault.setText(String.valueOf(details.getSeriousFault()));
        mGeneralFailure.setText(String.valueOf(details.getGeneralFailure()));
        mMinorFault.setText(String.valueOf(details.getMinorFault()));
        // Null or empty advice sets the view to "" rather than leaving earlier text in place.
        mProposeDes.setText(StringUtils.isNotEmpty(details.getProposeDes()) ? details.getProposeDes() : "");
    }
}
