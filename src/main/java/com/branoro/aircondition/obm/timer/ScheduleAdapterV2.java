/*
 * Fills an Android list with one row per Schedule timer: mode icon, mode text, local time, repeat
 * text, optional label and an on/off switch image. getView chooses every resource and string from
 * the schedule's type, mode, switcher, status, wind and temperature: type 0 has one set of names
 * and icons, and any other type has a second set with a percent value. The 12/24-hour choice comes
 * from shared preferences at construction and again on each notifyDataSetChanged. The temperature
 * unit is read from the global Content.currstatus while binding. All switch taps reach a single
 * listener that finds the schedule in the tapped view's tag.
 */
package com.branoro.aircondition.obm.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.TimerUtil;
import com.branoro.cons.Content;

import java.util.List;

public class ScheduleAdapterV2 extends BaseAdapter {

    LayoutInflater mInflater;
    /**
     * Not copied and must be non-null; getCount and getItem read it directly, and changes made by
     * the caller show after notifyDataSetChanged.
     */
    List<Schedule> mScheduleList;
    Context mContext;
    View.OnClickListener mOnClickListener;

    /**
     * The flag saved under this key is inverted into is24Hours, so a saved true means 12-hour
     * display.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";

    /**
     * Used by every getView; updated only by the constructor and notifyDataSetChanged.
     */
    boolean is24Hours = false;

    public ScheduleAdapterV2(Context context, List<Schedule> scheduleList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mScheduleList = scheduleList;

        is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(mContext, IS_12H_KEY, "0");
    }

    /**
     * Replaces the reference and rebinds all visible rows.
     */
    public void setScheduleList(List<Schedule> scheduleList) {
        this.mScheduleList = scheduleList;
        notifyDataSetChanged();
    }

    /**
     * Updating the flag before super.notifyDataSetChanged means rows redrawn by this call already
     * see a changed hour setting.
     */
    @Override
    public void notifyDataSetChanged() {
        //每次更新刷新时间格式
        is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(mContext, IS_12H_KEY, "0");

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mScheduleList.size();
    }

    @Override
    public Schedule getItem(int position) {
        return mScheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items are added or removed.
        return position;
    }

    /**
     * Stored in each row's tag so child views are looked up once per inflated row.
     */
    private class Holder {
        TextView tv_mode;
        TextView mTimeTxt;
        TextView mRepeatTxt;
        TextView mLabelTxt;
        ImageView mSwitchButton;
        ImageView iv_mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        String strMode = "";
        // A recycled row comes back with its holder in the tag; because of reuse, each view below
        // is set on every bind so no earlier schedule's values remain.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.activity_schedule_item_v2, null);
            holder = new Holder();
            holder.iv_mode = (ImageView) view.findViewById(R.id.iv_mode);
            holder.tv_mode = (TextView) view.findViewById(R.id.tv_mode);
            holder.mTimeTxt = (TextView) view.findViewById(R.id.time);
            holder.mRepeatTxt = (TextView) view.findViewById(R.id.repeat);
            holder.mLabelTxt = (TextView) view.findViewById(R.id.label);
            holder.mSwitchButton = (ImageView) view.findViewById(R.id.switch_button);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }

        Schedule schedule = getItem(position);


        if (schedule.getType() == 0) {
            if (schedule.getMode() == 2) {
                strMode = mContext.getString(R.string.COOL);
            } else if (schedule.getMode() == 3) {
                strMode = mContext.getString(R.string.DRY);
            } else if (schedule.getMode() == 4) {
                strMode = mContext.getString(R.string.HEAT);
            } else if (schedule.getMode() == 5) {
                strMode = mContext.getString(R.string.FAN);
            } else {
                strMode = mContext.getString(R.string.AUTO);
            }
        } else {
            // For non-zero types modes 2, 3 and 4 get their own names; mode 1 and all others show
            // the running text.
            if (schedule.getMode() == 2) {
                strMode = mContext.getString(R.string.Continuous_Mode);
            } else if (schedule.getMode() == 3) {
                strMode = mContext.getString(R.string.Smart_Mode);
            } else if (schedule.getMode() == 4) {
                strMode = mContext.getString(R.string.dry_clothes_Mode);
            }  else {
                strMode = mContext.getString(R.string.Running);
            }
        }


        // For type 0, status 2 picks the normal icons and any other status the "_off" variants;
        // switcher 2 or 4 picks the mode icon, otherwise the device-off icon.
        if (schedule.getType() == 0) {
            if (schedule.getStatus() == 2)    //开机
            {
                if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
                    if (schedule.getMode() == 2) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_cool);
                    } else if (schedule.getMode() == 3) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_dry);
                    } else if (schedule.getMode() == 4) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_heat);
                    } else if (schedule.getMode() == 5) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_fan);
                    } else {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_auto);
                    }
                } else {
                    holder.iv_mode.setBackgroundResource(R.drawable.device_off);
                }
            } else    //关机
            {
                if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
                    if (schedule.getMode() == 2) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_cool_off);
                    } else if (schedule.getMode() == 3) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_dry_off);
                    } else if (schedule.getMode() == 4) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_heat_off);
                    } else if (schedule.getMode() == 5) {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_fan_off);
                    } else {
                        holder.iv_mode.setBackgroundResource(R.drawable.mode_auto_off);
                    }
                } else {
                    holder.iv_mode.setBackgroundResource(R.drawable.device_off_off);
                }
            }
        } else {
			//湿度实时
			if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
                // Status is not checked here; mode 1 and modes outside 2 to 4 share the mode 2
                // icon.
                if (schedule.getMode() == 2) {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_c);
                } else if (schedule.getMode() == 3) {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_ai);
                } else if (schedule.getMode() == 4) {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_dc);
                } else {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_c);
                }
            } else {
                holder.iv_mode.setBackgroundResource(R.drawable.device_off_off);
            }
        }

        String tempDes = "";

        if (schedule.getType() == 0) {
            tempDes = schedule.getTemperature() + "";
            // Values of 50 or less count as Celsius and are converted then truncated: 20 gives 20
            // × 1.8 + 32 = 68, shown as "68°F"; larger values keep their number.
            if (Content.currstatus != null && Content.currstatus.tempUnit == 1) {
                if (schedule.getTemperature() <= 50) {
                    double temp = schedule.getTemperature();
                    temp = temp * 1.8 + 32;
                    tempDes = String.valueOf((int) temp);
                }
                tempDes += "°F";
            } else if (Content.currstatus != null && Content.currstatus.tempUnit == 0) {
                // Values above 50 count as Fahrenheit: 80 gives (80 − 32) / 1.8 ≈ 26.67, shown as
                // "26°C". With no currstatus or another unit code, no suffix is added.
                if (schedule.getTemperature() > 50) {
                    double temp = schedule.getTemperature() - 32;
                    temp = temp / 1.8;
                    tempDes = String.valueOf((int) temp);
                }
                tempDes += "°C";
            }
        } else {
            // Non-zero types show the raw value as a percent.
            tempDes = schedule.getTemperature() + "%";
        }

        // 1 low, 2 medium, 3 high, anything else auto.
        String tempWind = "";
        if (schedule.getWind() == 1)
            tempWind = mContext.getString(R.string.Low);
        else if (schedule.getWind() == 2)
            tempWind = mContext.getString(R.string.schedule_medium);
        else if (schedule.getWind() == 3)
            tempWind = mContext.getString(R.string.High);
        else
            tempWind = mContext.getString(R.string.Auto);

        // Only switcher 2 or 4 shows settings; any other value shows the shutdown text.
        if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
            if (schedule.getType() == 1) {
                // Type 1 joins parts with "." rather than a space: modes 2 and 3 show name and
                // wind, mode 1 shows name and percent, and other modes show name, percent and
                // wind.
                if (schedule.getMode() == 2 || schedule.getMode() == 3) {
                    holder.tv_mode.setText(strMode + "." + tempWind);
                } else {
                    if (schedule.getMode() == 3 || schedule.getMode() == 1) {
                        holder.tv_mode.setText(strMode + "." + tempDes);
                    } else {
                        holder.tv_mode.setText(strMode + "." + tempDes + " " + tempWind);
                    }
                }
            } else {
                // Type 0 and types other than 1 land here with a space separator; for type 0 with
                // unit code 1, mode 2 at 26 shows the cool name, "78°F" and the wind.
                if (schedule.getMode() == 5) {
                	///风扇
                    holder.tv_mode.setText(strMode + " " + tempWind);
                }

                else if (schedule.getMode() == 3 || schedule.getMode() == 1) {
                	//智能舒适 除湿（湿度实时）
                    holder.tv_mode.setText(strMode + " " + tempDes);
                } else {
                	//其他
                    holder.tv_mode.setText(strMode + " " + tempDes + " " + tempWind);
                }
            }
        } else {
            holder.tv_mode.setText(mContext.getResources().getString(R.string.shutdown));
        }

        // TimerUtil.toLOCALTime converts the stored time first; getTimeStr then applies the cached
        // hour format.
        holder.mTimeTxt.setText(TimerUtil.getTimeStr(is24Hours, TimerUtil.toLOCALTime(schedule.getTime())));

        // Clearing an empty label keeps a recycled row from showing the previous schedule's label.
        if (StringUtils.isNotEmpty(schedule.getLabel())) {
            holder.mLabelTxt.setText("," + schedule.getLabel());
        } else {
            holder.mLabelTxt.setText("");
        }

        String repeatStr = "";

        // Repeat value 2 turns the week field into text through TimerUtil.getWeekStr; any other
        // value shows the one-time string.
        if (2 == schedule.getRepeat()) {
            repeatStr = TimerUtil.getWeekStr(mInflater.getContext(), schedule.getWeek());
        } else {
            repeatStr = mContext.getResources().getString(R.string.Once);//取消为不重复定时
        }

        holder.mRepeatTxt.setText(repeatStr);

        // Status 2 shows the switch as on; every other status shows it as off.
        if (schedule.getStatus() == 2) {
            holder.mSwitchButton.setImageResource(R.drawable.switch_on);
        } else {
            holder.mSwitchButton.setImageResource(R.drawable.switch_off);
        }

        // The listener gets the tapped schedule from this tag; it is set on every bind since rows
        // are reused.
        holder.mSwitchButton.setTag(schedule);
        holder.mSwitchButton.setOnClickListener(getOnClickListener());

        return view;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Rows pick the listener up only when bound, so set it before showing the list or call
     * notifyDataSetChanged after.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
