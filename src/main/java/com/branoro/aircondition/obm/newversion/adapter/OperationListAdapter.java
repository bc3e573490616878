/*
 * Lists the result of an operation sent to several devices. Each row shows the device icon and
 * name, the on or off action, the mode, fan and set-point values sent, and a success or failure
 * badge. The badge comes from one flag fixed at construction, so every row shows the same outcome.
 * Rows take one path when applianceType is "AC" and another path for every other type. The string
 * command fields are parsed to ints for the Utils formatting helpers. The run flag is applied
 * last, so its visibility settings override the earlier mode-based ones.
 */
package com.branoro.aircondition.obm.newversion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.beans.DeviceModel;
import com.branoro.aircondition.obm.tools.Utils;

import java.util.List;

public class OperationListAdapter extends BaseAdapter {

    private List<DeviceModel> datas;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Applies to the whole list: every row shows the success or the failure badge and text.
     */
    private boolean isSuccess;

    public interface OnExecuteBtnClickListener {
        void OnExecuteBtnClick(View v);
    }


    public OperationListAdapter(Context context, List<DeviceModel> infoList, boolean isSuccess) {
        setInfoList(infoList);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.isSuccess = isSuccess;
    }

    @Override
    public int getCount() {
        if (getInfoList() != null) {
            return getInfoList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (getInfoList() != null) {
            return getInfoList().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Uses the same recycle pattern as other BaseAdapter lists: a view is inflated only when
        // none is passed in, and the holder is otherwise read back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.operation_list_item, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            holder.tv_mode = convertView.findViewById(R.id.tv_mode);
            holder.tv_wind = convertView.findViewById(R.id.tv_wind);
            holder.tv_temp = convertView.findViewById(R.id.tv_temp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceModel model = (DeviceModel) getItem(position);

        // The status is set before the null check, so even a null item's row shows the shared
        // outcome.
        if(isSuccess){
            holder.tv_status.setText(mContext.getResources().getString(R.string.succeed));
            holder.tv_status.setTextColor(Color.parseColor("#649AFF"));
            holder.iv_status.setBackgroundResource(R.drawable.icon_operation_success);
        } else{
            holder.tv_status.setText(mContext.getResources().getString(R.string.fail));
            holder.tv_status.setTextColor(Color.parseColor("#E15858"));
            holder.iv_status.setBackgroundResource(R.drawable.icon_operation_error);
        }

        if(model!=null){
            // applianceType must be non-null because equals is called on it; every value other
            // than "AC" falls to the dehumidifier branch.
            if (model.applianceType.equals("AC")) {
                holder.iv_icon.setImageResource(R.drawable.main_icon_air_on);
                // tempSet and mode must be decimal integer strings, since Integer.valueOf throws
                // NumberFormatException otherwise.
                holder.tv_temp.setText(Utils.intTemperatureToStrTemperature(Integer.valueOf(model.cmd.tempSet)));
                holder.tv_mode.setText(Utils.intAICModeToStrMode(mContext, Integer.valueOf(model.cmd.mode)));

                // Fan speed is shown only for AC modes "2", "4" and "5". Wind "20" maps to Low,
                // "40" to Medium and "80" to High; any other value, such as "60", shows Auto. The
                // initial "Medium" is always overwritten.
                if (model.cmd.mode.equals("2") || model.cmd.mode.equals("4") || model.cmd.mode.equals("5")) {
                    String wind = "Medium";
                    if (model.cmd.wind.equals("20")) {
                        wind = "Low";
                    } else if (model.cmd.wind.equals("40")) {
                        wind = "Medium";
                    } else if (model.cmd.wind.equals("80")) {
                        wind = "High";
                    } else {
                        wind = "Auto";
                    }
                    holder.tv_wind.setText(wind);
                } else {
                    holder.tv_wind.setText("");
                }

                // For AC, mode "5" hides the set point; the run check below can make it visible
                // again.
                if (model.cmd.mode.equals("5")) {
                    holder.tv_temp.setVisibility(View.GONE);
                } else {
                    holder.tv_temp.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_icon.setImageResource(R.drawable.main_icon_dehu_on);
                // The value is not parsed here; it is shown as-is with a percent sign, so "50"
                // displays as "50%".
                holder.tv_temp.setText(model.cmd.tempSet+ "%");
                holder.tv_mode.setText(Utils.intDEHUModeToStrMode(mContext, Integer.valueOf(model.cmd.mode)));

                // Uses the same wind mapping as the AC branch, but only for dehumidifier modes "1"
                // and "4".
                if (model.cmd.mode.equals("1") || model.cmd.mode.equals("4")) {
                    String wind = "Medium";
                    if (model.cmd.wind.equals("20")) {
                        wind = "Low";
                    } else if (model.cmd.wind.equals("40")) {
                        wind = "Medium";
                    } else if (model.cmd.wind.equals("80")) {
                        wind = "High";
                    } else {
                        wind = "Auto";
                    }

                    holder.tv_wind.setText(wind);
                } else {
                    holder.tv_wind.setText("");
                }

                // Modes "2" and "3" hide the humidity set point, subject to the run check below.
                if (model.cmd.mode.equals("2") || model.cmd.mode.equals("3")) {
                    holder.tv_temp.setVisibility(View.GONE);
                } else {
                    holder.tv_temp.setVisibility(View.VISIBLE);
                }
            }

            // A null or empty name clears the text, so a recycled row does not keep the previous
            // device's name.
            if (!TextUtils.isEmpty(model.applianceName)) {
                holder.tv_name.setText(model.applianceName);
            } else {
                holder.tv_name.setText("");
            }


            // Only run equal to "1" counts as a turn-on. In that case mode, wind and temperature
            // are all set visible, which overrides the mode-based GONE set above. Any other run
            // value hides all three.
            if (!TextUtils.isEmpty(model.cmd.run) && model.cmd.run.equals("1")) {
                holder.tv_action.setText(mContext.getResources().getString(R.string.action_turn_on));
                holder.tv_mode.setVisibility(View.VISIBLE);
                holder.tv_wind.setVisibility(View.VISIBLE);
                holder.tv_temp.setVisibility(View.VISIBLE);
            } else {
                holder.tv_action.setText(mContext.getResources().getString(R.string.action_turn_off));
                holder.tv_mode.setVisibility(View.GONE);
                holder.tv_wind.setVisibility(View.GONE);
                holder.tv_temp.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's child views; it is stored in the row view's tag.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_action;
        TextView tv_status;
        ImageView iv_status;
        TextView tv_mode;
        TextView tv_wind;
        TextView tv_temp;
    }

    public List<DeviceModel> getInfoList() {
        return datas;
    }

    /**
     * Only replaces the reference; rows refresh after notifyDataSetChanged.
     */
    public void setInfoList(List<DeviceModel> infoList) {
        this.datas = infoList;
    }
}
