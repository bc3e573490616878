/*
 * Shows and edits the current air conditioner's details: its name, serial number, firmware version
 * and function type, and lets the user delete it. Device state comes from the static fields in
 * Content, which initView reads and which the rename, name-pick, function-save and delete paths
 * write back. SDK calls report through callbacks that post to mHandler, which closes the loading
 * dialog and acts on the message code on the main thread. The firmware version arrives later
 * through onSucceed, after loadData starts the request. A successful function save, delete or
 * refresh returns to HomeActivity with the activities above it cleared.
 */
package com.branoro.aircondition.obm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

/**
 * 空调信息
 *
 */
public class InformationActivity extends JBaseActivity {

    private ImageView function_iv_cool;
    private ImageView function_iv_heat;
    private ImageView function_iv_cool_heat;
    private TextView tv_device_name;
    private TextView tv_tv_device_num;
    /**
     * At most one of these four flags is true at a time. Each option click sets one and clears the
     * other three, and save maps the set flag to a device-type byte.
     */
    boolean is_function_iv_cool;
    boolean is_function_iv_heat;
    boolean is_function_iv_cool_heat;
    boolean mIsFunctionIvCoolFan;
    private ImageView function_iv_cool_fan;
    private Button function_bt_save;
    private Button function_bt_cancel;
    /**
     * Function-type picker built in initView from its own layout. Its option rows and buttons
     * report clicks to this activity's onClick.
     */
    Dialog functionDialog;
    private String currentDevName;
    private EditText et_FullName;
    /**
     * Delete confirmation dialog. It is created only by the delete click, so the Cancel and
     * Sure_to_delete cases rely on that click having run first.
     */
    private AlertDialog dialog;
    public BusinessApi api = BusinessApi.getInstance();
    private MSmartUserDeviceManager mDeviceManager;
    /**
     * Message codes: 0 shows the error text in obj, 1 stores the new name in obj, 2 does nothing,
     * and 99 means the delete succeeded.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every code, so whatever the callback outcome, the loading dialog shown by
            // updateDevName is closed.
            dismissLoadDialog();
            if (msg.what == 0) {
                ToastUtil.show(getBaseContext(), (String) msg.obj);

            } else if (msg.what == 1) {


                // The name is written to the shared device only after the server accepts it, so a
                // failed rename leaves Content unchanged.
                Content.currDevice.setName((String) msg.obj);
                ToastUtil.show(getBaseContext(), R.string.UpdateSuccess);
            } else if (msg.what == 2) {
            } else if (msg.what == 99) {
                ToastUtil.show(getBaseContext(), R.string.DeleteSuccessfully);
                // After a delete the current device no longer exists, so the user is sent to the
                // home screen's first page and this screen is finished.
                Intent intent1 = new Intent(InformationActivity.this, HomeActivity.class);
                intent1.putExtra("index_page", "0");
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views looked up later in initView come from
        // this layout.
        setContentView(R.layout.activity_information);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The device manager is needed by rename and delete, so those clicks depend on loadData
        // having run.
        mDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        queryOtaVersion();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTitle(R.string.information);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {


        // The dialog view is inflated with no parent; its children are found through this view,
        // not through the activity's findViewById.
        View view = LayoutInflater.from(this).inflate(R.layout.myfunctiondialog_information, null);
        //得到加载view
        functionDialog = new Dialog(this, R.style.my_loading_dialog);
        functionDialog.setCanceledOnTouchOutside(false);
        functionDialog.setCancelable(false);
        functionDialog.setContentView(view);
        function_iv_cool = (ImageView) view.findViewById(R.id.function_iv_cool);
        function_iv_heat = (ImageView) view.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat = (ImageView) view.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = (ImageView) view.findViewById(R.id.function_iv_cool_fan);

        RelativeLayout function_only_cool = (RelativeLayout) view.findViewById(R.id.function_only_cool);
        RelativeLayout fuction_only_heat = (RelativeLayout) view.findViewById(R.id.fuction_only_heat);
        RelativeLayout function_cool_heat = (RelativeLayout) view.findViewById(R.id.function_cool_heat);
        RelativeLayout function_cool_fan = (RelativeLayout) view.findViewById(R.id.function_cool_fan);
        function_cool_fan.setOnClickListener(this);
        function_only_cool.setOnClickListener(this);
        fuction_only_heat.setOnClickListener(this);
        function_cool_heat.setOnClickListener(this);
        function_bt_save = (Button) view.findViewById(R.id.fuction_bt_save);
        function_bt_save.setOnClickListener(this);
        function_bt_cancel = (Button) view.findViewById(R.id.fuction_bt_cancle);
        function_bt_cancel.setOnClickListener(this);

        mFirmwareVersionTxt = (TextView) findViewById(R.id.firmware_version_txt);
        et_FullName = (EditText) findViewById(R.id.setting_full_name);
        tv_tv_device_num = (TextView) findViewById(R.id.tv_device_num);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_name.setOnClickListener(this);
        findViewById(R.id.ll_refresh_function).setOnClickListener(this);
        // Preselects the stored type. Type codes map to flags as 0 cool only, 1 cool and heat, 2
        // heat only, 3 cool with fan. Any other code leaves every flag false, so save will ask for
        // a choice.
        if (Content.funcs != null) {
            if (Content.funcs.getDeviceType() == 0) {
                is_function_iv_cool = true;
                function_iv_cool.setVisibility(View.VISIBLE);
            } else if (Content.funcs.getDeviceType() == 2) {
                is_function_iv_heat = true;
                function_iv_heat.setVisibility(View.VISIBLE);
            } else if (Content.funcs.getDeviceType() == 1) {
                is_function_iv_cool_heat = true;
                function_iv_cool_heat.setVisibility(View.VISIBLE);
            } else if (Content.funcs.getDeviceType() == 3) {
                mIsFunctionIvCoolFan = true;
                function_iv_cool_fan.setVisibility(View.VISIBLE);
            }
        }

        if (Content.currDevice != null) {
            et_FullName.setText(Content.currDevice.getName());
            tv_device_name.setText(Content.currDevice.getName());
            // An empty serial number shows the unknown placeholder.
            tv_tv_device_num.setText(TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN());
            String sn = Content.currDevice.getApplianceSN();
            // Serials starting with six zeros are shown shortened by getShortSN, replacing the
            // full text set just above.
            if (StringUtils.isNotEmpty(sn) && sn.startsWith("000000")) {
                String shortSn = getShortSN(sn);
                tv_tv_device_num.setText(shortSn);
            }
        }

        // Covers the case where the firmware reply arrived before the views existed. onSucceed
        // covers the opposite order.
        if (mFirmware != null && mFirmwareVersionTxt != null) {
            mFirmwareVersionTxt.setText(mFirmware.getVersion());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查设备是否在线
        if (Content.currstatus == null || Content.currDevice == null) {
            ToastUtil.show(this, R.string.Deviceisnotconnected);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_right_text://修改设备名称
                // The name is read from the label, not from et_FullName, so it reflects the last
                // pick returned through onActivityResult.
                String deviceName = tv_device_name.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtil.show(this, R.string.Pleaseinputfullname);
                    return;
                }
                // Names of 20 or more characters are rejected; for example, 19 characters pass and
                // 20 show the limit message.
                if (deviceName.length() > 19) {
                    ToastUtil.show(this, R.string.device_name_should_be_less_than_20_characters);
                    return;
                }
                // Without a current device or status, the rename is dropped silently, with no
                // message.
                if (Content.currDevice == null || Content.currstatus == null) {
                    return;
                }
                updateDevName(deviceName);
                break;
            case R.id.Cancel:
                dialog.cancel();
                break;
            case R.id.Sure_to_delete: {
                if (Content.currDevice == null) {
                    dialog.cancel();
                    break;
                }
                // The result comes back through mHandler: code 99 on success, or code 0 with the
                // error text.
                mDeviceManager.deleteDevice(Content.currDevice.getApplianceId(), new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        mHandler.sendEmptyMessage(99);
                    }

                    @Override
                    public void onError(MSmartErrorMessage error) {
                        mHandler.obtainMessage(0, StringUtils.handleErrorMessage(error)).sendToTarget();
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for its
                // result.
                dialog.cancel();
                break;
            }
            case R.id.delete:
                View difDs_View = View.inflate(this, R.layout.dialog_delete, null);
                dialog = new AlertDialog.Builder(this).setView(difDs_View).create();
                dialog.show();
                TextView Sure_to_delete = difDs_View.findViewById(R.id.Sure_to_delete);
                Sure_to_delete.setOnClickListener(this);
                TextView Cancel = difDs_View.findViewById(R.id.Cancel);
                Cancel.setOnClickListener(this);
                // Returns right after showing the dialog, because its two buttons are wired to
                // this same onClick.
                return;
            case R.id.fuction_only_heat:
                is_function_iv_heat = true;
                is_function_iv_cool = false;
                is_function_iv_cool_heat = false;
                mIsFunctionIvCoolFan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_fan:
                is_function_iv_cool_heat = false;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                mIsFunctionIvCoolFan = true;
                updateFunctionDialog();
                break;
            case R.id.function_only_cool:
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                mIsFunctionIvCoolFan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_heat:
                is_function_iv_cool_heat = true;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                mIsFunctionIvCoolFan = false;
                updateFunctionDialog();
                break;
            case R.id.fuction_bt_cancle:
                functionDialog.dismiss();
                break;
            case R.id.fuction_bt_save:

                // Needed because the preselection in initView can leave every flag false.
                if (!is_function_iv_cool && !is_function_iv_heat && !is_function_iv_cool_heat && !mIsFunctionIvCoolFan) {
                    ToastUtil.show(this, R.string.please_choose_the_device_type);
                    return;
                }

                // Picks the byte from the single set flag. The order here matches the 0, 1, 2, 3
                // mapping used in initView.
                byte tempType;
                if (is_function_iv_cool) {
                    tempType = 0;

                } else {
                    if (is_function_iv_heat) {
                        tempType = 2;
                    } else if (is_function_iv_cool_heat) {
                        tempType = 1;
                    } else {
                        if (mIsFunctionIvCoolFan) {
                            tempType = 3;
                        } else {
                            tempType = 0;
                        }

                    }
                }
                // Content.funcs and Content.currFuncs each get the result of a separate
                // setFunctions call with the same arguments.
                Content.funcs = api.setFunctions(Content.currDevice, tempType, MideaSharePerference.getInstance(InformationActivity.this));
                Content.currFuncs = api.setFunctions(Content.currDevice, tempType, MideaSharePerference.getInstance(InformationActivity.this));
                L.d("tag", "savefun=" + Content.funcs.getDeviceType());
                functionDialog.dismiss();
                Intent intent = new Intent(InformationActivity.this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.device_description:
                navigate(DeviceDesWebActivity.class);
                break;
            case R.id.tv_device_name: {
                Intent intent2 = new Intent(this, DeviceNameListActivity.class);
                intent2.putExtra("ApplianceInfo_key", Content.currDevice);
                // The chosen name comes back in onActivityResult under this REQUEST_CODE.
                startActivityForResult(intent2, REQUEST_CODE);

                break;
            }
            case R.id.ll_refresh_function:
                if (Content.currDevice != null) {
                    // Removes the stored preference entry keyed by the appliance id before the
                    // home screen is reopened.
                    MideaSharePerference.getInstance(this).delete(Content.currDevice.getApplianceId());
                }
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("index_page", "0");
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
            default:
                // Any other view that reaches this listener closes the screen.
                finish();
                break;
        }
    }

    /**
     * 更新设备名称
     *
     * @param applianceName
     */
    private void updateDevName(final String applianceName) {
        showLoadDialog();
        // The empty string is passed as the third argument. The outcome reaches mHandler as code 1
        // with the name, or as code 0 with the error text.
        mDeviceManager.modifyDeviceInfo(Content.currDevice.getApplianceId(), applianceName, "", new MSmartCallback() {
            @Override
            public void onComplete() {
                mHandler.obtainMessage(1, applianceName).sendToTarget();
            }

            @Override
            public void onError(MSmartErrorMessage mSmartError) {
                // On these three sub-error codes, the error toast is still posted, and the user is
                // then sent to sign in and this screen closes.
                int code = mSmartError.getSubErrorCode();
                mHandler.obtainMessage(0, StringUtils.handleErrorMessage(mSmartError)).sendToTarget();
                // 登录失效时回到登录页
                if (code == 3106
                        || code == 3205
                        || code == 4103) {
                    LoginActivity.toSignInActivity(InformationActivity.this);
                    InformationActivity.this.finish();
                }
            }
        });
    }

    /**
     * Shows only the check mark for the selected type. If no flag is set, nothing changes.
     */
    public void updateFunctionDialog() {
        if (is_function_iv_cool) {
            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (mIsFunctionIvCoolFan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code matched in onActivityResult for the name-list screen.
     */
    public static final int REQUEST_CODE = 1024;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK, the name list must return an intent with device_name_key. Without a
        // current device only the shown name changes.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            tv_device_name.setText(data.getStringExtra("device_name_key"));
            if (Content.currDevice != null) {
                Content.currDevice.setName(data.getStringExtra("device_name_key"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only 32-character serials are cut. Characters 6 to 27 are kept, dropping the first 6 and
     * last 4, which gives 22 characters. Any other length is returned unchanged.
     */
    public String getShortSN(String sn) {
        String shortSn = sn;
        if (StringUtils.isNotEmpty(sn) && sn.length() == 32) {
            shortSn = sn.substring(6, sn.length() - 4);
        }
        return shortSn;
    }

    private TextView mFirmwareVersionTxt;

    private Firmware mFirmware;

    private void queryOtaVersion() {
        if (Content.currDevice != null) {
            // The id is concatenated unquoted; for example, id 123 gives {"applianceId":123}.
            String body = "{\"applianceId\":" + Content.currDevice.getApplianceId() + "}";
            // This activity is passed as the listener, so the reply arrives in onSucceed.
            RequestUtils.request("/ota/version", body, this);
        }
    }

    @Override
    public void onSucceed(String model, ResultModel result) {
        super.onSucceed(model, result);
        // The result string is parsed as a Firmware object. The version is shown only when parsing
        // yields an object and the label has already been looked up.
        Firmware firmware = JSON.parseObject(result.getResult(), Firmware.class);
        mFirmware = firmware;
        if (mFirmware != null) {
            printLog(mFirmware.toString());

            if (mFirmware != null && mFirmwareVersionTxt != null) {
                mFirmwareVersionTxt.setText(mFirmware.getVersion());
            }
        }
    }
}
