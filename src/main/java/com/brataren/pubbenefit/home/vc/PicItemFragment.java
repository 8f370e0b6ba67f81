/*
 * Shows one picture in a zoomable PhotoView and reports gestures on it over the default EventBus.
 * newInstance stores the URL in the fragment arguments, and setupViews reads it back and loads it
 * with Glide, using the same default image as placeholder and error. A tap posts the string
 * "onPhotoTap" and a long press posts a SavePicMessage with that URL, which PicPreviewActivity
 * handles. setupViews must run before setupListeners, because the injection in setupViews fills
 * imageView and also sets imageUrl.
 */
package com.brataren.pubbenefit.home.vc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseFragment;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.eventbus.SavePicMessage;

import org.greenrobot.eventbus.EventBus;

public class PicItemFragment extends AppBaseFragment {


    private static final String IMAGE_KEY = "image";

    @InjectView(id = R.id.image)
    public PhotoView imageView;

    private String imageUrl;

    /**
     * The URL goes into the arguments bundle under IMAGE_KEY rather than a field, so it is still
     * there when the fragment is recreated.
     */
    public static PicItemFragment newInstance(String imageUrl) {
        PicItemFragment picFragment = new PicItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_KEY, imageUrl);
        picFragment.setArguments(bundle);
        return picFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_picdetail_item, container, false);
        setupViews();
        setupListeners();
        return mContentView;
    }

    @Override
    public View createView() {
        return null;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        imageView.enable();
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = bundle.getString(IMAGE_KEY);
            // Glide.with needs the activity, so a detached fragment skips loading and leaves the
            // view empty.
            if (getActivity() != null) {
                Glide.with(getActivity())
                        .load(imageUrl)
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_default_pic)
                                .error(R.mipmap.icon_default_pic))
                        .into(imageView);
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("onPhotoTap");
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // imageUrl is read at press time, so it is whatever setupViews stored from the
                // arguments.
                EventBus.getDefault().post(new SavePicMessage(imageUrl));
                return false;
            }
        });
    }
}
