/*
 * Binds a list of Schedule timers to list rows, each showing a mode icon, a mode line, the local
 * time, a repeat line, an optional label and a switch image. getView picks icons and text from the
 * schedule's type, mode, switcher, status, wind and temperature: type 0 uses one set of mode names
 * and icons, and other types use a second set with the value shown as a percent. The hour format
 * is read from shared preferences on construction and on every notifyDataSetChanged. The
 * temperature unit comes from the global Content.currstatus on each bind. Switch taps go to one
 * shared listener, which finds its schedule in the view tag.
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

public class ScheduleAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    /**
     * Held by reference with no copy and must be non-null, since getCount and getItem use it
     * directly; edits to it appear only after notifyDataSetChanged.
     */
    List<Schedule> mScheduleList;
    Context mContext;
    View.OnClickListener mOnClickListener;

    /**
     * The stored boolean under this key is negated into is24Hours, so a stored true gives 12-hour
     * time.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";

    /**
     * Cached for every getView; refreshed only in the constructor and in notifyDataSetChanged.
     */
    boolean is24Hours = false;

    public ScheduleAdapter(Context context, List<Schedule> scheduleList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mScheduleList = scheduleList;

        is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(mContext, IS_12H_KEY, "0");
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.mScheduleList = scheduleList;
        notifyDataSetChanged();
    }

    /**
     * Re-reads the hour format before the base call, so rows redrawn by this notification already
     * use a changed setting.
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Kept in the row's tag so findViewById runs only when a row is inflated, not on each rebind.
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
        // With no recycled row a new one is inflated; otherwise the row and holder are reused, so
        // every view below must be set on every bind or values from an earlier schedule remain.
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


        // Type 0 maps modes 2 to 5 to cool, dry, heat and fan and anything else to auto; other
        // types map 2, 3, 4 and 1 to their own names and anything else to the running text.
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
            if (schedule.getMode() == 2) {
                strMode = mContext.getString(R.string.Continuous_Mode);
            } else if (schedule.getMode() == 3) {
                strMode = mContext.getString(R.string.Smart_Mode);
            } else if (schedule.getMode() == 4) {
                strMode = mContext.getString(R.string.dry_clothes_Mode);
            } else if (schedule.getMode() == 1) {
                strMode = mContext.getString(R.string.schedule_dh_dehumidify);
            } else {
                strMode = mContext.getString(R.string.Running);
            }
        }


        // For type 0, status 2 selects the normal icons and any other status the "_off" variants;
        // in both, switcher 2 or 4 shows the mode icon and any other switcher the device-off icon.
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
            // Other types ignore status; modes outside 1 to 4 reuse the mode 2 icon.
            if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
                if (schedule.getMode() == 1) {
                    holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_a);
                } else if (schedule.getMode() == 2) {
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
            // Values of 50 or less are taken as Celsius, converted and truncated: 26 gives 26 ×
            // 1.8 + 32 = 78.8, shown as "78°F"; values above 50 only get the suffix.
            if (Content.currstatus != null && Content.currstatus.tempUnit == 1) {
                if (schedule.getTemperature() <= 50) {
                    double temp = schedule.getTemperature();
                    temp = temp * 1.8 + 32;
                    tempDes = String.valueOf((int) temp);
                }
                tempDes += "°F";
            } else if (Content.currstatus != null && Content.currstatus.tempUnit == 0) {
                // Values above 50 are taken as Fahrenheit: 77 gives (77 − 32) / 1.8 = 25, shown as
                // "25°C". With currstatus null or another unit, the bare number is shown with no
                // suffix.
                if (schedule.getTemperature() > 50) {
                    double temp = schedule.getTemperature() - 32;
                    temp = temp / 1.8;
                    tempDes = String.valueOf((int) temp);
                }
                tempDes += "°C";
            }
        } else {
            tempDes = schedule.getTemperature() + "%";
        }

        String tempWind = "";
        // 1 low, 2 medium, 3 high, any other value auto.
        if (schedule.getWind() == 1)
            tempWind = mContext.getString(R.string.Low);
        else if (schedule.getWind() == 2)
            tempWind = mContext.getString(R.string.schedule_medium);
        else if (schedule.getWind() == 3)
            tempWind = mContext.getString(R.string.High);
        else
            tempWind = mContext.getString(R.string.Auto);

        // Switcher 2 or 4 builds the line from mode, value and wind; any other switcher shows only
        // the shutdown text.
        if (schedule.getSwitcher() == 2 || schedule.getSwitcher() == 4) {
            // Type 1 shows the percent only for mode 1, such as mode, "50%" and wind; types other
            // than 0 and 1 take the branch below with their own names and percent value.
            if (schedule.getType() == 1) {
                if (schedule.getMode() == 1) {
                    holder.tv_mode.setText(strMode + " " + tempDes + " " + tempWind);
                } else {
                    holder.tv_mode.setText(strMode + " " + tempWind);
                }
            } else {
                // Mode 5 leaves out the value, modes 3 and 1 leave out the wind, and the rest show
                // all three parts.
                if (schedule.getMode() == 5) {
                    holder.tv_mode.setText(strMode + " " + tempWind);
                } else if (schedule.getMode() == 3 || schedule.getMode() == 1) {
                    holder.tv_mode.setText(strMode + " " + tempDes);
                } else {
                    holder.tv_mode.setText(strMode + " " + tempDes + " " + tempWind);
                }
            }
        } else {
            holder.tv_mode.setText(mContext.getResources().getString(R.string.shutdown));
        }

        // The stored time passes through TimerUtil.toLOCALTime, then is formatted with the cached
        // hour setting.
        holder.mTimeTxt.setText(TimerUtil.getTimeStr(is24Hours, TimerUtil.toLOCALTime(schedule.getTime())));

        // An empty label clears the text so a recycled row keeps no old label.
        if (StringUtils.isNotEmpty(schedule.getLabel())) {
            holder.mLabelTxt.setText("," + schedule.getLabel());
        } else {
            holder.mLabelTxt.setText("");
        }

        String repeatStr = "";

        // Only repeat value 2 formats the week field through TimerUtil.getWeekStr; every other
        // value shows the one-time text.
        if (2 == schedule.getRepeat()) {
            repeatStr = TimerUtil.getWeekStr(mInflater.getContext(), schedule.getWeek());
        } else {
            repeatStr = mContext.getResources().getString(R.string.Once);//取消为不重复定时
        }

        holder.mRepeatTxt.setText(repeatStr);

        if (schedule.getStatus() == 2) {
            holder.mSwitchButton.setImageResource(R.drawable.switch_on);
        } else {
            holder.mSwitchButton.setImageResource(R.drawable.switch_off);
        }

        // The tag lets the shared listener tell which schedule was tapped; it is reset on each
        // bind because rows are recycled.
        holder.mSwitchButton.setTag(schedule);
        holder.mSwitchButton.setOnClickListener(getOnClickListener());

        return view;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * The listener is read during binding, so set it before the list is shown or call
     * notifyDataSetChanged afterwards.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
