/*
 * Binds a list of DeviceModel entries into cells of a scene-editing grid, one ItemViewHolder per
 * cell, all inflated from a single layout. Each bind picks one of three panels: the add cell when
 * isAdd is set, otherwise the normal or offline panel chosen by isOnline. The normal and offline
 * panels are filled with the name, power icon, setpoint text and mode image from the model's cmd
 * fields. Taps on a cell go to the listener given to the constructor. Taps on either delete icon
 * go to the listener set later through setOnDelectBtnClickListener, which must be in place before
 * a delete icon is tapped.
 */
package com.branoro.aircondition.obm.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.newversion.beans.DeviceModel;
import com.branoro.aircondition.obm.tools.Utils;

import java.util.List;

public class EditSceneRVAdapter extends BaseAdapter<DeviceModel, EditSceneRVAdapter.ItemViewHolder> {

    /**
     * Used for string lookups and passed to the Utils helpers that build the mode image.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * This field is read when a delete icon is tapped, not when the row is bound, so a listener
     * set after binding still receives clicks from rows already on screen.
     */
    private OnDelectBtnClickListener onDelectBtnClickListener;

    public EditSceneRVAdapter(Context context, List<DeviceModel> list, OnItemClickListener listener) {
        mContext = context;
        // Hands the first rows to BaseAdapter.submitList; the list parameter is not kept as a
        // field of this class.
        this.submitList(list);
        onItemClickListener = listener;
    }

    public void setOnDelectBtnClickListener(OnDelectBtnClickListener onDelectBtnClickListener) {
        this.onDelectBtnClickListener = onDelectBtnClickListener;
    }

    @Override
    public EditSceneRVAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type i gets the same grid-cell layout; attachToRoot is false because the list
        // attaches the cell itself.
        View itemView = getLayoutInflater(viewGroup).inflate(R.layout.layout_name_the_scene_grid_item, viewGroup, false);
        return new EditSceneRVAdapter.ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends BaseViewHolder<DeviceModel> {

        private RelativeLayout rl_root;
        /**
         * rl_normal, rl_add and rl_offline are alternative panels; after a bind of a non-null
         * model exactly one of them is visible.
         */
        private RelativeLayout rl_normal;
        private RelativeLayout rl_add;
        private RelativeLayout rl_offline;
        private TextView mNameTxt;
        private TextView name_offline;
        private TextView tv_open_btn;
        private TextView tv_temp;
        private ImageView iv_mode;
        private ImageView mIcon;
        private ImageView icon_offline;
        private ImageView iv_delect;
        private ImageView iv_delect_offline;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            this.rl_normal = (RelativeLayout) itemView.findViewById(R.id.rl_normal);
            this.rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);
            this.rl_offline = (RelativeLayout) itemView.findViewById(R.id.rl_offline);
            this.mNameTxt = (TextView) itemView.findViewById(R.id.name);
            this.name_offline = (TextView) itemView.findViewById(R.id.name_offline);
            this.tv_open_btn = (TextView) itemView.findViewById(R.id.tv_open_btn);
            this.tv_temp = (TextView) itemView.findViewById(R.id.tv_temp);
            this.iv_mode = (ImageView) itemView.findViewById(R.id.iv_mode);
            this.mIcon = (ImageView) itemView.findViewById(R.id.icon);
            this.icon_offline = (ImageView) itemView.findViewById(R.id.icon_offline);
            this.iv_delect = (ImageView) itemView.findViewById(R.id.iv_delect);
            this.iv_delect_offline = (ImageView) itemView.findViewById(R.id.iv_delect_offline);
        }

        @Override
        public void bindDataFully(DeviceModel deviceModel, int position, int count) {
            // These listeners are set before the null check, so a null entry still reports clicks
            // and passes null to the listener.
            rl_root.setOnClickListener(v -> onItemClickListener.OnItemClick(deviceModel));
            iv_delect.setOnClickListener(v -> onDelectBtnClickListener.OnDelectBtnClick(deviceModel));
            iv_delect_offline.setOnClickListener(v -> onDelectBtnClickListener.OnDelectBtnClick(deviceModel));
            if (deviceModel != null) {
                if (deviceModel.isAdd) {//添加条目
                    // The add cell shows only rl_add, and none of the device fields are read.
                    rl_normal.setVisibility(View.GONE);
                    rl_add.setVisibility(View.VISIBLE);
                    rl_offline.setVisibility(View.GONE);
                } else {
                    // rl_normal is made visible here, but the isOnline check further down makes
                    // the final choice between the normal and offline panels.
                    rl_normal.setVisibility(View.VISIBLE);
                    rl_add.setVisibility(View.GONE);

                    mNameTxt.setText(deviceModel.applianceName);
                    // The name is written to both panels, so whichever panel the online check
                    // shows already has it.
                    name_offline.setText(deviceModel.applianceName);
                    // Any applianceType other than AC takes the else branch with the dehu
                    // drawables; in both branches the on icon is chosen when cmd.run equals "1".
                    if (deviceModel.applianceType.equals("AC")) {
                        //空调
                        if (deviceModel.cmd.run.equals("1")) {
                            mIcon.setImageResource(R.drawable.main_icon_air_on);
                        } else {
                            mIcon.setImageResource(R.drawable.main_icon_air_off);
                        }
                        // The offline panel always gets the off icon, whatever cmd.run holds.
                        icon_offline.setImageResource(R.drawable.main_icon_air_off);
                        // tempSet and mode must hold integer strings, since Integer.valueOf throws
                        // NumberFormatException otherwise; the parsed values are passed to Utils
                        // to produce the shown text and the mode drawable.
                        tv_temp.setText(Utils.intTemperatureToStrTemperature(Integer.valueOf(deviceModel.cmd.tempSet)));
                        iv_mode.setBackground(Utils.intAICModeToImgMode(mContext, Integer.valueOf(deviceModel.cmd.mode)));
                    } else {
                        //除湿机
                        if (deviceModel.cmd.run.equals("1")) {
                            mIcon.setImageResource(R.drawable.main_icon_dehu_on);
                        } else {
                            mIcon.setImageResource(R.drawable.main_icon_dehu_off);
                        }
                        icon_offline.setImageResource(R.drawable.main_icon_dehu_off);
                        // Unlike the AC branch, tempSet is shown as stored with a percent sign
                        // added, so "55" reads as 55%.
                        tv_temp.setText(deviceModel.cmd.tempSet + "%");
                        iv_mode.setBackground(Utils.intDEHUModeToImgMode(mContext, Integer.valueOf(deviceModel.cmd.mode)));
                    }
                    // The label comes from string resources: R.string.open when cmd.run is "1",
                    // otherwise R.string.close.
                    tv_open_btn.setText(deviceModel.cmd.run.equals("1") ? mContext.getResources().getString(R.string.open) : mContext.getResources().getString(R.string.close));
                    // While the device is not running, the setpoint text and the mode image are
                    // hidden.
                    if (deviceModel.cmd.run.equals("1")) {
                        tv_temp.setVisibility(View.VISIBLE);
                        iv_mode.setVisibility(View.VISIBLE);
                    } else {
                        tv_temp.setVisibility(View.GONE);
                        iv_mode.setVisibility(View.GONE);
                    }
                    if (deviceModel.isOnline) {//在线
                        rl_offline.setVisibility(View.GONE);
                        rl_normal.setVisibility(View.VISIBLE);
                    } else {//离线
                        rl_offline.setVisibility(View.VISIBLE);
                        rl_normal.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void bindDiffData(DeviceModel deviceModel, Bundle diffPart, int position, int count) {

        }
    }


    public interface OnItemClickListener {
        void OnItemClick(DeviceModel deviceModel);
    }

    public interface OnDelectBtnClickListener {
        void OnDelectBtnClick(DeviceModel deviceModel);
    }

}
