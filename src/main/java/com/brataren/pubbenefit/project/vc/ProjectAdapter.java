/*
 * Binds project rows for a BaseQuickAdapter built on a raw list. convert casts each item to
 * ProjectListVO.ProjectArticle and passes it to bindArticle. bindArticle reads the nested
 * ProjectVO for the title, first focus image, status label, origin and formatted creation time.
 */
package com.brataren.pubbenefit.project.vc;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.project.vo.ProjectListVO;
import com.brataren.pubbenefit.project.vo.ProjectVO;
import com.brataren.pubbenefit.util.DateUtils;
import com.brataren.pubbenefit.util.GlideLoadUtils;

import java.util.List;

public class ProjectAdapter extends BaseQuickAdapter {

    public ProjectAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast is unchecked at compile time, so an item of any other type throws
        // ClassCastException here.
        bindArticle(helper, (ProjectListVO.ProjectArticle) item);
    }

    protected void bindArticle(BaseViewHolder helper, ProjectListVO.ProjectArticle projectArticle) {

        ProjectVO child = projectArticle.projectArticle;

        helper.setText(R.id.tv_title_project, child.title);

        // Only the first focus image is used. Without one the row, which may be recycled, shows
        // the default picture.
        if (child.focusImg != null && child.focusImg.size() > 0) {

            GlideLoadUtils.getInstance().glideLoad(mContext, child.focusImg.get(0), (ImageView) helper.getView(R.id.iv_focusImg), R.mipmap.icon_default_project);
        } else {
            // The String cast gives the null argument a type, so the call resolves to a single
            // glideLoad overload.
            GlideLoadUtils.getInstance().glideLoad(mContext, (String) null, (ImageView) helper.getView(R.id.iv_focusImg), R.mipmap.icon_default_project);
        }


        // Status 0 shows the in-progress label and style; every other value, not just one ended
        // code, shows the ended label on the gray background.
        if (projectArticle.projectArticle.status == 0) {
            helper.setText(R.id.tv_state, "进行中");
            helper.setBackgroundRes(R.id.tv_state, R.drawable.bg_public_donate);

        } else {
            helper.setText(R.id.tv_state, "已结束");
            helper.setBackgroundRes(R.id.tv_state, R.drawable.bg_cc_gray);

        }

        helper.setText(R.id.tv_origin, projectArticle.projectArticle.getOrigin());
        // createTime is turned into text by string concatenation before stampToDate formats it.
        helper.setText(R.id.tv_time, DateUtils.stampToDate(projectArticle.projectArticle.getCreateTime()+""));

    }
}
