/*
 * Shows a list of Menu items in a grid and redraws it when a device changes. onCreate copies the
 * list passed as parameter 3 into the fragment's own list. onCreateView inflates the grid and
 * binds a MenuAdapter to that list and the click listener. update lets a subclass change item
 * states in updateButtonStatus and then redraws. The listener must be set before onCreateView,
 * because the adapter receives it only when it is built.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.adapter.MenuAdapter;
import com.branoro.aircondition.obm.newversion.beans.Menu;
import com.branoro.aircondition.obm.newversion.view.MideaGridView;
import com.branoro.api.command.BaseDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAirFragment extends BaseFragment {
    private MenuAdapter mAdapter;
    private List<Menu> mBeanList;
    public MideaGridView myGridView;
    private View mBaseView;
    private MenuAdapter.OnIconClickListener mOnClickListener;

    public BaseAirFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a List argument is adopted; anything else leaves the bean list null, and that null
        // is what the adapter then receives.
        if(getParam3()!=null&&(getParam3() instanceof ArrayList||getParam3() instanceof List)) {
            setBeanList((List) getParam3());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.layout_ac_menu_grid, container, false);
        initViews();
        return mBaseView;
    }
    private void initViews(){
        myGridView = mBaseView.findViewById(R.id.midea_grid_View);
        // A fully transparent color as the selector, so tapped cells show no highlight.
        myGridView.setSelector(new ColorDrawable(0));
        mAdapter = new MenuAdapter(getContext(), getBeanList(), getOnClickListener());
        myGridView.setAdapter(mAdapter);
    }

    public List<Menu> getBeanList() {
        return mBeanList;
    }

    public void setBeanList(List<Menu> mBeanList) {
        // Keeps one list object for the fragment's life and refills it in place, so a reference
        // taken earlier through getBeanList sees the new items; a null argument keeps the old
        // items but still redraws.
        if(this.mBeanList==null){
            this.mBeanList =new ArrayList<>();
        }
        if(mBeanList!=null) {
            this.mBeanList.clear();
            this.mBeanList.addAll(mBeanList);
        }
        refresh();
    }

    public abstract void updateButtonStatus(BaseDevice appliance);
    public void update(BaseDevice appliance){
        if(null==appliance){
            return;
        }
        updateButtonStatus(appliance);
        refresh();
    }

    @Override
    public void refresh() {
        // Before onCreateView there is no adapter, so an early setBeanList or update only changes
        // the data and draws nothing.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public MenuAdapter.OnIconClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(MenuAdapter.OnIconClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
