package com.fenvovel.lanzoom.common.view.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvovel.lanzoom.base.BaseFragment;

import java.util.List;

/**
 * One page per week of the step chart, in the order of the given list.
 */
public class SleepLineAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public SleepLineAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
