package com.branoro.aircondition.obm.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home screen's tabs: one page per fragment of the list, in its order.
 */
public class FragmentPagerAdapterOfMideaActivity extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public FragmentPagerAdapterOfMideaActivity(FragmentManager fm, List<Fragment> fragments) {
        // The older behaviour: pages learn they are shown through setUserVisibleHint, which the
        // app's fragments use for their lazy loading.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
