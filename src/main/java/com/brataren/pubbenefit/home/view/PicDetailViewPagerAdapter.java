/*
 * Pages through a picture list, with one PicItemFragment per entry built from that entry's url.
 * The list is held by reference, and getCount treats a null list as empty.
 */
package com.brataren.pubbenefit.home.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.brataren.pubbenefit.home.vc.PicItemFragment;
import com.brataren.pubbenefit.home.vo.PictureDetail;

import java.util.List;

public class PicDetailViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<PictureDetail> mDatas;

    public PicDetailViewPagerAdapter(FragmentManager fragmentManager, List<PictureDetail> datas) {
        super(fragmentManager);
        mDatas = datas;

    }


    @Override
    public Fragment getItem(int position) {
        return PicItemFragment.newInstance(mDatas.get(position).url);
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged instead
        // of keeping old fragments.
        return PagerAdapter.POSITION_NONE;
    }

}
