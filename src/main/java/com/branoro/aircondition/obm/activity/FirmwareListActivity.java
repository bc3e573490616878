/*
 * Lists the appliances the user owns by name and opens FirmwareUpdateActivity for the tapped one.
 * mIds and mNames are parallel lists filled together in loadDevices, so row n of the adapter,
 * which is backed by mNames, maps to mIds.get(n). Each successful load replaces both lists,
 * refreshes the adapter and shows either the list or an empty-state text. An error leaves both
 * lists as they were and shows a toast.
 */
package com.branoro.aircondition.obm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The appliances the user owns (only an owner updates an appliance's firmware), by name; a tap
 * opens that appliance's firmware update.
 */
public class FirmwareListActivity extends BaseActivity {

    /**
     * Ids at the same index as their names in mNames.
     */
    private final List<String> mIds = new ArrayList<>();
    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_list);
        initTopLeft(true);
        initTitle(R.string.me_firmware_update);

        ListView list = findViewById(R.id.list_device);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FirmwareUpdateActivity.class);
            // The row position indexes mIds directly; this holds because both lists grow in the
            // same order.
            intent.putExtra(FirmwareUpdateActivity.APPLIANCE_ID_KEY, mIds.get(position));
            navigate(intent);
        });
        loadDevices();
    }

    private void loadDevices() {
        showLoadDialog();
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> devices) {
                dismissLoadDialog();
                // Clearing first keeps a reload from duplicating rows.
                mIds.clear();
                mNames.clear();
                for (Bundle device : devices) {
                    // Appliances the user does not own are skipped, so a user who owns none sees
                    // the empty text.
                    if (device.getBoolean("isDeviceOwner")) {
                        mIds.add(device.getString("deviceID"));
                        mNames.add(device.getString("deviceName"));
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Exactly one of the empty text and the list is visible. An empty device list, or
                // one with no owned appliance, shows the text.
                findViewById(R.id.tv_empty).setVisibility(mNames.isEmpty() ? View.VISIBLE : View.GONE);
                findViewById(R.id.list_device).setVisibility(mNames.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                toast(StringUtils.handleErrorMessage(errorMessage));
            }
        });
    }
}
