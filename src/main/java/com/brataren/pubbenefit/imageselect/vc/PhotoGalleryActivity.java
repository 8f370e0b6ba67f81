/*
 * Shows a full-screen pager over a list of media paths and lets the user tick images into a
 * selection capped at maxCount. initIntent reads the paths, start page, cap and prior selection
 * from the launch Intent; initViews binds the views; initDatas wires the pager, the tick area and
 * the buttons. Each page change runs setCheckState, which tells image from video by the file
 * extension and sets the bars and the tick to match. Confirm returns RESULT_OK and back returns
 * RESULT_CANCELED, both carrying mselectimages and fromcamera, which MultiImageSelectorActivity
 * reads in onActivityResult.
 */
package com.brataren.pubbenefit.imageselect.vc;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.imageselect.view.FloatViewPager;
import com.brataren.pubbenefit.imageselect.view.NumberPagerIndicator;
import com.brataren.pubbenefit.imageselect.view.PhotoGalleryPagerAdapter;
import com.brataren.pubbenefit.project.vo.PictureMimeType;
import com.brataren.pubbenefit.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends AppBaseActivity {

    /**
     * Selection cap; 10 when the launch Intent has no maxcount.
     */
    int  maxCount;//最多选择
    private ImageView btn_back;

    private NumberPagerIndicator indicator;//角标

    private TextView commit;//提交
    private CheckBox checkBox;//check

    private FloatViewPager viewPager;//滑动图片

    /**
     * Bar visibility toggled by showTopAndBottom; setCheckState reapplies it on each image page,
     * so the choice survives swiping.
     */
    public boolean isShowTopAndBottom = true;//是否显示顶部与底部
    private RelativeLayout galleryTitle;
    private RelativeLayout galleryBottom;

    private List<String>  images = new ArrayList<String>();//图片路径集合
    private ArrayList<String>  mSelectImages = new ArrayList<String>();
    private View checkBoxBg;
    /**
     * Set when launched for a camera shot: hides the tick box and shows a plain done label.
     */
    private boolean isFromCamera;
    private boolean isVideo;
    private MediaMetadataRetriever mmr;//获取视频长度
    private String duration;//视频长度
    /**
     * Start page from the Intent, 0 by default; the page listener's parameter of the same name
     * shadows it.
     */
    int position;//当前选择再图片下标

    public static void startActivity(Context packageContext) {
        Intent intent = new Intent();
        intent.setClass(packageContext, PhotoGalleryActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();

        initIntent();
        initViews();
        initDatas();
    }

    public void  initIntent(){
        maxCount = getIntent().getIntExtra("maxcount",10);
        position = getIntent().getIntExtra("position",0);
        images = getIntent().getStringArrayListExtra("images");
        mSelectImages = getIntent().getStringArrayListExtra("mselectimages");
        // A missing mselectimages becomes an empty list, so later size and contains calls have a
        // list to work on.
        if (mSelectImages == null) {
            mSelectImages = new ArrayList<String>();
        }
        isFromCamera = getIntent().getBooleanExtra("fromcamera",false);
    }

    public void  initViews(){

        // One retriever is reused for every video duration lookup and released in onDestroy.
        mmr = new MediaMetadataRetriever();
        btn_back = findViewById(R.id.gallery_btn_back);
        indicator = findViewById(R.id.photo_gallery_indicator);
        commit =  findViewById(R.id.gallery_commit);
        checkBox = findViewById(R.id.gallery_check_state);
        checkBoxBg = findViewById(R.id.gallery_checkbox_bg);

        viewPager = findViewById(R.id.gallery_pager);

        galleryTitle = findViewById(R.id.gallery_title);
        galleryBottom = findViewById(R.id.gallery_bottom);


    }
    public void initDatas(){
        // With no paths the method returns before any listener is set, so the pager, the tick area
        // and the buttons do nothing.
        if(images==null  || images.size()==0){
            ToastUtil.showToast("图片读取失败!");
            return;
        }
        if(isFromCamera){
            checkBox.setVisibility(View.GONE);
        }else {
            checkBox.setVisibility(View.VISIBLE);
        }

        PhotoGalleryPagerAdapter adapter = new PhotoGalleryPagerAdapter(getSupportFragmentManager() , images);

        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The indicator counts from 1 while pager items count from 0, so position 0 shows as 1.
        indicator.setCurrentPage(position + 1); //设置下标
        viewPager.setCurrentItem(position);


        // Both calls need the views and the selection loaded above; setCheckState reads the path
        // at position.
        updateDoneText(mSelectImages);
        setCheckState(position) ;


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCheckState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Taps on the background view around the tick drive selection, and this listener sets the
        // tick from code to mirror it.
        checkBoxBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempImage = images.get(viewPager.getCurrentItem());
                // The extension is the text after the last dot, so clip.mp4 gives mp4; a name
                // without a dot is passed whole.
                String[] split = tempImage.split("\\.");
                isVideo = PictureMimeType.isVideo(split[split.length - 1]);//判断是否视频
                // For a video the tap only reads its duration; the selection and the tick stay as
                // they are.
                if(isVideo ){
                    //获取视频时长
                    mmr.setDataSource(tempImage);
                    duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                }else {

                    if (mSelectImages == null || mSelectImages.size() <= 0) { //说明 就是第一张
                        mSelectImages.add(tempImage);
                        checkBox.setChecked(true);
                        updateDoneText(mSelectImages);
                    } else {
                        // A ticked path is unticked, and an unticked one is added only while below
                        // the cap. With maxCount 9 and 9 already picked, the tick is cleared and a
                        // toast shows the limit.
                        if(mSelectImages.contains(tempImage)){//以前选中了,取消选中.
                            mSelectImages.remove(tempImage);
                            checkBox.setChecked(false);
                            updateDoneText(mSelectImages);
                        }else{
                            if(mSelectImages.size()<maxCount){ //选中的数量
                                mSelectImages.add(tempImage);
                                checkBox.setChecked(true);
                                updateDoneText(mSelectImages);
                            }else {
                                checkBox.setChecked(false);
                                ToastUtil.showToast("最多只能选择"+maxCount+"张照片");
                            }
                        }
                    }
                }
            }
        });

        // Returning true consumes every touch on the bar, so it goes no further.
        galleryTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        galleryBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        /** 监听事件 */

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempImage = images.get(viewPager.getCurrentItem());
                String[] split = tempImage.split("\\.");
                isVideo = PictureMimeType.isVideo(split[split.length - 1]);//判断是否视频
                if(isVideo ){
                    //获取视频时长
                    mmr.setDataSource(tempImage);
                    duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration is in milliseconds. The limit is 65000, so a 64 s clip passes and a
                    // 66 s clip is rejected. A clip whose duration cannot be read is let through.
                    if(duration!=null && Integer.valueOf(duration)>(60+5)*1000){
                        ToastUtil.showToast("仅支持60s以内视频上传");
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("fromcamera",isFromCamera);
                // With nothing ticked, the page on screen is taken, so confirm always returns at
                // least one path.
                if(mSelectImages.size()== 0){
                    mSelectImages.add(images.get(viewPager.getCurrentItem()));
                }
                intent.putStringArrayListExtra("mselectimages",mSelectImages);
                setResult(RESULT_OK,intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in , R.anim.slide_out_right);
            }
        });
    }

    /**
     * 选择或反选，需要修改 提交 内容
     * @param mSelectImages
     */
    private void updateDoneText(ArrayList<String> mSelectImages) {

        // Same label rules as the grid screen: disabled done text when empty. Otherwise a camera
        // photo gets a fixed done label and other cases show count and cap, such as 2 of 10.
        if(mSelectImages==null || mSelectImages.size()==0){
            commit.setText(R.string.action_done);
            commit.setEnabled(false);
        }else {
            int size = mSelectImages.size();
            if(isFromCamera){
                commit.setText("完成");
                commit.setEnabled(true);
            }else {
                commit.setEnabled(true);
                commit.setText(getString(R.string.action_button_string , getString(R.string.action_done),size, maxCount));
            }
        }
    }
    /**
     * 切换页面刷新顶部和底部、checkBox
     * @param position
     */
    private void setCheckState(int position) {

        // Videos always show the title bar and hide the bottom bar with the tick. Images follow
        // isShowTopAndBottom and are ticked when their path is in the selection.
        String tempImage = images.get(position);
        String[] split = tempImage.split("\\.");
        isVideo = PictureMimeType.isVideo(split[split.length - 1]);//判断是否视频
        if(isVideo){
            galleryTitle.setVisibility(View.VISIBLE);
            galleryBottom.setVisibility(View.GONE);
        }else {
            if(isShowTopAndBottom){
                galleryTitle.setVisibility(View.VISIBLE);
                galleryBottom.setVisibility(View.VISIBLE);
            }else {
                galleryTitle.setVisibility(View.GONE);
                galleryBottom.setVisibility(View.GONE);
            }

            if(mSelectImages!=null && mSelectImages.size()>0){
                if(mSelectImages.contains(tempImage)){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * 显示和隐藏顶部与底部
     */
    public void showTopAndBottom() {
        // Flips both bars together; the next page change keeps the new state for image pages.
        if (isShowTopAndBottom) {
            galleryTitle.setVisibility(View.GONE);
            galleryBottom.setVisibility(View.GONE);
            isShowTopAndBottom = false;
        } else {
            galleryTitle.setVisibility(View.VISIBLE);
            galleryBottom.setVisibility(View.VISIBLE);
            isShowTopAndBottom = true;
        }
    }

    /**
     * 返回，回传数据
     */
    public void onBack() {
        // The selection goes back even on cancel, so the grid screen can take up ticks changed
        // here.
        Intent data = new Intent();
        data.putStringArrayListExtra("mselectimages", mSelectImages);
        data.putExtra("fromcamera" , isFromCamera);
        setResult(RESULT_CANCELED,data);
        finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        // Frees the retriever created in initViews.
        super.onDestroy();
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
