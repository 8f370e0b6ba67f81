/*
 * Shows one image, whose path comes in through the fragment arguments, in a zoomable PhotoView,
 * and tapping the image asks the hosting gallery activity to show its top and bottom bars.
 * newInstance puts the path in the argument bundle and onCreate reads it back into path.
 * onCreateView then inflates the layout and runs setupViews and setupListeners in that order, so
 * the image is loaded only after path is set.
 */
package com.brataren.pubbenefit.imageselect.vc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseFragment;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.util.GlideLoadUtils;

public class PhotoGalleryFragment extends AppBaseFragment {

    @InjectView(id = R.id.image)
    private PhotoView photoView;
    /**
     * Bundle key that newInstance writes and onCreate reads, so both must use this same constant.
     */
    private static final String IMAGE_PATH = "imagePath";

    public String path;



    public static PhotoGalleryFragment newInstance(String path){
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_PATH,path);
        // Arguments are kept by the framework when the fragment is re-created, so the path
        // survives re-creation where a plain field would not.
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public View createView() {
        // Returns null because onCreateView below is overridden to build the content view.
        return null;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // photoView is only assigned through its @InjectView annotation, so this call must come
        // before the lines below use it.
        autoInjectAllFields();
        GlideLoadUtils.getInstance().glideLoad(getActivity(),path,photoView,R.mipmap.icon_default_pic);
        photoView.enable();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoGalleryActivity) getActivity()).showTopAndBottom();
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            path = getArguments().getString(IMAGE_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView is set before setupViews and setupListeners run, because both work on the
        // inflated layout.
        mContentView = inflater.inflate(R.layout.fragment_image, container, false);
        setupViews();
        setupListeners();
        return mContentView;
    }

    public void setScale(float scale){
        // photoView is null until setupViews has run, so this must only be called once the view
        // exists.
        photoView.setMaxScale(scale);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the view is created, hence the null check; on any
        // visibility change the maximum zoom goes back to 1.
        if (photoView != null){
            photoView.setMaxScale(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }
}
