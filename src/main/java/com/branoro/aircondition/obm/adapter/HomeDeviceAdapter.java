/*
 * Backs a list view (android.widget.BaseAdapter) with the caller's DeviceItemData list. getView
 * reuses a recycled row or inflates views_item_home_device, then fills it from the row's
 * ApplianceInfo: the name, online or offline text and colour, and an icon chosen by appliance
 * type. getCount treats a null list as empty.
 */
package com.branoro.aircondition.obm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.api.model.ApplianceInfo;

import java.util.List;

/**
 * The home list of the user's devices: one row per DeviceItemData, with the device's icon, name
 * and whether it is online. It shows the caller's list itself, so notifyDataSetChanged shows a
 * change to it.
 */
public class HomeDeviceAdapter extends BaseAdapter {

    /** A row that holds a device. */
    public static final int TYPE_ITEM_DATA = 0;

    private final LayoutInflater mInflater;
    private final List<DeviceItemData> mItems;

    public HomeDeviceAdapter(Context context, List<DeviceItemData> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row's place in the list, not the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.views_item_home_device, parent, false);
        ImageView icon = view.findViewById(R.id.views_home_device_icon);
        TextView name = view.findViewById(R.id.views_home_device_name);
        TextView state = view.findViewById(R.id.views_home_device_state);

        // A row whose ApplianceInfo is null shows an empty name, the offline state and no icon.
        ApplianceInfo info = mItems.get(position).getApplianceInfo();
        boolean online = info != null && info.isOnlineStatus();
        String type = info == null || info.getApplianceType() == null ? "" : info.getApplianceType();
        name.setText(info == null ? "" : info.getName());
        state.setText(online ? R.string.views_online : R.string.views_offline);
        // The online text gets a fixed RGB colour, the offline text the system gray.
        state.setTextColor(online ? Color.rgb(0x2E, 0x7D, 0x32) : Color.GRAY);
        // Compared ignoring case, so "0xac" and "0xAC" both pick the air icons and "0xA1" picks
        // the dehu icons, each in an online or offline form.
        if ("0xAC".equalsIgnoreCase(type)) {
            icon.setImageResource(online ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_offline);
        } else if ("0xA1".equalsIgnoreCase(type)) {
            icon.setImageResource(online ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_offline);
        } else {
            // Any other type clears the icon, so a recycled row does not keep the previous
            // device's picture.
            icon.setImageDrawable(null);
        }
        return view;
    }

    /**
     * One row of the list: its kind (TYPE_ITEM_DATA) and the device.
     */
    public static class DeviceItemData {

        private final int type;
        private final ApplianceInfo applianceInfo;

        public DeviceItemData(int type, ApplianceInfo applianceInfo) {
            this.type = type;
            this.applianceInfo = applianceInfo;
        }

        public int getType() {
            return type;
        }

        public ApplianceInfo getApplianceInfo() {
            return applianceInfo;
        }
    }
}
