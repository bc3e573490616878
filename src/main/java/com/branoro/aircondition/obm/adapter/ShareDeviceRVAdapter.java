/*
 * Binds a list of Device objects to rows of a BaseAdapter list. Each row shows the device name, an
 * icon and an optional right arrow. Every ItemViewHolder reads the adapter's showArrow flag when
 * it is created. On bind, the online state picks the text colour, and the type string, status and
 * getB5 object pick the icon. A tap passes the bound Device to the IOnItemClickListener, if one is
 * set.
 */
package com.branoro.aircondition.obm.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.command.DeHumiFunctions;

import java.util.List;

public class ShareDeviceRVAdapter extends BaseAdapter<Device, ShareDeviceRVAdapter.ItemViewHolder> {

    /**
     * Only the ItemViewHolder constructor reads this, so it applies to holders created later; with
     * no setter, only the two-argument constructor can turn the arrow off.
     */
    private boolean showArrow = true;

    /**
     * Null until setIOnItemClickListener is called; while it is null, taps on a row are ignored.
     */
    private IOnItemClickListener iOnItemClickListener;

    public ShareDeviceRVAdapter(List<Device> allDeviceList) {
        submitList(allDeviceList);
    }

    public ShareDeviceRVAdapter(List<Device> allDeviceList, boolean showArrow) {
        submitList(allDeviceList);
        this.showArrow = showArrow;
    }

    public IOnItemClickListener getiOnItemClickListener() {
        return iOnItemClickListener;
    }

    public void setIOnItemClickListener(IOnItemClickListener iOnItemClickListener) {
        this.iOnItemClickListener = iOnItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout parameters and the list
        // attaches the row itself.
        View itemView = getLayoutInflater(parent).inflate(R.layout.layout_share_device_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends BaseViewHolder<Device> {

        private ImageView iv_icon;
        private TextView tv_name;
        private LinearLayout ll_root;
        private ImageView iv_right_arrow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            iv_right_arrow = (ImageView) itemView.findViewById(R.id.iv_right_arrow);
            if (!showArrow) {
                iv_right_arrow.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindDataFully(Device device, int position, int listSize) {
            // The lambda captures this bind's device and reads the listener at tap time, so a
            // listener set after binding still gets clicks; rebinding a recycled holder replaces
            // the handler with one for the new device.
            ll_root.setOnClickListener(v->{
                if (iOnItemClickListener != null) {
                    iOnItemClickListener.setOnItemClickListener(device);
                }
            });
            tv_name.setText(device.getName());
            if (device.isOnline()) {
                tv_name.setTextColor(Color.parseColor("#333333"));
                // A null status leaves the row without an icon, even for a known type.
                if (device.getStatus() != null) {
                    // Both sides are upper-cased, so "0xa1" and "0xA1" match alike.
                    if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
                        // Type 0xA1 shows an icon only when getB5 returns a DeHumiFunctions
                        // object; isDM then chooses between the two drawables.
                        if (null == device.getB5() || !(device.getB5() instanceof DeHumiFunctions)) {
                            iv_icon.setImageDrawable(null);
                        } else if (device.isDM()) {
                            iv_icon.setImageResource(R.drawable.main_icon_dm_on);
                        } else {
                            iv_icon.setImageResource(R.drawable.main_icon_dehu_on);
                        }
                    } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
                        iv_icon.setImageResource(R.drawable.main_icon_air_on);
                    } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                        iv_icon.setImageResource(R.drawable.main_icon_atw_on);
                    }
                } else {
                    iv_icon.setImageDrawable(null);
                }
            } else {
                // Offline rows get a light text colour and an icon chosen by type alone, without
                // looking at status or getB5.
                tv_name.setTextColor(Color.parseColor("#eeeeee"));
                if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
                    iv_icon.setImageResource(R.drawable.main_icon_dehu_offline);
                } else if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
                    iv_icon.setImageResource(R.drawable.main_icon_air_offline);
                } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
                    iv_icon.setImageResource(R.drawable.main_icon_atw_offline);
                }
            }
        }

        @Override
        public void bindDiffData(Device item, Bundle payload, int position, int listSize) {}
    }

    /**
     * Despite its setter-like name, the method receives the tapped Device.
     */
    public interface IOnItemClickListener {
        void setOnItemClickListener(Device device);
    }

}
