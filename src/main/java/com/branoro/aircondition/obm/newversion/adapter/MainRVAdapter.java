/*
 * Builds home-screen tiles from the Device list. getItemViewType picks the add or device layout
 * from isAdd. onCreateViewHolder inflates that layout and fixes a tile's width only in a
 * horizontal row. bindDataFully works out whether the device is online and running, then sets the
 * text, the power button and the icon from that. The power button hands its Device to the
 * constructor's listener. Tile taps and long presses hand their position to the
 * OnItemClickListener, which may be set after holders exist because each tap reads the field at
 * that moment.
 */
package com.branoro.aircondition.obm.newversion.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.List;

/**
 * The home screen's device tiles: for each device its icon, name, state (offline, on or off) and
 * a power button, and an "add device" tile for the list's entry marked isAdd. The power button
 * carries its Device as tag and goes to the listener given to the constructor. Taps and long
 * presses on a tile go to the OnItemClickListener with the tile's position. The caller's list is
 * shown itself, so notifyDataSetChanged shows a change to it.
 */
public class MainRVAdapter extends BaseAdapter<Device, MainRVAdapter.ItemViewHolder> {

    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_ADD = 1;
    /** Tile width in a horizontal row; in the grid a tile fills its column. */
    private static final int ROW_TILE_WIDTH_DP = 160;

    /**
     * One listener serves every power button; it tells devices apart by the button's tag, which is
     * set on each bind.
     */
    private final View.OnClickListener mPowerClickListener;
    private OnItemClickListener mOnItemClickListener;

    public MainRVAdapter(Context context, List<Device> list, View.OnClickListener powerClickListener) {
        mPowerClickListener = powerClickListener;
        submitList(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Device device = submitList().get(position);
        // Only a non-null device with isAdd set gets TYPE_ADD; everything else, null included,
        // gets TYPE_DEVICE.
        return device != null && device.isAdd ? TYPE_ADD : TYPE_DEVICE;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ADD ? R.layout.views_item_main_add : R.layout.views_item_main_device;
        View view = getLayoutInflater(parent).inflate(layout, parent, false);
        RecyclerView.LayoutManager manager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        // GridLayoutManager extends LinearLayoutManager, so it has to be excluded by name. Only a
        // plain horizontal LinearLayoutManager gets the fixed width; a grid or a vertical list
        // keeps the layout's own width. Example: at density 2.0 the tile is 160 × 2.0 = 320 px
        // wide.
        if (manager instanceof LinearLayoutManager && !(manager instanceof GridLayoutManager)
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            view.getLayoutParams().width = (int) (ROW_TILE_WIDTH_DP * parent.getResources().getDisplayMetrics().density);
        }
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<Device> {

        private final ImageView mIcon;
        private final ImageView mPowerBtn;
        private final TextView mNameTxt;
        private final TextView mStateTxt;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.views_main_device_icon);
            mPowerBtn = itemView.findViewById(R.id.views_main_device_power);
            mNameTxt = itemView.findViewById(R.id.views_main_device_name);
            mStateTxt = itemView.findViewById(R.id.views_main_device_state);
            itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than stored at bind, so taps follow
                // items that have moved. It is NO_POSITION while an item is being removed or the
                // list is laid out again, and such taps are dropped.
                int position = getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.OnClick(position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                // With no listener or no position the long press returns false, so it is not
                // consumed.
                return mOnItemClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemClickListener.OnLongClick(position);
            });
        }

        @Override
        public void bindDataFully(Device device, int position, int itemCount) {
            // The add tile shows only its layout; no device data is bound to it.
            if (device.isAdd) {
                return;
            }
            String type = device.getType() == null ? "" : device.getType();
            boolean online = device.isOnline();
            // Running is read from whichever status class the device holds: powerStatus for
            // DeviceStatus, powerMode for DeHumidification. Any other status, or none, counts as
            // off.
            boolean run = false;
            if (device.getStatus() instanceof DeviceStatus) {
                run = ((DeviceStatus) device.getStatus()).powerStatus == 1;
            } else if (device.getStatus() instanceof DeHumidification) {
                run = ((DeHumidification) device.getStatus()).powerMode == 1;
            }
            mNameTxt.setText(device.getName());
            // Offline takes priority over the power state, so an offline device reads offline even
            // if its last status said on.
            mStateTxt.setText(!online ? R.string.views_offline : run ? R.string.views_on : R.string.views_off);
            // The tag is set again on every bind because holders are reused for other devices; the
            // shared power listener finds the Device through it.
            mPowerBtn.setTag(device);
            mPowerBtn.setSelected(online && run);
            mPowerBtn.setOnClickListener(mPowerClickListener);
            mIcon.setImageResource(getIcon(device, type, online, run));
        }

        @Override
        public void bindDiffData(Device device, Bundle payload, int position, int itemCount) {
            // The payload is ignored and the tile is bound again in full.
            bindDataFully(device, position, itemCount);
        }
    }

    /**
     * Types are matched without regard to case. For 0xA1, offline devices share one icon, and only
     * an online one is split by isDM into dm and dehu icons. Example: type "0xa1", online, isDM
     * true, running gives main_icon_dm_on. Any other type returns 0.
     */
    private static int getIcon(Device device, String type, boolean online, boolean run) {
        if ("0xAC".equalsIgnoreCase(type)) {
            return !online ? R.drawable.main_icon_air_offline : run ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off;
        } else if ("0xA1".equalsIgnoreCase(type)) {
            if (!online) {
                return R.drawable.main_icon_dehu_offline;
            }
            if (device.isDM()) {
                return run ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off;
            }
            return run ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off;
        } else if ("0xC3".equalsIgnoreCase(type)) {
            return !online ? R.drawable.main_icon_atw_offline : run ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off;
        }
        return 0;
    }

    public interface OnItemClickListener {
        void OnClick(int position);

        boolean OnLongClick(int position);
    }
}
