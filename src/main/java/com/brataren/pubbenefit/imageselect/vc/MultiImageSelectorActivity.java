/*
 * Hosts the image grid fragment, collects the picked paths and returns them to the caller through
 * setResult. setupViews reads the launch extras and, in multi mode, seeds resultList with the
 * default selection. It then passes the same settings and that list to MultiImageSelectorFragment
 * in a Bundle. The fragment reports picks through the Callback methods: single picks and camera
 * shots finish at once, while multi picks add to or drop from resultList and refresh the done
 * button. Results from the full-screen preview come back in onActivityResult, and every back path
 * broadcasts a media scan for a pending camera photo before cancelling.
 */
package com.brataren.pubbenefit.imageselect.vc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends AppBaseActivity
        implements MultiImageSelectorFragment.Callback {

    /** 最大图片选择数量 */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** 图片选择模式 */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** 是否显示相机 */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** 默认选择集 */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** 单选 */
    public static final int MODE_SINGLE = 0;
    /** 多选 */
    public static final int MODE_MULTI = 1;
    /** 是否显示录像 */
    public static final String BOOLEAN_SHOW_VIDEO = "boolean_show_video";
    /** 是否选择录像 */
    public static final String BOOLEAN_SELECT_VIDEO = "boolean_select_video";
    /** 返回 */
    public static final String EXTRA_RESULT = "select_result";
    private static final int DEFAULT_IMAGE_SIZE = 9;
    private static final int REQUEST_PHOTO_GALLERY = 200;
    /**
     * Request codes matched in onActivityResult: 200 for the preview screen, whose mselectimages
     * and fromcamera extras are read there, and 201 for a crop step that returns targetByte.
     */
    private static final int REQUEST_CUT_PICTURE = 201;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MultiImageSelectorActivity.class);
        context.startActivity(intent);
    }

    private ImageView btn_back;
    private TextView mSubmitButton;

    MultiImageSelectorFragment multiImageSelectorFragment;

    /**
     * Paths picked so far; starts empty and is replaced by the default list only in multi mode.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    public int mDefaultCount = DEFAULT_IMAGE_SIZE;
    private boolean mShowCamera;
    private boolean mShowVideo;

    private int mode;
    /**
     * Path of a photo taken from the preview screen; saveCameraPhoto scans it into the media store
     * when the screen is left by a back path.
     */
    private String mCameraPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiimage_selector);

        // setupViews must run first because setupListeners uses btn_back, which setupViews
        // assigns.
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();

        Intent intent = getIntent();
        mShowVideo = intent.getBooleanExtra(BOOLEAN_SHOW_VIDEO, false);
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_IMAGE_SIZE);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);

        btn_back = findViewById(R.id.photos_btn_back);
        mSubmitButton = findViewById(R.id.commit);
        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            resultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        }
        // Only multi mode shows the done button, whose click returns resultList; single mode
        // relies on onSingleImageSelected to finish the screen.
        if (mode == MODE_MULTI) {
            updateDoneText(resultList);
            mSubmitButton.setVisibility(View.VISIBLE);
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBackIntent(resultList); 
                }
            });
        }
        else {
            mSubmitButton.setVisibility(View.GONE);
        }

        Bundle bundle = new Bundle();
        bundle.putInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mDefaultCount);
        bundle.putInt(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        bundle.putBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        // Fragment arguments mirror the launch extras, with resultList as the default selection.
        bundle.putStringArrayList(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, resultList);
        bundle.putBoolean(MultiImageSelectorActivity.BOOLEAN_SHOW_VIDEO,mShowVideo);
        multiImageSelectorFragment = new MultiImageSelectorFragment();
        multiImageSelectorFragment.setArguments(bundle);
        // replace: after a recreation the restored grid gives way to this one instead of lying under it
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.image_grid, multiImageSelectorFragment)
                .commit();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // The back button, the home menu item and system back all take the same steps: scan any
        // camera photo, cancel, then finish with the slide-out animation.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCameraPhoto();
                MultiImageSelectorActivity.this.setResult(RESULT_CANCELED);
                MultiImageSelectorActivity.this.finish();
                MultiImageSelectorActivity.this.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveCameraPhoto();
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When nothing is picked the button shows the plain done label and is disabled. Otherwise the
     * label is formatted from the done text, the count and mDefaultCount, so 3 picked with a limit
     * of 9 passes 3 and 9.
     */
    private void updateDoneText(ArrayList<String> resultList) {
        if (resultList == null || resultList.size() <= 0) {
            mSubmitButton.setText(R.string.action_done);
            mSubmitButton.setEnabled(false);
        } else {
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(getString(R.string.action_button_string,
                    getString(R.string.action_done), resultList.size(), mDefaultCount));
        }
    }
    @Override
    public void onSingleImageSelected(String path) {
        Intent data = new Intent();
        // In single mode resultList starts empty, so the result holds just this path.
        resultList.add(path);
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }
    @Override
    public void onImageSelected(String path) {
        // The contains check keeps a path from being counted twice when the fragment reports it
        // again.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        // 有图片之后，改变按钮状态
        updateDoneText(resultList);
    }
    @Override
    public void onImageUnselected(String path) {
        // Removing a path that is not there changes nothing, but the button text is refreshed
        // anyway.
        if (resultList.contains(path)) {
            resultList.remove(path);
        }
        updateDoneText(resultList);
    }
    @Override
    public void onCameraShot(File imageFile) {
        // A null file means no shot, and the screen stays open. Otherwise the new photo is
        // appended to any current picks and they are all returned at once.
        if (imageFile != null) { 
            // notify system the image has change
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            Intent data = new Intent();
            resultList.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra(EXTRA_RESULT, resultList);
            setResult(RESULT_OK, data);
            finish();
            MultiImageSelectorActivity.this.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
        }
    } 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_GALLERY) {
            // The preview sends back its own selection list; when it was opened for a camera
            // photo, the first entry is that photo.
            ArrayList<String> mSelectImages = data.getStringArrayListExtra("mselectimages");
            boolean isFromCamera = data.getBooleanExtra("fromcamera", false);
            if (isFromCamera) {
                // 保存拍照的图片路径
                mCameraPath = mSelectImages.get(0);
            }
            // A confirm in the preview ends this screen as well and returns the preview's list.
            if (resultCode == RESULT_OK) {
                setBackIntent(mSelectImages);
            }
            else if (resultCode == RESULT_CANCELED) {
                // On cancel, the list from a normal preview becomes the working selection and the
                // grid redraws its ticks to match; a cancelled camera preview leaves the selection
                // untouched.
                if (!isFromCamera) {
                    resultList = mSelectImages;
                    updateDoneText(resultList);
                    // 返回时刷新图片被选中的状态
                    multiImageSelectorFragment.refreshDefaultSelected(mSelectImages); 
                }
            }
        }
        // The crop result is passed on together with the current paths under the same result key.
        if (requestCode == REQUEST_CUT_PICTURE) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                byte[] byteArray = data.getByteArrayExtra("targetByte");
                intent.putStringArrayListExtra(EXTRA_RESULT, resultList);
                intent.putExtra("targetByte", byteArray);
                setResult(RESULT_OK, intent);
                finish();
                MultiImageSelectorActivity.this.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
            } 
        }
    }

    @Override
    public void onBackPressed() {
        saveCameraPhoto();
        MultiImageSelectorActivity.this.setResult(RESULT_CANCELED);
        MultiImageSelectorActivity.this.finish();
        MultiImageSelectorActivity.this.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
    }
    /**
     * Does nothing while mCameraPath is empty, which it stays until a camera preview has returned.
     */
    public void saveCameraPhoto() {
        if (!TextUtils.isEmpty(mCameraPath)) {
            // notify system the image has change
            File mCameraFile = new File(mCameraPath);
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mCameraFile)));
        }
    }
    /**
     * 回传数据
     * @param mSelectImages 结果的图片集合
     */
    public void setBackIntent(ArrayList<String> mSelectImages) {
        // An empty or null list ends as a cancel, so callers never get RESULT_OK with no paths.
        if (mSelectImages!=null && mSelectImages.size()>0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, mSelectImages);
            MultiImageSelectorActivity.this.setResult(RESULT_OK, intent);
        }else {
            MultiImageSelectorActivity.this.setResult(RESULT_CANCELED);
        }
        MultiImageSelectorActivity.this.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

}
