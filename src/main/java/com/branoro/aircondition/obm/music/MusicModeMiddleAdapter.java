/*
 * Shows each music mode as an icon with a name in a list. onCreateViewHolder inflates one row
 * layout per item, and the holder binds a MusicModeMiddleBean's resource id and text into that
 * row.
 */
package com.branoro.aircondition.obm.music;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;

public class MusicModeMiddleAdapter extends BaseAdapter<MusicModeMiddleBean, MusicModeMiddleAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.item_music_middle_mode, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<MusicModeMiddleBean> {

        private ImageView iv_icon;
        private TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bindDataFully(MusicModeMiddleBean data, int payload, int bind) {
            if (data == null) {
                return;
            }
            iv_icon.setBackgroundResource(data.resId);
            tv_name.setText(data.name);
        }

        @Override
        public void bindDiffData(MusicModeMiddleBean data, Bundle payload, int position, int bindType) {

        }
    }
}
