package com.branoro.aircondition.obm.newversion.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of a device screen's menu: one page per fragment of the array, in its order.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private final Fragment[] mFragments;

    public BaseFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        // The older behaviour: pages learn they are shown through setUserVisibleHint, which the
        // app's fragments use for their lazy loading.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }
}
