/*
 * Supplies the rows of a menu list, each an icon with a text label, built from a list of Menu
 * items. getView reuses recycled row views through a ViewHolder kept in the view's tag. It builds
 * a drawable name from the item's type and status and resolves it by name at runtime. Icon taps go
 * to the optional listener along with the row position. The list is held by reference and may be
 * null, in which case the adapter reports no rows.
 */
package com.branoro.aircondition.obm.newversion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.beans.Menu;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every inflated row.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * May be null; getCount then reports 0, so getView is never asked for a row.
     */
    private List<Menu> mInfoList;

    private Context mContext;

    /**
     * May be null, in which case icon taps are ignored; it is read at tap time, so setting it
     * later takes effect on existing rows.
     */
    private OnIconClickListener mOnIconClickListener;

    public MenuAdapter(Context context, List<Menu> infoList, OnIconClickListener onIconClickListener) {
        setInfoList(infoList);
        // Kept for resource lookups and for the package name passed to getIdentifier in getView.
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        setOnIconClickListener(onIconClickListener);
    }

    @Override
    public int getCount() {
        if(getInfoList() != null) {
            return getInfoList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(getInfoList() != null) {
            // The position must be between 0 and size-1, since List.get throws outside that range.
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

        // A view is inflated only when the list has none to recycle; otherwise the holder saved in
        // the tag avoids repeated findViewById calls.
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_menu_item, null);
            holder = new ViewHolder();
            holder.mTagTxt = (TextView) convertView.findViewById(R.id.tag);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.mTempLayout = convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Menu menu = (Menu) getItem(position);

        // Drawable name gets a suffix for the disabled state or the current mode
        String iconName = "ac_menu_"+menu.getTypeStr();
        // Example: type "fan" with powerStatus 0 gives "ac_menu_fan_dis", but "clean" never takes
        // the disabled suffix. An item that is on, or a "favorite", with mode 2 gives
        // "ac_menu_fan_c"; a mode outside 1 to 6 adds no suffix.
        if((menu.getStatus() != null && menu.getStatus().powerStatus == 0) && !"clean".equals(menu.getTypeStr())){
            iconName = iconName+"_dis";
        }else if((menu.isOn() || menu.getTypeStr().equals("favorite")) && menu.getStatus() != null){
            if(menu.getStatus().mode == 2){
                iconName = iconName+"_c";
            }else if(menu.getStatus().mode == 4){
                iconName = iconName+"_h";
            }else if(menu.getStatus().mode == 1){
                iconName = iconName+"_a";
            }else if(menu.getStatus().mode == 3 || menu.getStatus().mode == 6){
                iconName = iconName+"_d";
            }else if(menu.getStatus().mode == 5){
                iconName = iconName+"_f";
            }
        }

        // The name is resolved at runtime, so each type and suffix combination needs a drawable of
        // exactly that name; getIdentifier returns 0 when none exists.
        holder.mIcon.setImageResource(mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName()));

        holder.mTagTxt.setText(menu.getTagTxt());
        // This applies the same powerStatus test as the icon but without the "clean" exception, so
        // a "clean" row keeps its normal icon while its label takes the disabled colour.
        holder.mTagTxt.setTextColor(mContext.getResources().getColor(((menu.getStatus() != null && menu.getStatus().powerStatus == 0) ? R.color.ac_menu_dis_txt_color : R.color.black)));
        // A new listener is attached on every bind, so a recycled view reports the position it
        // currently shows.
        holder.mIcon.setOnClickListener(v -> {
            if(mOnIconClickListener != null)
                mOnIconClickListener.onIconClick(v, position);
        });

        return convertView;
    }

    public interface OnIconClickListener{
        void onIconClick(View v, int position);
    }

    public List<Menu> getInfoList() {
        return mInfoList;
    }

    /**
     * Only replaces the reference; the list redraws after the caller invokes notifyDataSetChanged.
     */
    public void setInfoList(List<Menu> infoList) {
        this.mInfoList = infoList;
    }

    public OnIconClickListener getOnIconClickListener() {
        return mOnIconClickListener;
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.mOnIconClickListener = onIconClickListener;
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag.
     */
    static class ViewHolder{
        ImageView mIcon;
        TextView mTagTxt;
        View mTempLayout;
    }
}
