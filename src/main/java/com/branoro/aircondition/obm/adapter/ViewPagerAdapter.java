/*
 * Pages a fixed list of ready-made Views through a ViewPager, with each page's object being the
 * View itself, so isViewFromObject compares by identity. Both callbacks cast the container to
 * ViewPager, and a null list gives zero pages.
 */
package com.branoro.aircondition.obm.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views)
    {
        this.views = views;
    }

    @Override
    public int getCount()
    {
        if (views == null)
            return 0;
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }
}
