/*
 * Pages through a list of image paths and creates a new PhotoGalleryFragment for each position
 * from the path at that index; FragmentStatePagerAdapter keeps only nearby fragments alive.
 */
package com.brataren.pubbenefit.imageselect.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brataren.pubbenefit.imageselect.vc.PhotoGalleryFragment;

import java.util.List;

public class PhotoGalleryPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> images;

    public PhotoGalleryPagerAdapter(FragmentManager fm,List<String> images) {
        super(fm);
        // The list is stored as given, not copied, so getCount reflects the caller's list.
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoGalleryFragment.newInstance(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
