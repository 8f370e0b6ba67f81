/*
 * Collects a project title, a rich-text introduction with inline images and one qualification
 * image, and checks them. When the publish button passes those checks, it shows a confirmation
 * dialog and then closes. Both image buttons open the same picker with REQUEST_SELECT_IMAGE.
 * singleImageMode, set before the picker opens, tells onActivityResult and
 * onRequestPermissionsResult whether the result is the qualification image or body images. The
 * title watcher keeps the title within 60 places and updates a counter. getContent rebuilds
 * imageInfos from the editor on every call, so publish reads imageInfos only after calling
 * getContent.
 */
package com.brataren.pubbenefit.project.vc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.control.CustomEditText;
import com.brataren.pubbenefit.imageselect.MultiImageSelector;
import com.brataren.pubbenefit.project.view.RichTextEditor;
import com.brataren.pubbenefit.project.view.TipDialog;
import com.brataren.pubbenefit.project.vo.ImageInfoVO;
import com.brataren.pubbenefit.util.GlideLoadUtils;
import com.brataren.pubbenefit.util.ImgUtil;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.PermissionUtil;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishProjectActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which startWithType stores its int.
     */
    private static final String TYPE_KEY = "type";

    /**
     * Request code passed to the picker and matched in onActivityResult.
     */
    public static final int REQUEST_SELECT_IMAGE = 1005;

    @InjectView(id = R.id.edit_content)
    private RichTextEditor contentEditor;
    @InjectView(id = R.id.edit_title)
    private CustomEditText titleEdit;
    @InjectView(id = R.id.iv_upload)
    private ImageView uploadImage;
    @InjectView(id = R.id.tv_title_count)
    private TextView titleCount;
    @InjectView(id = R.id.tv_hint)
    private TextView hintView;
    @InjectView(id = R.id.ll_select_time)
    private LinearLayout selectTimeLayout;

    /**
     * Set only when the single-image picker returns a non-empty path. Publish refuses to continue
     * while it is false.
     */
    private boolean qualificationUploaded;
    /**
     * True when the qualification button opened the picker and false for the body-image button.
     * onActivityResult and onRequestPermissionsResult both branch on it.
     */
    private boolean singleImageMode;

    /**
     * Rebuilt from the editor's image items by getContent, not when images are inserted.
     */
    private ArrayList<ImageInfoVO> imageInfos = new ArrayList<>();

    /**
     * Latest title text, stored by the title watcher and checked by publish. It is null until the
     * first edit.
     */
    private String title;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PublishProjectActivity.class);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra(TYPE_KEY, type);
        intent.setClass(context, PublishProjectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_project);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        selectTimeLayout.setVisibility(View.GONE);
        customNavBar.backView.setVisibility(View.VISIBLE);
        customNavBar.moreView.setVisibility(View.GONE);
        customNavBar.rightText.setVisibility(View.VISIBLE);
        customNavBar.rightText.setText(R.string.project_publish);
        customNavBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        setDirectionMode(ViewDragHelper.EDGE_TOP);

        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A title over 60 places is cut with getSubString and written back, and the cursor
                // moves to its end. setText fires this watcher again, and that pass only recounts
                // once the cut title no longer exceeds 60.
                title = s.toString();
                if (StringUtil.isNotEmpty(title) && StringUtil.calculatePlaces(title) > 60) {
                    title = StringUtil.getSubString(title, 0, 60);
                    titleEdit.setText(title);
                    titleEdit.setSelection(title.length());
                }
                // The counter halves the place count, so 60 places reads 30/30. Below 5, which is
                // fewer than 10 places, it stays grey, matching the minimum in publish.
                int places = StringUtil.calculatePlaces(title) / 2;
                titleCount.setText(places + "/30");
                if (places < 5) {
                    titleCount.setTextColor(getResources().getColor(R.color.Color_AEAEAE));
                } else {
                    titleCount.setTextColor(getResources().getColor(R.color.ColorBlackDeep));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEditor.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the body text hides the hint.
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEditor.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with empty content brings the hint back. getContent also rebuilds
                // imageInfos as a side effect.
                if (!hasFocus && StringUtil.isEmpty(getContent())) {
                    hintView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void publish() {
        // The checks run in order, and the first one that fails shows its toast and stops. Titles
        // need at least 10 places, the same point where the counter leaves grey at 5.
        if (StringUtil.isEmpty(title) || StringUtil.calculatePlaces(title) < 10) {
            showToast("标题请至少输入5个汉字！");
            return;
        }
        // Calling getContent here also refreshes imageInfos, so the 20-image check below counts
        // what the editor holds now.
        if (StringUtil.isEmpty(getContent())) {
            showToast("项目介绍不能为空！");
            return;
        }
        if (imageInfos.size() > 20) {
            showToast("最多添加20张图片！");
            return;
        }
        String plainText = getPlainText();
        // Only text items count toward the 10000-place limit, because getPlainText leaves out
        // image paths.
        if (StringUtil.isNotEmpty(plainText) && StringUtil.calculatePlaces(plainText) > 10000) {
            showToast("项目介绍不超过5000字！");
            return;
        }
        if (!qualificationUploaded) {
            showToast("请上传项目资质");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }

        //发布成功
        final TipDialog dialog = new TipDialog(mContext, R.layout.view_custom_toast, "发布成功，请等待审核");
        dialog.show();

        // The dialog stays for 1500 ms on a background thread, then it is dismissed and
        // onBackAction closes the screen. An interrupt skips both steps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);  //指定时间间隔 关闭弹窗
                    dialog.dismiss();
                    onBackAction(); //关闭界面
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * limit is the most images the picker allows: 1 for the qualification image and 20 for the
     * body. The result comes back in onActivityResult under REQUEST_SELECT_IMAGE.
     */
    public void selectImages(int limit) {
        // An empty list is passed as the already-selected paths, so each pick starts fresh.
        ArrayList<String> mSelectPath = new ArrayList<>();
        final MultiImageSelector selector = MultiImageSelector.create(mContext);
        selector.showCamera(false);
        selector.multi();
        selector.count(limit);
        selector.showVideo(false);
        selector.selectVideo(false);
        selector.origin(mSelectPath);
        selector.start(PublishProjectActivity.this, REQUEST_SELECT_IMAGE);
        PublishProjectActivity.this.overridePendingTransition(
                R.anim.push_bottom_in,
                R.anim.push_bottom_out);
    }

    /**
     * Joins text items and image paths in editor order. Each image item also becomes an
     * ImageInfoVO in a newly created imageInfos, which replaces the previous list.
     */
    public String getContent() {
        List<RichTextEditor.ContentItem> sortItems = contentEditor.getContentItems();
        imageInfos = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (RichTextEditor.ContentItem contentItem : sortItems) {
            if (contentItem.text != null) {
                sb.append(contentItem.text);
            } else if (contentItem.imagePath != null) {
                sb.append(contentItem.imagePath);
                ImageInfoVO imageInfoVo = new ImageInfoVO();
                imageInfoVo.imgUrl = contentItem.imagePath;
                imageInfos.add(imageInfoVo);
            }
        }
        return sb.toString();
    }

    public String getPlainText() {
        List<RichTextEditor.ContentItem> sortItems = contentEditor.getContentItems();
        StringBuilder sb = new StringBuilder();
        for (RichTextEditor.ContentItem contentItem : sortItems) {
            if (contentItem.text != null) {
                sb.append(contentItem.text);
            }
        }
        // Trimmed, so text made only of whitespace counts as empty.
        return sb.toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Sets singleImageMode before opening the picker, because the result and any permission
        // retry read it afterwards.
        switch (v.getId()) {
            case R.id.iv_photos:
                singleImageMode = false;
                selectImages(20);
                break;
            case R.id.iv_upload:
                singleImageMode = true;
                selectImages(1);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the bottom-out animation whenever this screen closes through finish.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGE) {
            List<String> resultUrls = data.getStringArrayListExtra("select_result");
            if (singleImageMode) {
                // Single mode uses only the first path. A non-empty path marks the qualification
                // as uploaded and shows it in uploadImage, with bg_publish as the placeholder.
                if (StringUtil.isNotEmpty(resultUrls.get(0))) {
                    qualificationUploaded = true;
                    GlideLoadUtils.getInstance().glideLoad(mContext, new File(resultUrls.get(0)), uploadImage, R.mipmap.bg_publish);
                }
            } else {
                hintView.setVisibility(View.GONE);
                //根据图片路径插入指定位置;
                for (String imagePath : resultUrls) {
                    // Each picked image is compressed by ImgUtil.comp and inserted along with its
                    // path, so getContent later reports that path.
                    Bitmap bitmap = ImgUtil.comp(imagePath);
                    contentEditor.insertImage(bitmap, imagePath);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                // Any result other than PERMISSION_GRANTED counts as denied. The picker reopens
                // only when every requested permission was granted.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            // Reopens the picker with the limit that matches singleImageMode: 1 for the
            // qualification image, 20 for body images.
            if (deniedPermissions.isEmpty()) {
                switch (requestCode) {
                    case PermissionUtil.REQUEST_SELECT_IMAGE:
                        if (singleImageMode) {
                            selectImages(1);
                        } else {
                            selectImages(20);
                        }
                        break;
                }
            }
        }
    }

}
