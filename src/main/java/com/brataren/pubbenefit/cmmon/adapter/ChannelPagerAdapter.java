package com.brataren.pubbenefit.cmmon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per channel fragment, in list order.
 */
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private final List<? extends Fragment> fragments;

    public ChannelPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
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
