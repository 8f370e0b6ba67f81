/*
 * Builds and launches the image picker screen through a chained configuration object. create
 * returns one shared instance held in a static field, so the context from the first call is kept
 * and every later setting stays until it is changed again. The chained setters write into that
 * instance. start checks storage read permission and then packs the settings into an Intent for
 * MultiImageSelectorActivity; without permission it asks PermissionUtil for it instead of
 * launching.
 */
package com.brataren.pubbenefit.imageselect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.brataren.pubbenefit.imageselect.vc.MultiImageSelectorActivity;
import com.brataren.pubbenefit.util.PermissionUtil;

import java.util.ArrayList;

/**
 * 对外的API
 * <pre>
 *     MultiImageSelector
 *     .create(getApplicationContext())
 *     .start(this,REQUEST_IMAGE)
 * </pre>
 */
public class MultiImageSelector {

    /**
     * Same key string as MultiImageSelectorActivity.EXTRA_RESULT, under which the picked paths
     * come back in the result Intent.
     */
    public static final String EXTRA_RESULT = "select_result";

    private boolean mShowCamera=true;
    private int mMaxCount = 9;
    private int mMode = MultiImageSelectorActivity.MODE_MULTI;
    private boolean mShowVideo;
    private boolean mSelectVideo;
    private ArrayList<String> mOriginData;
    private Context mContext;
    /**
     * Shared instance returned by create and by every setter; its fields outlive a single start
     * call.
     */
    private static MultiImageSelector sSelector;

    private MultiImageSelector(Context context) {
        mContext = context;
    }

    /**
     * Only the first call builds the instance, so a context passed on a later call is ignored.
     */
    public static MultiImageSelector create(Context context) {
        if (sSelector == null) {
            sSelector = new MultiImageSelector(context);
        }
        return sSelector;
    }


    public MultiImageSelector showCamera(boolean show) {
        sSelector.mShowCamera = show;
        return sSelector;
    }
    public MultiImageSelector showVideo(boolean show) {
        sSelector.mShowVideo = show;
        return sSelector;
    }
    public MultiImageSelector selectVideo(boolean selectVideo) {
        sSelector.mSelectVideo = selectVideo;
        return sSelector;
    }

    public MultiImageSelector count(int count) {
        sSelector.mMaxCount = count;
        return sSelector;
    }

    public MultiImageSelector single() {
        sSelector.mMode = MultiImageSelectorActivity.MODE_SINGLE;
        return sSelector;
    }

    public MultiImageSelector multi() {
        sSelector.mMode = MultiImageSelectorActivity.MODE_MULTI;
        return sSelector;
    }

    /**
     * Paths to show as already picked; createIntent sends them only when non-null, and the
     * activity reads them only in multi mode.
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        sSelector.mOriginData = images;
        return sSelector;
    }

    public void start(Activity activity, int requestCode) {
        if (hasPermission()) {
            activity.startActivityForResult(createIntent(), requestCode);
        } else {
            // If mSelectVideo is set and permission is missing, nothing is launched and no
            // permission request is made.
            if(!mSelectVideo){
                PermissionUtil.checkPermission(activity);
            } 
        }
    }

    /**
     * Unlike the Activity overload, this one requests permission whatever mSelectVideo is.
     */
    public void start(Fragment fragment, int requestCode) {
        if (hasPermission()) {
            fragment.startActivityForResult(createIntent(), requestCode);
        } else {
            PermissionUtil.checkPermission(fragment.getActivity());
        }
    }

    /**
     * Below JELLY_BEAN the storage read permission counts as granted, so the picker always starts
     * on those versions.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private Intent createIntent() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mMaxCount);
        if (mOriginData != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mOriginData);
        }
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mMode);
        intent.putExtra(MultiImageSelectorActivity.BOOLEAN_SHOW_VIDEO,mShowVideo);
        intent.putExtra(MultiImageSelectorActivity.BOOLEAN_SELECT_VIDEO, mSelectVideo);
        return intent;
    }
}
