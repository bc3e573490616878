/*
 * Binds Device entries into scene grid cells, using the same layout as the scene-editing grid but
 * driving only the name, label, icon, setpoint and mode views. bindDataFully first shows the label
 * again, then collects run, temp, temp_unit and mode_res while walking the online and type
 * branches, and applies them to tv_temp and iv_mode in one step at the end. For the 0xAC type, the
 * setpoint and mode come from an Express object, which binding creates on the model when it is
 * absent. Cell taps and delete taps go to two separate listeners.
 */
package com.branoro.aircondition.obm.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.List;

public class SetSceneRVAdatper extends BaseAdapter<Device, SetSceneRVAdatper.ItemViewHolder> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Set through setOnDelectBtnClickListener after construction and read when the delete icon is
     * tapped, so it must be set before that tap.
     */
    private OnDelectBtnClickListener onDelectBtnClickListener;

    public SetSceneRVAdatper(Context context, List<Device> list, OnItemClickListener listener) {
        mContext = context;
        this.submitList(list);
        onItemClickListener = listener;
    }

    public void setOnDelectBtnClickListener(OnDelectBtnClickListener onDelectBtnClickListener) {
        this.onDelectBtnClickListener = onDelectBtnClickListener;
    }

    @Override
    public SetSceneRVAdatper.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This is the same layout as EditSceneRVAdapter uses, but this holder does not look up the
        // add, normal and offline panels, so their visibility stays as inflated.
        View itemView = getLayoutInflater(viewGroup).inflate(R.layout.layout_name_the_scene_grid_item, viewGroup, false);
        return new SetSceneRVAdatper.ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends BaseViewHolder<Device> {

        private RelativeLayout rl_root;
        private TextView mNameTxt;
        private TextView tv_open_btn;
        private TextView tv_temp;
        private ImageView iv_mode;
        private ImageView mIcon;
        private ImageView iv_delect;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            this.mNameTxt = (TextView) itemView.findViewById(R.id.name);
            this.tv_open_btn = (TextView) itemView.findViewById(R.id.tv_open_btn);
            this.tv_temp = (TextView) itemView.findViewById(R.id.tv_temp);
            this.iv_mode = (ImageView) itemView.findViewById(R.id.iv_mode);
            this.mIcon = (ImageView) itemView.findViewById(R.id.icon);
            this.iv_delect = (ImageView) itemView.findViewById(R.id.iv_delect);
        }

        @Override
        public void bindDataFully(Device deviceModel, int position, int count) {
            rl_root.setOnClickListener(v -> onItemClickListener.OnItemClick(deviceModel));
            // Both listeners capture the model of this bind and replace the listeners from any
            // earlier bind of the recycled holder; they are attached even when the model is null.
            iv_delect.setOnClickListener(v -> onDelectBtnClickListener.OnDelectBtnClick(deviceModel));
            if (deviceModel != null) {
                // The name colour follows the same rule as the picker rows: common_black when
                // online and common_gray when offline.
                mNameTxt.setText(deviceModel.getName());
                if (deviceModel.isOnline()) {
                    int name_color = mContext.getResources().getColor(R.color.common_black);
                    mNameTxt.setTextColor(name_color);
                } else {
                    int name_color = mContext.getResources().getColor(R.color.common_gray);
                    mNameTxt.setTextColor(name_color);
                }

                // An earlier bind of this holder may have hidden the label in the offline,
                // no-status branch, so the label is shown again at the start of each bind.
                tv_open_btn.setVisibility(View.VISIBLE);
                // These defaults stand unless a branch overrides them. A run of false hides
                // tv_temp and iv_mode at the end, and mode_res 0 is what iv_mode receives when no
                // mode branch ran.
                String temp = "";
                String temp_unit = "";
                int mode_res = 0;
                boolean run = false;
                // The label text is a fixed English literal, not a string resource; it changes to
                // "On" only when a status reports power.
                String open_text = "Off";
                if (deviceModel.isOnline()) {
                    // Online with no status, the label reads "Off" and the icon is cleared.
                    if (deviceModel.getStatus() == null) {
                        tv_open_btn.setText(open_text);
                        mIcon.setImageDrawable(null);
                    } else if ("0xA1".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        // The instanceof guard leaves status null for a status of any other class;
                        // in that case this branch changes nothing and run stays false.
                        DeHumidification status = null;
                        if (deviceModel.getStatus() instanceof DeHumidification) {
                            status = (DeHumidification) deviceModel.getStatus();
                        }
                        if (status != null) {
                            DeHumidification status_data = (DeHumidification) deviceModel.getStatus();
                            // For 0xA1 the unit is % and the value comes from humidity_set.
                            temp_unit = "%";
                            run = ((DeHumidification) deviceModel.getStatus()).powerMode == 1 ? true : false;
                            tv_open_btn.setText(run ? "On" : open_text);
                            // As in SelectDeviceRVAdapter, the icon needs a DeHumiFunctions from
                            // getB5, and isDM picks the dm or dehu pair. Without it the icon is
                            // cleared, while the label and setpoint are still filled.
                            if (deviceModel.getB5() != null && deviceModel.getB5() instanceof DeHumiFunctions) {
                                if (deviceModel.isDM()) {
                                    mIcon.setImageResource(run ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                                } else {
                                    mIcon.setImageResource(run ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                                }
                            } else {
                                mIcon.setImageDrawable(null);
                            }
                            // Removing ".0" trims a whole-number value, so a value printed as 55.0
                            // becomes "55" and, with the unit added, shows as "55%".
                            temp = String.valueOf(status_data.humidity_set).replace(".0", "");
                            // setMode values 1 to 4 map to the a, c, ai and dc drawables; any
                            // other value falls back to the same drawable as mode 2.
                            if (status_data.setMode == 1) {
                                mode_res = R.drawable.main_dehu_mode_a;
                            } else if (status_data.setMode == 2) {
                                mode_res = R.drawable.main_dehu_mode_c;
                            } else if (status_data.setMode == 3) {
                                mode_res = R.drawable.main_dehu_mode_ai;
                            } else if (status_data.setMode == 4) {
                                mode_res = R.drawable.main_dehu_mode_dc;
                            } else {
                                mode_res = R.drawable.main_dehu_mode_c;
                            }
                        }
                    } else if ("0xAC".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        DeviceStatus status = null;
                        if (deviceModel.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) deviceModel.getStatus();
                        }
                        // When the model has no Express, binding attaches a new one, so displaying
                        // the cell changes the device object. The setpoint and mode below come
                        // from that Express, not from the DeviceStatus.
                        if (deviceModel.getExpress() == null) {
                            deviceModel.setExpress(new Express());
                        }
                        Express data = deviceModel.getExpress();
                        if (status != null) {
                            // Here the DeviceStatus supplies only the power state and the
                            // temperature unit.
                            run = status.powerStatus == 1 ? true : false;
                            tv_open_btn.setText(run ? "On" : open_text);
                            mIcon.setImageResource(run ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
                            temp = String.valueOf(data.getTemperature()).replace(".0", "");
                            // A tempUnit of 0 gives ℃ and any other value gives ℉; for example, a
                            // temperature of 24.0 with tempUnit 0 shows as 24℃.
                            temp_unit = status.tempUnit == 0 ? "℃" : "℉";

                            // Express modes 4, 1, 5 and 3 map to the he, a, f and hu drawables;
                            // any other mode, including 2, shows main_ac_mode_c.
                            if (data.getMode() == 4) {
                                mode_res = R.drawable.main_ac_mode_he;
                            } else if (data.getMode() == 1) {
                                mode_res = R.drawable.main_ac_mode_a;
                            } else if (data.getMode() == 5) {
                                mode_res = R.drawable.main_ac_mode_f;
                            } else if (data.getMode() == 3) {
                                mode_res = R.drawable.main_ac_mode_hu;
                            } else {
                                mode_res = R.drawable.main_ac_mode_c;
                            }

                        }
                    } else if ("0xC3".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        DeviceStatus status = null;
                        if (deviceModel.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) deviceModel.getStatus();
                        }
                        // For 0xC3 only the label and the icon are set, and temp and mode_res keep
                        // their defaults. A running device therefore shows tv_temp with empty text
                        // and passes resource 0 to iv_mode.
                        if (status != null) {
                            run = status.powerStatus == 1 ? true : false;
                            tv_open_btn.setText(run ? "On" : open_text);
                            mIcon.setImageResource(run ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
                        }
                    }
                } else {
                    // Offline cells get a fixed offline icon for each known type, whatever the
                    // status says.
                    if ("0xA1".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_dehu_offline);
                    } else if ("0xAC".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_air_offline);
                    } else if ("0xC3".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        mIcon.setImageResource(R.drawable.main_icon_atw_offline);
                    }

                    // With no status the label is hidden. With a status, only the label text and
                    // run are derived from it.
                    if (deviceModel.getStatus() == null) {
                        tv_open_btn.setVisibility(View.GONE);
                    } else if ("0xA1".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        DeHumidification status = null;
                        if (deviceModel.getStatus() instanceof DeHumidification) {
                            status = (DeHumidification) deviceModel.getStatus();
                        }
                        if (status != null) {
                            // The offline branches never fill temp, temp_unit or mode_res. A
                            // status that reports power still sets run, which makes tv_temp and
                            // iv_mode visible with the empty default text and mode_res 0.
                            run = ((DeHumidification) deviceModel.getStatus()).powerMode == 1 ? true : false;
                            tv_open_btn.setText(run ? "On" : open_text);
                        }
                    } else if ("0xAC".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        DeviceStatus status = null;
                        if (deviceModel.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) deviceModel.getStatus();
                        }
                        if (status != null) {
                            run = status.powerStatus == 1 ? true : false;
                            tv_open_btn.setText(run ? "On" : open_text);
                        }
                    } else if ("0xC3".toUpperCase().equals(deviceModel.getType().toUpperCase())) {
                        DeviceStatus status = null;
                        if (deviceModel.getStatus() instanceof DeviceStatus) {
                            status = (DeviceStatus) deviceModel.getStatus();
                        }
                        if (status != null) {
                            run = status.powerStatus == 1 ? true : false;
                            tv_open_btn.setText(run ? "On" : open_text);
                        }
                    }

                }

                // run alone decides whether the setpoint and mode views are visible, in every
                // branch, online or offline.
                if (run) {
                    tv_temp.setVisibility(View.VISIBLE);
                    iv_mode.setVisibility(View.VISIBLE);
                } else {
                    tv_temp.setVisibility(View.GONE);
                    iv_mode.setVisibility(View.GONE);
                }

                // Text and image are written even when the views are hidden; for example, an 0xA1
                // cell with run false still writes "55%" into the hidden tv_temp.
                tv_temp.setText(temp + temp_unit);
                iv_mode.setImageResource(mode_res);
            }
        }

        @Override
        public void bindDiffData(Device deviceModel, Bundle diffPart, int position, int count) {

        }
    }


    /**
     * Called with the cell's Device when rl_root is tapped; a null entry is passed on as null.
     */
    public interface OnItemClickListener {
        void OnItemClick(Device deviceModel);
    }

    /**
     * Called with the cell's Device when iv_delect is tapped.
     */
    public interface OnDelectBtnClickListener {
        void OnDelectBtnClick(Device deviceModel);
    }

}
