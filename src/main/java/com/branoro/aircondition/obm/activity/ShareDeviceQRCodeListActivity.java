/*
 * Lists the user's devices in two groups for QR sharing: devices the user owns and devices shared
 * to the user by others. initView splits the app's device list with showDeviceList and gives each
 * group its own adapter. Each list is shown only when it has items; otherwise its placeholder
 * layout is shown. Tapping an online owned device opens ShareDeviceQRCodeDetailsActivityV2 with
 * its appliance id and name. Tapping a shared device only shows a notice that it cannot be shared
 * on.
 */
package com.branoro.aircondition.obm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.ac.meisdk.views.AlertCenterDialog;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.adapter.ShareDeviceRVAdapter;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.weather.JBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceQRCodeListActivity extends JBaseActivity {

    /**
     * The owner adapter wraps mOwnerDeviceItemList and the other wraps mSharedDeviceItemList; the
     * second is built with the extra false flag.
     */
    private ShareDeviceRVAdapter ownerShareDeviceRVAdapter, shareDeviceRVAdapter;
    private RecyclerView rv_onwer_shared,rv_shared;
    /**
     * Both lists are created and filled by showDeviceList. The adapters hold these same list
     * objects, so clearing or refilling them changes what the adapters show.
     */
    private List<Device> mSharedDeviceItemList,mOwnerDeviceItemList;
    /**
     * Placeholder layouts shown in place of each list when it is empty.
     */
    private RelativeLayout rl_owner_shared,rl_shared;

    @Override
    public void initBar() {
        initTitle("Share QR Code");
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_share_device_qrcode_list;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        rv_onwer_shared=(RecyclerView)findViewById(R.id.rv_owner_shared);
        rv_shared=(RecyclerView)findViewById(R.id.rv_shared);
        rl_owner_shared=(RelativeLayout) findViewById(R.id.rl_owner_shared);
        rl_shared=(RelativeLayout) findViewById(R.id.rl_shared);

        // Must run before the adapters are built: the lists are null until showDeviceList creates
        // them, and the adapters are constructed with them.
        showDeviceList(App.getInstance().getDeviceList());

        ownerShareDeviceRVAdapter =new ShareDeviceRVAdapter(mOwnerDeviceItemList);
        shareDeviceRVAdapter =new ShareDeviceRVAdapter(mSharedDeviceItemList,false);
        ownerShareDeviceRVAdapter.setIOnItemClickListener(new ShareDeviceRVAdapter.IOnItemClickListener() {
            @Override
            public void setOnItemClickListener(Device item) {
                // Offline owned devices ignore the tap, so no QR code is made for them.
                if(item.isOnline()) {
                    Intent intent = new Intent(ShareDeviceQRCodeListActivity.this, ShareDeviceQRCodeDetailsActivityV2.class);
                    // These extra keys must match the ones ShareDeviceQRCodeDetailsActivityV2
                    // reads in its initView.
                    intent.putExtra("ApplianceId", item.getApplianceInfo().getApplianceId());
                    intent.putExtra("name",item.getName());
                    startActivity(intent);
                }
            }
        });
        shareDeviceRVAdapter.setIOnItemClickListener(new ShareDeviceRVAdapter.IOnItemClickListener() {
            @Override
            public void setOnItemClickListener(Device item) {
                // The OK handler is empty, and the dialog is not cancelable, so it is only a
                // notice with nothing to act on.
                new AlertCenterDialog(mContext)
                        .builder()
                        .setMsg("The device shared by others can not be shared by you.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });
        rv_onwer_shared.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_shared.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_onwer_shared.setAdapter(ownerShareDeviceRVAdapter);
        rv_shared.setAdapter(shareDeviceRVAdapter);

        // The empty check is made once at creation. For example, 2 owned devices and 0 shared show
        // the owner list and the shared placeholder.
        if(mOwnerDeviceItemList.size()>0){
            rv_onwer_shared.setVisibility(View.VISIBLE);
            rl_owner_shared.setVisibility(View.GONE);
        }else{
            rv_onwer_shared.setVisibility(View.GONE);
            rl_owner_shared.setVisibility(View.VISIBLE);
        }
        if(mSharedDeviceItemList.size()>0){
            rv_shared.setVisibility(View.VISIBLE);
            rl_shared.setVisibility(View.GONE);
        }else{
            rv_shared.setVisibility(View.GONE);
            rl_shared.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Creates the lists only on first use, then clears them so a repeat call does not duplicate
     * entries. Each device goes into exactly one list by isOwner(); for example, devices A
     * (owner), B (not owner) and C (owner) give owner [A, C] and shared [B].
     */
    private void showDeviceList(List<Device> deviceList) {
        if (mOwnerDeviceItemList == null) {
            mOwnerDeviceItemList = new ArrayList();
        }
        if (mSharedDeviceItemList == null) {
            mSharedDeviceItemList = new ArrayList();
        }
        mOwnerDeviceItemList.clear();
        mSharedDeviceItemList.clear();
        for (Device device : deviceList) {
            if (device.isOwner()) {
                mOwnerDeviceItemList.add(device);
            }else {
                mSharedDeviceItemList.add(device);
            }
        }


    }
    @Override
    public void onClick(View view) {
        // Adds nothing beyond the base handler; the item taps are handled by the adapter listeners
        // set in initView.
        super.onClick(view);
    }
}
