package com.branoro.aircondition.obm.newversion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.model.MenuBean;
import com.branoro.api.command.BaseDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a device screen's function menu, built from the MenuBeans passed as ARG_PARAM3.
 * Each button carries its bean's view id and is clicked through the hosting activity's
 * View.OnClickListener, so the screen's own click handling (R.id.iv_pure ...) runs. Subclasses
 * set the beans' on and able states from the device's status in updateButtonStatus.
 */
public abstract class BaseMenuFragment extends BaseFragment {

    private final List<MenuBean> mBeanList = new ArrayList<>();
    private MenuGridAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            List<MenuBean> beans = getArguments().getParcelableArrayList(ARG_PARAM3);
            if (beans != null) {
                mBeanList.addAll(beans);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.screens_b_menu_grid, container, false);
        mAdapter = new MenuGridAdapter();
        grid.setAdapter(mAdapter);
        return grid;
    }

    public List<MenuBean> getBeanList() {
        return mBeanList;
    }

    public abstract void updateButtonStatus(BaseDevice appliance);

    /**
     * Takes the device's new status into the buttons and redraws them; a null status changes
     * nothing.
     */
    public void update(BaseDevice appliance) {
        if (appliance == null) {
            return;
        }
        updateButtonStatus(appliance);
        refresh();
    }

    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class MenuGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            if (item == null) {
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_b_menu_item, parent, false);
                // The icon takes its bean's view id below, so it is kept in the tag, not looked up.
                item.setTag(item.findViewById(R.id.screens_b_menu_icon));
            }
            MenuBean bean = mBeanList.get(position);
            ImageView icon = (ImageView) item.getTag();
            icon.setImageResource(bean.getIcon());
            icon.setSelected(bean.isOn());
            icon.setEnabled(bean.isAble());
            icon.setAlpha(bean.isAble() ? 1f : 0.4f);
            icon.setContentDescription(bean.getName());
            icon.setId(bean.getvId());
            icon.setOnClickListener(v -> {
                if (getActivity() instanceof View.OnClickListener) {
                    ((View.OnClickListener) getActivity()).onClick(v);
                }
            });
            return item;
        }
    }
}
