/*
 * The edit box starts with the appliance's current name, and the suggested names are requested
 * once in onCreate and shown as a plain list. A typed name and a tapped suggestion both go through
 * choose. choose trims and length-checks the name, then does one of three things: it returns the
 * name to the caller, it closes when there is no appliance, or it saves through the SDK's
 * modifyDeviceInfo and closes only when the save succeeds. A failed save keeps the screen open and
 * shows the SDK's error as a toast.
 */
package com.branoro.aircondition.obm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the appliance of the extra "ApplianceInfo_key": a name typed in (saved with the title
 * bar's button) or one of the names the voice assistants understand (ServerPath.
 * ALEXA_DEVICE_NAME_LIST, a JSON array of names for the appliance's type), picked by a tap. A
 * name is trimmed and must hold 1 to 19 characters.
 * <p>
 * Opened for a result (the about screens), the name goes back as "device_name_key" with
 * RESULT_OK, and the caller saves it. Opened otherwise (after adding an appliance), the name is
 * saved to the cloud here.
 */
public class DeviceNameListActivity extends BaseActivity {

    private ApplianceInfo mApplianceInfo;
    private EditText mNameEdit;
    /**
     * The adapter is built on this same list object, so refilling it and calling
     * notifyDataSetChanged updates the rows. Because the field is final, the list is never swapped
     * for another one.
     */
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name_list);
        initTopLeft(true);
        initTitle(R.string.screens_a_device_name_title);
        initTopRight(true, SHOW_TYPE_TEXT, R.string.save);

        // This is null when the extra is missing. The box then starts empty, the request sends
        // applianceType as null, and choose can only return the name to a caller or close.
        mApplianceInfo = (ApplianceInfo) getIntent().getSerializableExtra("ApplianceInfo_key");
        mNameEdit = findViewById(R.id.et_device_name);
        if (mApplianceInfo != null && mApplianceInfo.getName() != null) {
            mNameEdit.setText(mApplianceInfo.getName());
        }
        ListView list = findViewById(R.id.list_name);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        list.setAdapter(mAdapter);
        // A tapped suggestion passes the same checks as a typed name and is used at once; it is
        // not copied into the edit box.
        list.setOnItemClickListener((parent, view, position, id) -> choose(mNames.get(position)));
        loadNames();
    }

    private void loadNames() {
        JSONObject body = new JSONObject();
        body.put("appId", Constant.APPID);
        body.put("applianceType", mApplianceInfo != null ? mApplianceInfo.getApplianceType() : null);
        RequestUtils.request(ServerPath.ALEXA_DEVICE_NAME_LIST, body.toJSONString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                // The answer Bundle's "data" holds the ResultModel JSON. Its result is parsed as a
                // JSON array of strings: ["Living room","Bedroom"] gives two rows.
                ResultModel result = JSON.parseObject(data.getString("data"), ResultModel.class);
                // Without suggestions a name can still be typed in.
                if (result != null && "0".equals(result.getErrCode()) && StringUtils.isNotEmpty(result.getResult())) {
                    // Clearing before addAll makes a new answer replace the rows rather than add
                    // to them.
                    mNames.clear();
                    mNames.addAll(JSON.parseArray(result.getResult(), String.class));
                    mAdapter.notifyDataSetChanged();
                }
            }

            // A failed request is dropped without a toast, and the list stays empty.
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_top_right_text) {
            // The typed text is passed as it is; choose does the trimming.
            choose(mNameEdit.getText().toString());
        }
    }

    private void choose(String name) {
        // A null name becomes "", so it fails the empty check below instead of throwing.
        String trim = name == null ? "" : name.trim();
        if (TextUtils.isEmpty(trim)) {
            toast(R.string.Pleaseinputfullname);
            return;
        }
        // The length is counted after trimming. "  Kitchen  " becomes 7 characters and passes,
        // while 20 characters fails with the less-than-20 toast.
        if (trim.length() > 19) {
            toast(R.string.device_name_should_be_less_than_20_characters);
            return;
        }
        // getCallingActivity is non-null only when the screen was started for a result, so how the
        // screen was opened decides this branch.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("device_name_key", trim);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // With no appliance there is nothing to rename, so the screen closes and the name is
        // dropped.
        if (mApplianceInfo == null) {
            finish();
            return;
        }
        showLoadDialog();
        // finish runs only in onComplete, so a failed save leaves the screen open for another try.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mApplianceInfo.getApplianceId(), trim, "",
                new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        finish();
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        dismissLoadDialog();
                        toast(StringUtils.handleErrorMessage(errorMessage));
                    }
                });
    }
}
