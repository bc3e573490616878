/*
 * BaseAdapter supplies the RegionBean rows. setSelectedRegionCode stores one code and redraws
 * every row, and each holder compares that code with its bean's code when it binds.
 */
package com.branoro.aircondition.obm.region;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;

/**
 * The rows of the region list: each region's name, with a check mark on the one whose code was set
 * as selected (the user's present region).
 */
public class RegionAdapter extends BaseAdapter<RegionBean, RegionAdapter.ItemViewHolder> {

    /**
     * Null until set, and while it is null no row shows the check mark.
     */
    private String mSelectedRegionCode;

    public void setSelectedRegionCode(String selectedRegionCode) {
        mSelectedRegionCode = selectedRegionCode;
        // The selection is not part of any RegionBean, so every row is redrawn and the previously
        // checked row loses its mark.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params and the list attaches
        // the row itself.
        return new ItemViewHolder(getLayoutInflater(parent).inflate(R.layout.screens_b_item_region, parent, false));
    }

    class ItemViewHolder extends BaseViewHolder<RegionBean> {

        private final TextView mName;
        private final View mCheck;

        ItemViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.screens_b_region_name);
            mCheck = itemView.findViewById(R.id.screens_b_region_check);
        }

        @Override
        public void bindDataFully(RegionBean data, int position, int itemCount) {
            mName.setText(data.getName());
            // Exact string match: a bean whose code is null never matches, and "84000000" matches
            // only "84000000".
            boolean selected = mSelectedRegionCode != null && mSelectedRegionCode.equals(data.getRegionCode());
            mCheck.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindDiffData(RegionBean data, Bundle payload, int position, int itemCount) {
            // RegionBean gives no change payload, so a partial bind redraws the whole row.
            bindDataFully(data, position, itemCount);
        }
    }
}
