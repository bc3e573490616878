/*
 * Binds scene entries to a list through the project's generic BaseAdapter and BaseViewHolder.
 * isAdd chooses whether a row shows an "add" tile or a named scene with an execute button. Taps on
 * either kind of tile go to one shared View.OnClickListener, and execute taps go to a separate
 * listener. In each case the row's SceneModel is placed in the tapped view's tag, so the handler
 * can read which scene was chosen.
 */
package com.branoro.aircondition.obm.newversion.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.adapter.BaseViewHolder;
import com.branoro.aircondition.obm.newversion.beans.SceneModel;
import com.branoro.aircondition.obm.tools.DebouncingOnClickListener;

import java.util.List;

public class SceneRVAdapter extends BaseAdapter<SceneModel, SceneRVAdapter.ItemViewHolder> {
    /**
     * Checked when a row binds, so it must be set before rows are bound for their execute buttons
     * to be wired.
     */
    private OnExecuteBtnClickListener onExecuteBtnClickListener;
    /**
     * Read at tap time and shared by the add tile and the normal tile; handlers can tell them
     * apart by the view or by the tagged model's isAdd.
     */
    private View.OnClickListener mOnClickListener;


    public SceneRVAdapter(List<SceneModel> datas) {
        submitList(datas);
    }

    public interface OnExecuteBtnClickListener {
        void OnExecuteBtnClick(View v);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }
    public void setOnExecuteBtnClickListener(OnExecuteBtnClickListener onExecuteBtnClickListener) {
        this.onExecuteBtnClickListener = onExecuteBtnClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // while leaving attachment to the list itself.
        View itemLayout = getLayoutInflater(parent)
                .inflate(R.layout.layout_scene_list_item, parent, false);
        return new ItemViewHolder(itemLayout);
    }

    public class ItemViewHolder extends BaseViewHolder<SceneModel> {
        private RelativeLayout rl_add;
        private RelativeLayout rl_normal;
        private TextView tv_name;
        private TextView tv_execute;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_add = itemView.findViewById(R.id.rl_add);
            rl_normal = itemView.findViewById(R.id.rl_normal);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_execute = itemView.findViewById(R.id.tv_execute);
        }

        @Override
        public void bindDataFully(SceneModel data, int pos, int listSize) {
            // Both layouts are toggled in each branch, so a recycled holder never shows the add
            // tile and a scene at once.
            if (data.isAdd) {
                rl_add.setVisibility(View.VISIBLE);
                rl_normal.setVisibility(View.GONE);
                // The tag is set inside the tap handler, so the listener receives the model this
                // holder was last bound to.
                rl_add.setOnClickListener(v->{
                    v.setTag(data);
                    mOnClickListener.onClick(v);
                });
            } else {
                rl_add.setVisibility(View.GONE);
                rl_normal.setVisibility(View.VISIBLE);

                rl_normal.setOnClickListener(v->{
                    v.setTag(data);
                    mOnClickListener.onClick(v);
                });

                tv_name.setText(data.scenarioName);
                if (onExecuteBtnClickListener != null) {
                    // Execute taps pass through the project's DebouncingOnClickListener, which
                    // delivers them to doClick; doClick tags the view with the scene before
                    // notifying the listener.
                    tv_execute.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            v.setTag(data);
                            onExecuteBtnClickListener.OnExecuteBtnClick(v);
                        }
                    });
                }
            }
        }

        @Override
        public void bindDiffData(SceneModel item, Bundle payloads, int pos, int listSize) {

        }

    }
}
