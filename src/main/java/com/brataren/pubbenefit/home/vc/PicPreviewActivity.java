/*
 * Shows a list of PictureDetail in a swipeable FloatViewPager and offers to save the current
 * picture. The list arrives through start() as a parcelable extra and feeds
 * PicDetailViewPagerAdapter. The page fragments talk back over the default EventBus: "onPhotoTap"
 * closes the screen, and a SavePicMessage opens a bottom popup with a save button. picUrl is
 * shared state that both long presses and page selection overwrite. The save button writes with
 * SaveImageTask when PermissionUtil reports the permission is held. Otherwise it asks for the
 * permission, and onRequestPermissionsResult saves picUrl once every requested permission is
 * granted.
 */
package com.brataren.pubbenefit.home.vc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.eventbus.SavePicMessage;
import com.brataren.pubbenefit.home.view.PicDetailViewPagerAdapter;
import com.brataren.pubbenefit.home.vo.PictureDetail;
import com.brataren.pubbenefit.imageselect.view.FloatViewPager;
import com.brataren.pubbenefit.util.PermissionUtil;
import com.brataren.pubbenefit.util.SaveImageTask;
import com.brataren.pubbenefit.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class PicPreviewActivity extends AppBaseActivity {

    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;

    @InjectView(id = R.id.pager)
    FloatViewPager viewPager;

    @InjectView(id = R.id.rootlayout)
    RelativeLayout rootLayout;

    private PopupWindow savePopup;

    PicDetailViewPagerAdapter pagerAdapter;

    private List<PictureDetail> pictures;

    private String picUrl;

    private boolean pageOffsetActive;

    /**
     * The key "articleContents" must match the one setupViews reads.
     */
    public static void start(Context context, ArrayList<PictureDetail> contents) {
        Intent intent = new Intent();
        intent.setClass(context, PicPreviewActivity.class);
        intent.putParcelableArrayListExtra("articleContents", contents);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        pictures = getIntent().getParcelableArrayListExtra("articleContents");
        setupAdapter();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
            }
        });
        viewPager.setPositionListener(new FloatViewPager.OnPositionChangeListener() {
            @Override
            public void onPositionChange(int initTop, int nowTop, float ratio) {
                // Any nonzero ratio marks the pager as dragged away from rest. No save popup
                // opens while this is true.
                pageOffsetActive = ratio > 0;
            }

            @Override
            public void onFlingOutFinish() {
                // Called once the pager has been flung off screen. It finishes without the
                // slide-out transition that closeWithAnimation uses.
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if ("onPhotoTap".equals(event)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SavePicMessage message) {
        // picUrl is overwritten even when the popup is not shown, such as for an empty URL or
        // while dragging, so the last long-pressed URL replaces the one from page selection.
        picUrl = message.getUrl();
        if (StringUtil.isNotEmpty(message.getUrl()) && !pageOffsetActive) {
            // The popup and its listeners are built once and reused. The click handlers read
            // picUrl at click time, so a reused popup saves the latest URL.
            if (savePopup == null) {
                savePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_save_pic_pop, null);
                savePopup.setContentView(view);
                TextView btnSave = view.findViewById(R.id.btn_save);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setFling(false);
                        savePopup.dismiss();
                        // With the permission, the save starts at once. Without it, the request's
                        // answer arrives in onRequestPermissionsResult, which saves picUrl there.
                        if (PermissionUtil.hasPermission(mContext)) {
                            new SaveImageTask(mContext, picUrl).execute();
                        } else {
                            PermissionUtil.checkReadPermission(PicPreviewActivity.this);
                        }
                    }
                });
                // A tap anywhere on the popup's content except the save button, which handles its
                // own clicks, just closes the popup.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setFling(false);
                        savePopup.dismiss();
                    }
                });
                savePopup.setOutsideTouchable(false);
                savePopup.setBackgroundDrawable(new BitmapDrawable());
                savePopup.setFocusable(true);
                savePopup.setAnimationStyle(R.style.bottomToTop_pop_style);
                // The back key closes the popup too.
                savePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        viewPager.setFling(false);
                    }
                });
            }
            // Set before every show. Every dismiss, the back key's too, sets it back to false.
            viewPager.setFling(true);
            // The popup is MATCH_PARENT in both directions, so anchoring it at the bottom of
            // rootLayout still covers the whole screen.
            savePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setupAdapter() {
        pagerAdapter = new PicDetailViewPagerAdapter(getSupportFragmentManager(), pictures);
        viewPager.setAdapter(pagerAdapter);
        // The page listener is added after this call, so it does not fire for page 0. Until the
        // user swipes or long-presses, picUrl stays unset.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This guards the index against the list size before reading the URL.
                if (position < pictures.size()) {
                    picUrl = pictures.get(position).url;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void closeWithAnimation() {
        // The popup is dismissed first so its window is not left attached to a finishing activity.
        if (savePopup != null) {
            savePopup.dismiss();
        }
        finish();
        // This applies a fade in and slide out to the right to this exit.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through closeWithAnimation. A tap or a fling out calls plain finish()
        // instead.
        closeWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the save request is handled. An empty grantResults, as for a cancelled request,
        // does nothing. For two permissions with one denied, the denied list has one entry, so a
        // failure toast shows and nothing is saved.
        if (requestCode == PermissionUtil.REQUEST_SAVE_PICTURE) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        deniedPermissions.add(permissions[i]);
                }
                if (deniedPermissions.isEmpty()) {
                    new SaveImageTask(mContext, picUrl).execute();
                } else {
                    showToast(getString(R.string.txt_save_failed));
                }
            }
        }
    }

}
