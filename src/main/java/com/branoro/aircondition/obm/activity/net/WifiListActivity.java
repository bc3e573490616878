package com.branoro.aircondition.obm.activity.net;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.tools.DeviceConnectUtil;
import com.branoro.aircondition.obm.tools.WifiSearcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Wi-Fi networks around, to pick one for network set-up. With the extra "type" "MIDEA" it
 * lists the appliances' own access points whose names start with the extra "sub_type" (e.g.
 * "net_ac_"), and the pick becomes the device SSID of the set-up (ConfigNet3_2 then goes on);
 * otherwise it lists the home networks (no appliance access points), and the pick becomes the
 * router SSID (ConfigNet4). The screen closes on the pick.
 */
public class WifiListActivity extends BaseActivity implements WifiSearcher.SearchWifiListener {

    private boolean mDeviceList;
    private String mPrefix;
    private final List<String> mSsids = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        mDeviceList = "MIDEA".equals(getIntent().getStringExtra("type"));
        mPrefix = getIntent().getStringExtra("sub_type");
        initTopLeft(true);
        initTitle(mDeviceList ? R.string.screens_a_wifi_device_title : R.string.screens_a_wifi_home_title);

        ListView list = findViewById(R.id.list_wifi);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mSsids);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(mSsids.get(position)));

        // Scanning needs the location permission; a grant given now shows on the next scan.
        DeviceConnectUtil.checkPermission(this);
        search();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        search();
    }

    private void search() {
        showLoadDialog();
        new WifiSearcher(this, this).search();
    }

    @Override
    public void onSearchWifiSuccess(List<ScanResult> scanResults) {
        dismissLoadDialog();
        mSsids.clear();
        for (ScanResult result : scanResults) {
            String ssid = result.SSID;
            if (TextUtils.isEmpty(ssid) || mSsids.contains(ssid)) {
                continue;
            }
            boolean isDevice = mDeviceList && !TextUtils.isEmpty(mPrefix)
                    ? ssid.toLowerCase(Locale.US).startsWith(mPrefix.toLowerCase(Locale.US))
                    : DeviceConnectUtil.isMideaAP(ssid);
            if (isDevice == mDeviceList) {
                mSsids.add(ssid);
            }
        }
        mAdapter.notifyDataSetChanged();
        showEmpty(mSsids.isEmpty() ? getString(R.string.no_wifi_info_is_scanned) : null);
    }

    @Override
    public void onSearchWifiFailed(WifiSearcher.ErrorType error) {
        dismissLoadDialog();
        showEmpty(getString(error == WifiSearcher.ErrorType.SEARCH_WIFI_TIMEOUT
                ? R.string.scan_wifi_timeout : R.string.no_wifi_info_is_scanned));
    }

    /** text null shows the list, else the text in its place. */
    private void showEmpty(String text) {
        TextView empty = findViewById(R.id.tv_empty);
        empty.setText(text);
        empty.setVisibility(text == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.list_wifi).setVisibility(text == null ? View.VISIBLE : View.GONE);
    }

    private void pick(String ssid) {
        if (mDeviceList) {
            DataBase.getInstance().getDeviceConfigBean().setDeviceSSID(ssid);
        } else {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(ssid);
        }
        finish();
    }
}
