/*
 * Runs a remote device check whenever the screen resumes and shows the counts of checked, normal
 * and abnormal items. onResume checks the current user and device in Content and calls
 * BusinessApi.checkDevice. DataReceive parses the JSON reply and posts either message 0 with an
 * error text or message 1 with a CheckDetails to UIHandler, and handleMsg draws it on the UI side.
 * A spinning logo started in initView runs until a successful result stops it. Error replies
 * without a result move to LoginActivity for three specific codes and to FunctionActivity
 * otherwise.
 */
package com.branoro.aircondition.obm.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.beans.CheckDetails;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;

public class DeviceCheckActivity extends JBaseActivity {
    /**
     * View fields are bound in initView and written by handleMsg, so initView must have run before
     * a result message arrives.
     */
    private ImageView        check_logo;
    private RotateAnimation  rotateAnimation;
    private Button           bt_cancel;
    private LinearLayout     ll_result;
    private TextView         tv_test_tv;
    private TextView         tv_normal_tv;
    private TextView         tv_abnormal_tv;

    @Override
    public void initBar() {
    	initTopLeft(true, R.drawable.icon_back);
    	initTitle(R.string.check);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a current user or device only a toast appears; no request is sent and the logo
        // keeps spinning.
        if (Content.currUser == null || Content.currDevice == null) {
            ToastUtil.show(this, R.string.Deviceisnotconnected);
        } else {
            // The request is repeated on every resume, so returning to this screen runs a fresh
            // check.
            BusinessApi.getInstance().checkDevice(Content.currDevice.getApplianceId(), new ResponseHandler() {

                @Override
                public void DataReceive(String msgStr) {
                    com.alibaba.fastjson.JSONObject reJo = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(msgStr);
                    int errCode;
                    String errMsg;
                    // A reply without errCode produces no message at all, so the screen keeps
                    // spinning.
                    if (reJo.containsKey("errCode")){
                        errCode = reJo.getInteger("errCode");
                        errMsg = reJo.getString("errMsg");
                        if (reJo.containsKey("result")){
                            String result = reJo.getString("result");
                            if (result == null || result.equals("")){
                                CheckDetails details = new CheckDetails();
                                details.setCheckNum(0);
                                details.setNormNum(0);
                                details.setSeriousFault(0);
                                details.setGeneralFailure(0);
                                details.setMinorFault(0);
                                details.setProposeDes("");
                                details.setProposeAction(0);
                                // Message 0 makes handleMsg show errMsg as a toast before this
                                // screen is replaced.
                                UIHandler.obtainMessage(0, errMsg).sendToTarget();
                                // These three codes lead to LoginActivity and any other code to
                                // FunctionActivity; in both cases this activity finishes.
                                if (errCode == 3106 || errCode == 3204 || errCode == 3205){
                                    Intent intent=new Intent(DeviceCheckActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    DeviceCheckActivity.this.finish();
                                }else {
                                    Intent intent=new Intent(DeviceCheckActivity.this,FunctionActivity.class);
                                    startActivity(intent);
                                    DeviceCheckActivity.this.finish();
                                }
                            }else {
                                com.alibaba.fastjson.JSONObject resultJB = reJo.getJSONObject("result");
                                // Only errCode 0 with a non-empty result fills in the counts.
                                if (errCode == 0){
                                    Log.v("","");
                                    CheckDetails details = new CheckDetails();

                                    // Each field is copied only when its key is present; absent
                                    // keys are left unset.
                                    if (resultJB.containsKey("checkNum")){
                                        details.setCheckNum(resultJB.getInteger("checkNum"));
                                    }
                                    if (resultJB.containsKey("normNum")){
                                        details.setNormNum(resultJB.getInteger("normNum"));
                                    }
                                    if (resultJB.containsKey("seriousFault")){
                                        details.setSeriousFault(resultJB.getInteger("seriousFault"));
                                    }
                                    if (resultJB.containsKey("generalFailure")){
                                        details.setGeneralFailure(resultJB.getInteger("generalFailure"));
                                    }
                                    if (resultJB.containsKey("minorFault")){
                                        details.setMinorFault(resultJB.getInteger("minorFault"));
                                    }
                                    if (resultJB.containsKey("proposeDes")){
                                        details.setProposeDes(resultJB.getString("proposeDes"));
                                    }
                                    if (resultJB.containsKey("proposeAction")){
                                        details.setProposeAction(resultJB.getInteger("proposeAction"));
                                    }
                                    UIHandler.obtainMessage(1, details).sendToTarget();
                                }else {
                                    CheckDetails details = new CheckDetails();
                                    details.setCheckNum(0);
                                    details.setNormNum(0);
                                    details.setSeriousFault(0);
                                    details.setGeneralFailure(0);
                                    details.setMinorFault(0);
                                    details.setProposeDes("");
                                    details.setProposeAction(0);
                                    UIHandler.obtainMessage(0, errMsg).sendToTarget();
                                }
                            }
                        }else {
                            CheckDetails details = new CheckDetails();
                            details.setCheckNum(0);
                            details.setNormNum(0);
                            details.setSeriousFault(0);
                            details.setGeneralFailure(0);
                            details.setMinorFault(0);
                            details.setProposeDes("");
                            details.setProposeAction(0);
                            UIHandler.obtainMessage(0, errMsg).sendToTarget();
                            if (errCode == 3106 || errCode == 3204 || errCode == 3205){
                                Intent intent=new Intent(DeviceCheckActivity.this,LoginActivity.class);
                                startActivity(intent);
                                DeviceCheckActivity.this.finish();
                            }else {
                                Intent intent=new Intent(DeviceCheckActivity.this,FunctionActivity.class);
                                startActivity(intent);
                                DeviceCheckActivity.this.finish();
                            }
                        }
                    }


                }
            });
      }

    }

    @Override
    public void initView() {
        // 设置背景色
        int color = getResources().getIdentifier("login_bg_color", "color", getPackageName());
        if (color != 0) {
            findViewById(R.id.parent).setBackgroundColor(getResources().getColor(color));
        }
        check_logo =(ImageView) findViewById(R.id.check);
        // The logo turns a full 360 degrees about its own center every 2000 ms, repeating without
        // end, until handleMsg cancels it.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(2000l);
        rotateAnimation.setFillAfter(true);

        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        check_logo.startAnimation(rotateAnimation);
        bt_cancel=(Button)findViewById(R.id.button_cancel);
        // This activity handles clicks; the back area and the cancel button both just finish it.
        bt_cancel.setOnClickListener(this);
        ll_result=(LinearLayout)findViewById(R.id.ll_result);
        tv_test_tv=(TextView)findViewById(R.id.test_tv);
        tv_normal_tv=(TextView)findViewById(R.id.normal_tv);
        tv_abnormal_tv=(TextView)findViewById(R.id.abnormal_tv);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_check;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.button_cancel:
                finish();
                break;
            // Opens the details screen; the top-right listener is attached only in handleMsg after
            // a successful result.
            case R.id.layout_top_right_text:
            case R.id.right_part:
                Intent intent =new Intent(this,DeviceCheckDetailsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 0:
                String errMsg=(String)msg.obj;
                // Message 0 carries a plain string that is shown as a toast.
                ToastUtil.show(this,errMsg,1);
                break;

            case 1:
                CheckDetails checkDetails=(CheckDetails) msg.obj;
                tv_test_tv.setText(String.valueOf(checkDetails.getCheckNum()));
                tv_normal_tv.setText(String.valueOf(checkDetails.getNormNum()));
                // Abnormal is checkNum minus normNum; for example, 10 checked and 7 normal shows
                // 3.
                tv_abnormal_tv.setText(String.valueOf(checkDetails.getCheckNum()-checkDetails.getNormNum()));
                ll_result.setVisibility(View.VISIBLE);
                // Once a result is shown, the cancel button reads Done and a details action
                // appears at the top right.
                bt_cancel.setText(R.string.done);
                initTopRight(true,1, R.string.details);
                findViewById(R.id.layout_top_right_text).setOnClickListener(this);
                if (rotateAnimation != null){
                    rotateAnimation.cancel();
                }

                break;
        }
    }

}
