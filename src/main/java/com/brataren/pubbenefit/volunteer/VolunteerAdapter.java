package com.brataren.pubbenefit.volunteer;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.project.vc.ProjectAdapter;
import com.brataren.pubbenefit.project.vo.ProjectListVO;
import com.brataren.pubbenefit.project.vo.ProjectVO;

import java.util.List;

/**
 * Volunteer activities in the project row layout. The items are bare ProjectVO, so each is wrapped
 * the way the project list delivers them and bound by ProjectAdapter.
 */
public class VolunteerAdapter extends ProjectAdapter {

    public VolunteerAdapter(int layoutResId, @Nullable List<ProjectVO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ProjectListVO.ProjectArticle article = new ProjectListVO().new ProjectArticle();
        article.projectArticle = (ProjectVO) item;
        bindArticle(helper, article);
    }
}
