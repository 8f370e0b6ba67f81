/*
 * Collects a volunteer application for one activity. The launching screen passes the activity's
 * id, name, source and creation time as extras, and onCreate reads them before the header labels
 * are filled. Each of the three upload images records its slot in ivRank and opens a one-image
 * picker; onActivityResult stores the returned path in that slot, marks it picked and shows a
 * preview. Submitting checks the four text fields, all three picked flags and the network in that
 * order, then loadCommit sends the form. A response with respCode 0 shows a dialog whose button
 * sets ResultCode and leaves the screen.
 */
package com.brataren.pubbenefit.volunteer.vc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.imageselect.MultiImageSelector;
import com.brataren.pubbenefit.util.DateUtils;
import com.brataren.pubbenefit.util.DeviceUtil;
import com.brataren.pubbenefit.util.GlideLoadUtils;
import com.brataren.pubbenefit.util.ImgUtil;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.ToastUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.volunteer.service.VolunteerService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * 志愿者申请报名
 */
public class VolunteerApplyActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The annotated views below are filled by autoInjectAllFields in setupViews, so they are null
     * until setupViews has run.
     */
    @InjectView(id = R.id.iv_upload)
    ImageView ivUpload;
    @InjectView(id = R.id.iv_upload1)
    ImageView ivUpload1;
    @InjectView(id = R.id.iv_upload2)
    ImageView ivUpload2;
    @InjectView(id = R.id.tv_name_activity)
    TextView tvNameActivity;
    @InjectView(id = R.id.tv_origin_name)
    TextView tvOriginName;
    @InjectView(id = R.id.tv_publish_time)
    TextView tvPublishTime;
    @InjectView(id = R.id.et_name)
    EditText etName;
    @InjectView(id = R.id.et_age)
    EditText etAge;
    @InjectView(id = R.id.et_number)
    EditText etNumber;
    @InjectView(id = R.id.et_profession)
    EditText etProfession;
    @InjectView(id = R.id.tv_commit_apply)
    TextView tvCommit;
    @InjectView(id = R.id.rb_male)
    RadioButton rbMale;
    @InjectView(id = R.id.rb_female)
    RadioButton rbFemale;
    //活动名称
    private static final String actName="actName";
    //创建时间
    private static final String creatTime="creatTime";
    //名称
    private static final String originName="originName";

    /**
     * These four keys are shared by creatVolunteerIntent and getIntentData; both must use the same
     * constants for the values to arrive.
     */
    private static final String articleId="articleId";
    /**
     * true:已选择
     * false：尚未选择
     */
    private boolean firstPicked,secondPicked,thirdPicked;
    /***
     * 代表是第几个图片
     */
    private int ivRank;
    /** 三张照片的路径, by slot */
    private String[] photoPaths = new String[3];


    /**
     * Copied from the launching Intent in getIntentData; a missing string extra arrives as null
     * and is still concatenated into its header label.
     */
    private String mActName,mOriginName,mArticleId;
    /**
     * Defaults to 0 when the extra is missing, and that 0 is still formatted into the publish time
     * label.
     */
    private long mCreateTime;
    /**
     * Trimmed form values captured in toCommit and read by loadCommit, including when it runs
     * again through the retry callback.
     */
    private String mName,mAge,mProfession,mNumber;

    /**
     * Passed to setResult when the success dialog is confirmed, so a caller that started this
     * screen for a result can detect a completed application.
     */
    public static final int ResultCode=200;
    /**
     * Starts the screen without extras, so getIntentData reads null strings and a creation time of
     * 0.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VolunteerApplyActivity.class);
        context.startActivity(intent);
    }

    /**
     * The id is stored under articleId and is later sent as the application's articleId.
     */
    public static Intent creatVolunteerIntent(Context context,String id,String name,String origin,long createTime) {
        Intent intent = new Intent();
        intent.putExtra(actName,name);
        intent.putExtra(originName,origin);
        intent.putExtra(creatTime,createTime);
        intent.putExtra(articleId,id);
        intent.setClass(context, VolunteerApplyActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_volunteer);
        // Must run before setupViews, which writes the extras into the header labels.
        getIntentData();
        setupViews();
        setupListeners();
    }

    private void getIntentData(){
        mActName=getIntent().getStringExtra(actName);
        mOriginName=getIntent().getStringExtra(originName);
        mArticleId=getIntent().getStringExtra(articleId);
        mCreateTime=getIntent().getLongExtra(creatTime,0);

    }



    @Override
    protected void setupViews() {
        super.setupViews();
        // Injection has to happen before any view field below is touched.
        autoInjectAllFields();
        tvCommit.setOnClickListener(this);
        ivUpload.setOnClickListener(this);
        ivUpload1.setOnClickListener(this);
        ivUpload2.setOnClickListener(this);
        tvNameActivity.setText(getString(R.string.activityName)+mActName);
        tvOriginName.setText(getString(R.string.originName)+mOriginName);
        // stampToDate takes the timestamp as a string, so the long is concatenated with an empty
        // string.
        tvPublishTime.setText(getString(R.string.publishTime)+ DateUtils.stampToDate(mCreateTime+""));
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_upload:
                // ivRank remembers which slot opened the picker so onActivityResult knows where to
                // store the returned path; each slot asks for one image.
                ivRank=1;
                gotoMultiImageSelect(1);
                break;
            case  R.id.iv_upload1:
                ivRank=2;
                gotoMultiImageSelect(1);
                break;
            case  R.id.iv_upload2:
                ivRank=3;
                gotoMultiImageSelect(1);
                break;
            case  R.id.tv_commit_apply:
                toCommit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the request code gotoMultiImageSelect passes to the selector; cancelled picks
        // and results from other requests are ignored.
        if (resultCode == RESULT_OK && requestCode==1005) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            // Only the first selected path is used, since the picker is limited to one image.
            // ivRank 1 to 3 maps to index 0 to 2: tapping iv_upload1 sets ivRank 2, so the path
            // lands in photoPaths[1] and the preview in ivUpload1.
            if (StringUtil.isNotEmpty(list.get(0))){
                photoPaths[ivRank-1]=list.get(0);
                if (ivRank==1){
                    firstPicked=true;
                    GlideLoadUtils.getInstance().glideLoad(mContext,new File(list.get(0)),ivUpload,R.mipmap.bg_publish);
                }else if (ivRank==2){
                    secondPicked=true;
                    GlideLoadUtils.getInstance().glideLoad(mContext,new File(list.get(0)),ivUpload1,R.mipmap.bg_publish);
                }else {
                    thirdPicked=true;
                    GlideLoadUtils.getInstance().glideLoad(mContext,new File(list.get(0)),ivUpload2,R.mipmap.bg_publish);
                }

            }
        }
    }

    /**
     * 提交申请
     */
    private void toCommit(){
        // Checks stop at the first failure with a toast: name, age, profession, phone, then the
        // three photos, then the network. Values are trimmed, so input made only of spaces counts
        // as empty.
        mName=etName.getText().toString().trim();
        if (TextUtils.isEmpty(mName)){
            ToastUtil.showToast("请输入姓名");
            return;
        }
        mAge=etAge.getText().toString().trim();
        if (TextUtils.isEmpty(mAge)){
            ToastUtil.showToast("请输入年龄");
            return;
        }
        mProfession=etProfession.getText().toString().trim();
        if (TextUtils.isEmpty(mProfession)){
            ToastUtil.showToast("请输入职业");
            return;
        }
        mNumber=etNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mNumber)){
            ToastUtil.showToast("请输入手机号");
            return;
        }
        // All three slots must be picked; any one missing blocks the submission.
        if (!firstPicked||!secondPicked||!thirdPicked){
            ToastUtil.showToast("请上传3张身份证照片");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }
        loadCommit();

    }

    /**
     * 申请志愿者
     */
    private void loadCommit(){
        // A fresh service and param object are built on every call, so a retry through onRefresh
        // re-encodes the photos from the stored paths.
        VolunteerService commitService=new VolunteerService();
        VolunteerService.LoadCommitParam param=new VolunteerService.LoadCommitParam();
        commitService.param=param;
        param.articleId=mArticleId;
        param.token= UserInfo.getToken(mContext);
        param.name=mName;
        param.age=mAge;
        param.profession=mProfession;
        param.phone=mNumber;
        // Female only when rbFemale is checked; in any other state, including neither button
        // checked, male is sent.
        param.gender=rbFemale.isChecked()?"女":"男";
        // The three photos go as Base64 JPEGs, scaled down as the publish form scales its images.
        param.photos=new ArrayList<>();
        // Walks photoPaths in slot order, so the photos reach the server in the order of the three
        // upload slots. Each is written as a JPEG at quality 80 and encoded with NO_WRAP, so the
        // string has no line breaks.
        for (String path : photoPaths) {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            ImgUtil.comp(path).compress(Bitmap.CompressFormat.JPEG,80,out);
            param.photos.add(Base64.encodeToString(out.toByteArray(),Base64.NO_WRAP));
        }
        // Checked again here because the retry callback enters loadCommit directly and skips the
        // check in toCommit.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        commitService.loadCommit(new BaseService.ServiceListener() {
                                     @Override
                                     public void onServiceSuccess(BaseService service, ResponseResult resultData) {
                                         // serviceSuccess decides whether the response is handled
                                         // at all; a respCode other than 0 shows the server's
                                         // respDesc as a toast and leaves the form as entered.
                                         if (serviceSuccess(service, resultData)) {
                                             if(resultData.respCode==0){
                                                 showCommitSuccess();
                                             }else{
                                                 ToastUtil.showToast(resultData.respDesc);
                                             }
                                         }
                                     }

                                     @Override
                                     public void onServiceFailed(BaseService service, NetworkResponse response) {
                                         // Failures go to the shared handler in the base class.
                                         serviceFailed(service, response);
                                     }

                                     @Override
                                     public void onRefresh() {
                                         // The retry sends the whole request again with the same
                                         // form and the current token.
                                         loadCommit();
                                     }
                                 }
                , mContext);
    }


    //选择图片
    public void gotoMultiImageSelect(int maxCount) {
        // An empty origin list means the picker opens with nothing preselected; every caller in
        // onClick passes 1.
        final ArrayList<String> curSelectImageList = new ArrayList<>();
        MultiImageSelector selector = MultiImageSelector.create(mContext);
        selector.showCamera(false);
        selector.multi();
        selector.count(maxCount);
        selector.showVideo(false);
        selector.selectVideo(false);
        selector.origin(curSelectImageList);
        // This request code must match the check in onActivityResult.
        selector.start(this, 1005);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * 申请志愿者成功
     */
    private void showCommitSuccess(){
        // The success dialog uses its own inflated layout, and its confirm button is the only path
        // to setReusltFinish.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_apply_success, null);
        builder.setView(view);
        final TextView tvSure = view.findViewById(R.id.tv_sure);
        final AlertDialog successDialog = builder.create();
        // Touching outside dismisses the dialog without calling setReusltFinish, so the screen
        // stays open and no result is set.
        successDialog.setCanceledOnTouchOutside(true);
        Window win = successDialog.getWindow();
        // A transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        win.setBackgroundDrawable(new ColorDrawable(0));
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                setReusltFinish();
            }
        });
        successDialog.show();
        // The width is fixed at 270 dp converted to pixels, applied after show, and the height
        // follows the content.
        int width = DeviceUtil.convertDipToPx(mContext, 270);
        win.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    private void setReusltFinish(){
        // ResultCode is 200, not RESULT_OK, so a caller must compare against
        // VolunteerApplyActivity.ResultCode.
        setResult(ResultCode);
        onBackAction();
    }


}
