/*
 * Backs a horizontal list of Bluetooth scan results with one tile per result. getCount and getItem
 * fetch the shared list from the ConfigManger singleton on every call and keep no copy. Each tile
 * is labelled by its position, not by any data from the scan result.
 */
package com.branoro.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.net.ble.ConfigManger;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;

import java.util.List;

/**
 * The Bluetooth appliances found so far by network set-up, read live from ConfigManger's scan
 * list, one numbered tile each in the order found. notifyDataSetChanged shows a changed list.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public HorizontalListViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    private List<BleScanInfo> getList() {
        return ConfigManger.getInstance().getBleInfoList();
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the scan list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its label is rewritten.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.views_item_ble_device, parent, false);
        TextView name = view.findViewById(R.id.views_ble_device_name);
        // Labels are 1-based: position 0 puts 1 into the string resource's argument and position 2
        // puts 3, so tiles read as a numbered sequence.
        name.setText(mContext.getString(R.string.views_ble_device, position + 1));
        return view;
    }
}
