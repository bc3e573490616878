/*
 * Binds Device entries into rows of a device picker. Each row shows a selection mark from
 * isSelect, a name coloured by online state, an online or offline badge, and a power icon. For
 * online devices the icon comes from the status object, whose expected class and power field
 * depend on the type string. Offline devices get a fixed offline icon for their type, and their
 * status is not read. Row taps go to the listener passed to the constructor, and the bound model
 * is also stored as the tag of the selection icon.
 */
package com.branoro.aircondition.obm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.List;

public class SelectDeviceRVAdapter extends BaseAdapter<Device, SelectDeviceRVAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Receives the row's Device when rl_root is tapped; the field is read at click time.
     */
    private OnItemClickListener onItemClickListener;

    public SelectDeviceRVAdapter(Context context, List<Device> list, OnItemClickListener listener) {
        mContext = context;
        this.submitList(list);
        onItemClickListener = listener;
    }

    @Override
    public SelectDeviceRVAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All view types share one row layout.
        View itemView = getLayoutInflater(viewGroup).inflate(R.layout.layout_select_device_item, viewGroup, false);
        return new SelectDeviceRVAdapter.ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends BaseViewHolder<Device> {

        private RelativeLayout rl_root;
        private TextView mNameTxt;
        private TextView tv_is_online;
        private TextView tv_is_online_str;
        private ImageView iv_select;
        private ImageView mIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            this.mNameTxt = (TextView) itemView.findViewById(R.id.name);
            this.tv_is_online = (TextView) itemView.findViewById(R.id.tv_is_online);
            this.tv_is_online_str = (TextView) itemView.findViewById(R.id.tv_is_online_str);
            this.iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            this.mIcon = (ImageView) itemView.findViewById(R.id.icon);
        }

        @Override
        public void bindDataFully(Device deviceModel, int position, int count) {
            rl_root.setOnClickListener(v -> onItemClickListener.OnItemClick(deviceModel));

            // Attaches the bound Device to the selection icon so that code holding only that view
            // can reach the model; this happens even when the model is null.
            iv_select.setTag(deviceModel);
            if (deviceModel != null) {
                // The selection drawable is set on every bind, so a recycled row never keeps
                // another device's mark.
                if (deviceModel.isSelect()) {
                    iv_select.setImageResource(R.drawable.icon_select_device_select);
                } else {
                    iv_select.setImageResource(R.drawable.icon_select_device_unselect);
                }

                mNameTxt.setText(deviceModel.getName());
                // The name colour resource is common_black when online and common_gray when
                // offline.
                if (deviceModel.isOnline()) {
                    int name_color = mContext.getResources().getColor(R.color.common_black);
                    mNameTxt.setTextColor(name_color);
                } else {
                    int name_color = mContext.getResources().getColor(R.color.common_gray);
                    mNameTxt.setTextColor(name_color);
                }
                if (deviceModel.isOnline()) {
                    // The badge background, its text and its text colour all switch together with
                    // the online state.
                    tv_is_online.setBackgroundResource(R.drawable.cricle_online_bg);
                    tv_is_online_str.setText(mContext.getResources().getString(R.string.device_online));
                    tv_is_online_str.setTextColor(Color.parseColor("#333333"));
                    // While online, the icon is set only when a status exists; otherwise it stays
                    // cleared so nothing from the previous bind of this holder is shown.
                    mIcon.setImageDrawable(null);
                    if (deviceModel.getStatus() != null) {
                        // Types are compared case-insensitively by upper-casing both sides, so a
                        // type of "0xa1" becomes "0XA1" and matches; any other type leaves the
                        // icon cleared.
                        if ("0xA1".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                            DeHumidification status = null;
                            boolean run = false;
                            // The instanceof check keeps a status of another class from throwing
                            // ClassCastException; in that case the icon stays cleared.
                            if (deviceModel.getStatus() instanceof DeHumidification) {
                                status = (DeHumidification) deviceModel.getStatus();
                            }
                            if (status != null) {
                                // A powerMode of 1 counts as running; any other value shows the
                                // off drawable.
                                run = ((DeHumidification) deviceModel.getStatus()).powerMode == 1 ? true : false;
                                // The icon needs both the DeHumidification status and a
                                // DeHumiFunctions object from getB5. instanceof is false for null,
                                // so a missing getB5 value also clears the icon.
                                if (deviceModel.getB5() != null && deviceModel.getB5() instanceof DeHumiFunctions) {
                                    // isDM chooses between the dm drawable pair and the dehu
                                    // drawable pair.
                                    if (deviceModel.isDM()) {
                                        mIcon.setImageResource(run ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                    } else {
                                        mIcon.setImageResource(run ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                    }
                                } else {
                                    mIcon.setImageDrawable(null);
                                }
                            }
                        } else if ("0xAC".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                            boolean run = false;
                            DeviceStatus status = null;
                            // This branch and the 0xC3 branch both read powerStatus from a
                            // DeviceStatus; they differ only in using the air or the atw
                            // drawables.
                            if (deviceModel.getStatus() instanceof DeviceStatus) {
                                status = (DeviceStatus) deviceModel.getStatus();
                            }
                            if (status != null) {
                                // A powerStatus of 1 selects the on drawable; for example, a
                                // powerStatus of 0 gives main_icon_air_off.
                                run = status.powerStatus == 1 ? true : false;
                                mIcon.setImageResource(run ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                            }
                        } else if ("0xC3".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                            boolean run = false;
                            DeviceStatus status = null;
                            if (deviceModel.getStatus() instanceof DeviceStatus) {
                                status = (DeviceStatus) deviceModel.getStatus();
                            }
                            if (status != null) {
                                run = status.powerStatus == 1 ? true : false;
                                mIcon.setImageResource(run ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                            }
                        }
                    }
                } else {
                    // Offline rows never read the status. The icon is set only for the three known
                    // type strings, each getting its own offline drawable.
                    tv_is_online.setBackgroundResource(R.drawable.cricle_offline_bg);
                    tv_is_online_str.setText(mContext.getResources().getString(R.string.device_offline));
                    tv_is_online_str.setTextColor(Color.parseColor("#979797"));
                    if ("0xA1".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                    } else if ("0xAC".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_air_offline);
                    } else if ("0xC3".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                    }
                }
            }
        }

        @Override
        public void bindDiffData(Device deviceModel, Bundle diffPart, int position, int count) {

        }
    }


    /**
     * The screen implements this to react to a row tap; this adapter itself never changes
     * isSelect.
     */
    public interface OnItemClickListener {
        void OnItemClick(Device deviceModel);
    }

}
