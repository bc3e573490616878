/*
 * Lets the user name a scene built from a device list passed in the intent, adjust or remove each
 * device, and submit the scene to the server. initView copies the "deviceList" extra into
 * deviceList, which backs the grid adapter. The edit dialog and the delete confirmation both end
 * by calling notifyDataSetChanged. The create button sends the trimmed name and every device,
 * converted to DeviceModel, through RequestUtils. The reply arrives in onSucceed or onError; each
 * hides the loading view and shows a result dialog, and only the success dialog's button posts the
 * finish event and closes the screen.
 */
package com.branoro.aircondition.obm.scene;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.adapter.SetSceneRVAdatper;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.event.EventBusMessageList;
import com.branoro.aircondition.obm.event.MessageEvent;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.beans.DeviceModel;
import com.branoro.aircondition.obm.newversion.view.SetDeviceDialog;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.DebouncingOnClickListener;
import com.branoro.aircondition.obm.tools.DensityUtil;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.widget.HorizontalSpaceItemDecoration;
import com.branoro.widget.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetSceneActivity extends JBaseActivity {
    /**
     * Devices making up the scene: the adapter shows them, the delete confirmation removes from
     * this list, and the create handler converts each entry into the request body.
     */
    private List<Device> deviceList = new ArrayList<>();
    private RecyclerView layout_container;
    private TextView et_name;
    private SetSceneRVAdatper setSceneRVAdatper;
    private TextView tv_create;
    private CustomDialog mDialog;

    @Override
    public void initBar() {
        initTitle(R.string.str_set_scene);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_name_the_scene;
    }

    @Override
    public void initView() {
        // The caller must put a "deviceList" extra; if it is absent the cast yields null and
        // addAll throws NullPointerException.
        List<Device> tmpList = (List<Device>) getIntent().getSerializableExtra("deviceList");
        deviceList.addAll(tmpList);
        et_name = findViewById(R.id.et_name);

        // The refresh layout serves only as a container here, so both pull-to-refresh and
        // load-more gestures are switched off.
        SmartRefreshLayout refresh_root_layout = findViewById(R.id.refresh_root_layout);
        refresh_root_layout.setEnableLoadMore(false);
        refresh_root_layout.setEnableRefresh(false);

        layout_container = (RecyclerView) findViewById(R.id.layout_container);
        // Portrait gets a 2-column grid whose spacing decoration is told the span count of 2;
        // landscape gets 5 columns with horizontal spacing. Both use 10dp converted to pixels for
        // the current density.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout_container.setLayoutManager(new GridLayoutManager(this, 2));
            layout_container.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,10), 2));
        } else {
            layout_container.setLayoutManager(new GridLayoutManager(this, 5));
            layout_container.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this,10)));
        }


        // Tapping a card opens SetDeviceDialog on that same Device object, and confirming it
        // redraws the whole grid.
        setSceneRVAdatper = new SetSceneRVAdatper(SetSceneActivity.this, deviceList, new SetSceneRVAdatper.OnItemClickListener() {
            @Override
            public void OnItemClick(Device device) {
                SetDeviceDialog setDeviceDialog = new SetDeviceDialog.Builder(SetSceneActivity.this).create();
                setDeviceDialog.setDevice(device);
                setDeviceDialog.setOnConfirmClickListener(new SetDeviceDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        setSceneRVAdatper.notifyDataSetChanged();
                    }
                });

                setDeviceDialog.show();
            }
        });
        // Delete taps go through a confirmation dialog instead of removing the device straight
        // away.
        setSceneRVAdatper.setOnDelectBtnClickListener(new SetSceneRVAdatper.OnDelectBtnClickListener() {
            @Override
            public void OnDelectBtnClick(Device device) {
                showDialogToDelect(device);
            }
        });
        layout_container.setAdapter(setSceneRVAdatper);

        tv_create = findViewById(R.id.tv_create);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button enables at 5 or more raw characters. For example, "Home" (4) keeps it
                // disabled and "Hallo" (5) enables it. Spaces count here, so doClick checks the
                // trimmed length again.
                if (s.length() >= 5) {
                    tv_create.setEnabled(true);
                } else {
                    tv_create.setEnabled(false);
                }
            }
        });

        tv_create.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                // The name is trimmed before validation. For example, " Home " enables the button
                // with 6 characters but trims to 4 and is rejected below. Names over 30 characters
                // are also rejected, so only trimmed lengths 5 to 30 reach the request.
                String sceneName = et_name.getText().toString().trim();
                if (sceneName.length() > 30) {
                    Utils.showErrorDialog(SetSceneActivity.this, getString(R.string.please_input_less_than_30_characters_for_the_scenario_name), (view1)->{

                    });
                    return;
                }

                if (sceneName.length() <= 4) {
                    Utils.showErrorDialog(SetSceneActivity.this, getString(R.string.please_input_more_than_3_characters_for_the_scene_name), (view1)->{

                    });
                    return;
                }

                // The request body holds the app id, the signed-in user's id, the scene name and
                // the device list converted by fastjson into a JSON structure.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("appId", Constant.APPID);
                paramMap.put("userId", Content.userInfo.getId());
                paramMap.put("scenarioName", sceneName);
                List<DeviceModel> deviceModels = new ArrayList<>();
                for (int i = 0 ; i < deviceList.size(); i++){
                    deviceModels.add(DeviceModel.DeviceChangeToDeviceModel(deviceList.get(i)));
                }
                paramMap.put("deviceList", JSON.toJSON(deviceModels));

                // The loading view shown here is hidden in both onSucceed and onError.
                showLoad();
                // This activity is passed as the callback target, so the reply is delivered to
                // onSucceed or onError below.
                RequestUtils.request("/scenario/oversea/app/scenario/create", paramMap, SetSceneActivity.this);
            }
        });
    }


    @Override
    public void loadData() {

    }

    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        super.onSucceed(url, resultModel);
        hideLoad();
        // An empty error code is treated as a transport failure and returns early. "0" means the
        // scene was created, "8403" means the name is already taken, and any other code shows the
        // server's own message.
        if (TextUtils.isEmpty(resultModel.getErrCode())) {
            Utils.showErrorDialog(SetSceneActivity.this, "http error!", (view1)->{

            });
            return;
        } else if (resultModel.getErrCode().equals("0")){
            // Closing happens only when the user presses the success dialog's button, not as soon
            // as the reply arrives.
            Utils.showSuccessDialog(this, getString(R.string.please_press_execute_to_trigger_this_action), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before finish(), so subscribers hear about the new
                    // scene while this screen is still closing.
                    EventBus.getDefault().post(new MessageEvent(EventBusMessageList.FINISH_SELECTDEVICEACTIVITY));
                    finish();
                }
            });

        } else if (resultModel.getErrCode().equals("8403")) {
            Utils.showErrorDialog(SetSceneActivity.this, getString(R.string.name_existed_please_change_name), (view1)->{

            });
        } else {
            Utils.showErrorDialog(SetSceneActivity.this, resultModel.getErrMsg(), (view1)->{

            });
        }

        // Runs for every branch except the empty error code, which has already returned.
        Log.e("zxh", "resultModel " + url + "--" + resultModel);
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        hideLoad();
        // The SDK's error text is shown as is, after the loading view is hidden.
        Utils.showErrorDialog(SetSceneActivity.this, errorMessage.errorMessage, (view1)->{

        });
        Log.e("zxh", "zxh");
    }

    /**
     * Asks for confirmation, then removes every entry whose deviceId equals the chosen device's
     * id, so duplicates by id all go. Iterator.remove avoids ConcurrentModificationException
     * during the loop. Each entry's getDeviceId() must be non-null, since equals is called on it.
     */
    public void showDialogToDelect(Device deviceModel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_to_delete));
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            dialog.dismiss();
            Iterator<Device> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device.getDeviceId().equals(deviceModel.getDeviceId())) {
                    iterator.remove();
                }
            }

            setSceneRVAdatper.notifyDataSetChanged();
        });
        builder.setNegativeButton(R.string.no_but, (dialog, which) -> dialog.dismiss());
        // A new dialog replaces mDialog on each call. It cannot be dismissed with back or an
        // outside tap, and it is shown only while the activity is not finishing.
        mDialog = builder.create();
        mDialog.setCancelable(false);
        if (!mDialog.isShowing() && !this.isFinishing()) {
            mDialog.show();
        }
    }

}
