/*
 * Binds collected-article rows whose single layout holds one block per article type.
 * bindArticleItem picks the block from the article type and fills in its title, source, tag, time
 * and images. Two pieces of shared state drive edit mode: showDelete decides whether every row
 * shows the delete area, and chosenIds lists the article ids marked for deletion, which get the
 * chosen icon. setShowDelete and setChosenIds replace that state and rebind all rows. Images load
 * through GlideLoadUtils with a default picture as placeholder.
 */
package com.brataren.pubbenefit.mine.adapter;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.home.vo.ArticleData;
import com.brataren.pubbenefit.util.DateUtils;
import com.brataren.pubbenefit.util.GlideLoadUtils;
import com.brataren.pubbenefit.util.StringUtil;

import java.util.List;

public class CollectAdapter extends BaseQuickAdapter<ArticleData, BaseViewHolder> {

    /**
     * Passed to setGone for rl_delete, so true shows the delete area on every bound row and false
     * hides it.
     */
    private boolean showDelete;

    /**
     * Ids of articles marked for deletion; a null or empty list leaves every row with the unchosen
     * icon. The list is held by reference and read only while binding, so a caller's edits show
     * after the next rebind.
     */
    public List<String> chosenIds;


    @Override
    protected void convert(BaseViewHolder helper, ArticleData item) {
        bindArticle(helper, item);
    }

    /**
     * The layout is always view_collection_item; showDelete and chosenIds give the starting edit
     * state.
     */
    public CollectAdapter(List<ArticleData> data, boolean showDelete, List<String> chosenIds) {
        super(R.layout.view_collection_item, data);
        this.showDelete = showDelete;
        this.chosenIds = chosenIds;
    }


    protected void bindArticle(BaseViewHolder helper, ArticleData  data) {
        bindArticleItem(helper, data);
    }

    /**
     * Rows are recycled across article types. Each branch therefore sets the visibility of every
     * layout block, leaving exactly one visible. A type outside 0 to 6 leaves the blocks as the
     * recycled view had them.
     */
    private void bindArticleItem(BaseViewHolder holder, final ArticleData articleData){
        holder.addOnClickListener(R.id.ll_item);
        // Set on every bind because a recycled row may carry the earlier edit state.
        holder.setGone(R.id.rl_delete, showDelete);

        // tv_subject is hidden for every article type.
        holder.setGone(R.id.tv_subject, false)  ;
        // Computed once before the switch because every branch shows the same time text, including
        // the deferred layout callback.
        String timeStr = DateUtils.getHomePageDate(articleData.getCreateTime(), 1);
        switch (articleData.getArticleType()) {
            //新闻
            case 0:
                // Type 0 shows only the text block with title, source, tag and time; no image is
                // loaded.
                holder.setGone(R.id.home_article,true)
                        .setGone(R.id.rl_video,false)
                        .setGone(R.id.ll_content,false)
                        .setGone(R.id.ll_pic,false)
                        .setGone(R.id.layout_pic,false)
                        .setGone(R.id.ll_project,false)
                        .setGone(R.id.layout_cover, false)
                        .setGone(R.id.rl_one_pic,false)
                        .setGone(R.id.tv_article_from, StringUtil.isNotEmpty(articleData.getOrigin()))  //没有来源的不显示来源 ;
                        .setGone(R.id.tv_article_tag, articleData.getActivity() == 1) ; //存在活动显示活动标签 ;

                holder.setText(R.id.tv_article_title, articleData.getTitle())
                        .setText(R.id.tv_article_tag, articleData.getActivity() == 1 ? "原创" : "")  //原创标签
                        .setText(R.id.tv_article_from, articleData.getOrigin())
                        .setText(R.id.tv_article_time, timeStr)
                ;

                break;
            case 1:
            case 2:
                // A null focus image list changes no visibility for types 1 and 2, so the row
                // keeps whatever block the recycled view showed.
                if (null != articleData.getFocusImg()) {
                    // Fewer than 3 images picks the one-picture block. For example, 2 images load
                    // only the first, and an empty list loads none and leaves the image view
                    // unchanged.
                    if (articleData.getFocusImg().size() < 3) {
                        //一张图的
                        holder.setGone(R.id.rl_video,false)
                                .setGone(R.id.ll_content,false)
                                .setGone(R.id.layout_cover, false)
                                .setGone(R.id.ll_pic,false)
                                .setGone(R.id.ll_project,false)
                                .setGone(R.id.layout_pic,false)
                                .setGone(R.id.home_article,false)
                                .setGone(R.id.rl_one_pic,true);
                        if (null != articleData.getFocusImg() && articleData.getFocusImg().size() > 0) {
                            GlideLoadUtils.getInstance().glideLoad(mContext,articleData.getFocusImg().get(0),holder.getView(R.id.ri_pic_article),R.mipmap.icon_default_pic);
                        }
                        final TextView tvTitle = holder.getView(R.id.tv_title);
                        tvTitle.setText(articleData.getTitle());
                        // Titles of 3 or more lines put source, tag and time in layout_two;
                        // shorter titles use layout_one. The count is read on the first layout
                        // pass after the new title is set; the listener then removes itself.
                        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Example: a title that wraps to 4 lines shows layout_two, and one
                                // that wraps to 2 lines shows layout_one.
                                if(tvTitle.getLineCount() >= 3){
                                    holder.setGone(R.id.layout_one, false).setGone(R.id.layout_two, true)
                                            .setGone(R.id.tv_newsfrom_two, StringUtil.isNotEmpty(articleData.getOrigin()))  //没有来源的不显示来源 ;
                                            .setGone(R.id.tv_tag_two, articleData.getActivity() == 1)                 //存在活动显示活动标签 ;
                                            .setText(R.id.tv_tag_two, articleData.getActivity() == 1 ? "原创" : "")   //原创标签
                                            .setText(R.id.tv_newsfrom_two, articleData.getOrigin())
                                            .setText(R.id.tv_newstime_two, timeStr)
                                    ;
                                }else{
                                    holder.setGone(R.id.layout_one, true).setGone(R.id.layout_two, false)
                                            .setGone(R.id.tv_newsfrom_one, StringUtil.isNotEmpty(articleData.getOrigin()))  //没有来源的不显示来源 ;
                                            .setGone(R.id.tv_tag_one, articleData.getActivity() == 1) ;                 //存在活动显示活动标签 ;

                                    holder.setText(R.id.tv_tag_one, articleData.getActivity() == 1 ? "原创" : "")   //原创标签
                                            .setText(R.id.tv_newsfrom_one, articleData.getOrigin())
                                            .setText(R.id.tv_newstime_one, timeStr);
                                }
                            }
                        });


                    } else {
                        //三张图标题在一行
                        holder.setGone(R.id.layout_cover, false)
                                .setGone(R.id.rl_one_pic,false)
                                .setGone(R.id.ll_content,false)
                                .setGone(R.id.home_article,false)
                                .setGone(R.id.ll_pic, true)
                                .setGone(R.id.ll_project, false)
                                .setGone(R.id.rl_video,false)
                                .setGone(R.id.layout_pic,false)
                                .setGone(R.id.rl_one_pic,false)
                                .setGone(R.id.tv_news_from, StringUtil.isNotEmpty(articleData.getOrigin()))  //没有来源的不显示来源 ;
                                .setGone(R.id.tv_news_time, true)
                                .setGone(R.id.tv_pic_count, false)
                                .setGone(R.id.tv_news_tag, articleData.getActivity() == 1);              //存在活动显示活动标签 ;
                        // This branch has at least 3 images, so indices 0 to 2 exist and any
                        // beyond the third are not shown. The time view is always shown here and
                        // the picture count is hidden.
                        GlideLoadUtils.getInstance().glideLoad(mContext,articleData.getFocusImg().get(0),holder.getView(R.id.ri_pic_first),R.mipmap.icon_default_pic);

                        GlideLoadUtils.getInstance().glideLoad(mContext,articleData.getFocusImg().get(1),holder.getView(R.id.ri_pic_second),R.mipmap.icon_default_pic);

                        GlideLoadUtils.getInstance().glideLoad(mContext,articleData.getFocusImg().get(2),holder.getView(R.id.ri_pic_third),R.mipmap.icon_default_pic);

                        holder.setText(R.id.tv_news_title, articleData.getTitle())
                                .setText(R.id.tv_news_from, articleData.getOrigin())
                                .setText(R.id.tv_news_time, timeStr)
                                .setText(R.id.tv_news_tag, articleData.getActivity() == 1 ? "原创" : "");  //原创标签
                    }
                }
                break;
            //单张图
            case 3:
                // As with types 1 and 2, a null focus image list leaves the recycled row's blocks
                // unchanged.
                if (null != articleData.getFocusImg()) {
                    holder.setGone(R.id.rl_video,false)
                            .setGone(R.id.layout_cover, false)
                            .setGone(R.id.ll_content,false)
                            .setGone(R.id.ll_pic,false)
                            .setGone(R.id.home_article,false)
                            .setGone(R.id.rl_one_pic,false)
                            .setGone(R.id.ll_project,false)
                            .setGone(R.id.layout_pic,true)
                            .setGone(R.id.tv_pic_from, StringUtil.isNotEmpty(articleData.getOrigin()))  //没有来源的不显示来源 ;
                            .setGone(R.id.tv_pic_tag, articleData.getActivity() == 1) ;               //存在活动显示活动标签 ;


                    // The picture count gets 图 appended, so a count of 5 shows as 5图.
                    holder.setText(R.id.tv_pic_title, articleData.getTitle())
                            .setText(R.id.tv_pic_tag, articleData.getActivity() == 1 ? "原创" : "")  //原创标签
                            .setText(R.id.tv_pic_from, articleData.getOrigin())
                            .setText(R.id.tv_one_count, articleData.getPictureCount() + "图")
                            .setText(R.id.tv_pic_time, timeStr)
                    ;

                    if (null != articleData.getFocusImg() && articleData.getFocusImg()
                            .size() > 0) {
                        GlideLoadUtils.getInstance().glideLoad(mContext,articleData.getFocusImg().get(0),holder.getView(R.id.iv_pic_one),R.mipmap.icon_default_pic);
                    }
                }
                break;
            //视频
            case 4:
                // Type 4 shows the video block whatever the focus image list holds; only the cover
                // load needs a non-empty list.
                holder.setGone(R.id.layout_cover, false)
                        .setGone(R.id.rl_one_pic,false)
                        .setGone(R.id.ll_pic, false)
                        .setGone(R.id.home_article, false)
                        .setGone(R.id.ll_content,false)
                        .setGone(R.id.layout_pic,false)
                        .setGone(R.id.ll_project,false)
                        .setGone(R.id.rl_video,true)
                        .setGone(R.id.tv_video_duration, (articleData.getVideoDuration() > 0)) //没有时长不显示 ;
                        .setGone(R.id.tv_video_tag, articleData.getActivity() == 1);              //存在活动显示活动标签 ;

                // The duration text is always set, from getVideoDuration cast to int and passed to
                // DateUtils.ms2HMS, but tv_video_duration is visible only when the duration is
                // above 0.
                holder.setText(R.id.tv_video_title, articleData.getTitle())
                        .setText(R.id.tv_video_origin, articleData.getOrigin())
                        .setText(R.id.tv_video_tag, articleData.getActivity() == 1 ? "原创" : "")  //原创标签
                        .setText(R.id.tv_video_time, timeStr)
                        .setText(R.id.tv_video_duration, DateUtils.ms2HMS((int) articleData.getVideoDuration(),false))
                ;
                ImageView iv_pic_video  =  holder.getView(R.id.ri_pic_video);
                if(null != articleData.getFocusImg() && articleData.getFocusImg().size() != 0){
                    GlideLoadUtils.getInstance().glideLoad(mContext,articleData.getFocusImg().get(0),iv_pic_video,R.mipmap.icon_default_pic);
                }
                break;
            case 5:
            case 6:
                // Types 5 and 6 share the project block, which shows only the title and the first
                // focus image. A null image list again changes nothing.
                if (null != articleData.getFocusImg()) {
                    holder.setGone(R.id.rl_video,false)
                            .setGone(R.id.layout_cover, false)
                            .setGone(R.id.ll_content,false)
                            .setGone(R.id.ll_pic,false)
                            .setGone(R.id.home_article,false)
                            .setGone(R.id.rl_one_pic,false)
                            .setGone(R.id.layout_pic,false)
                            .setGone(R.id.ll_project,true)
                            .setGone(R.id.tv_pic_from, StringUtil.isNotEmpty(articleData.getOrigin()))  //没有来源的不显示来源 ;
                            .setGone(R.id.tv_pic_tag, articleData.getActivity() == 1)                 //存在活动显示活动标签 ;
                            .setGone(R.id.tv_title_project, true);
                    holder.setText(R.id.tv_title_project, articleData.getTitle());

                    if (null != articleData.getFocusImg() && articleData.getFocusImg()
                            .size() > 0) {
                        GlideLoadUtils.getInstance().glideLoad(mContext,articleData.getFocusImg().get(0),holder.getView(R.id.iv_focusImg),R.mipmap.icon_default_pic);
                    }
                }
                break;
        }


        // The choose icon is set on every row whether or not the delete area is shown. A row
        // counts as chosen when its article id appears anywhere in chosenIds.
        if (chosenIds != null && chosenIds.size() > 0
                && indexOfArticle(articleData.getArticleId()) != -1) {
            holder.setImageResource(R.id.iv_choose, R.mipmap.icon_collection_choose);
        } else {
            holder.setImageResource(R.id.iv_choose, R.mipmap.icon_collection_unchoose);

        }
    }

    /**
     * Rebinds every row so the delete area appears or disappears on all of them at once.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    /**
     * 判断文章是否选中删除
     */
    private int indexOfArticle(String articleId) {
        // Scans the whole list and keeps the last matching index, so with duplicate ids the later
        // position wins; -1 means not chosen. The only caller compares the result against -1.
        int index = -1;
        for (int i=0; i<chosenIds.size(); i++) {
            if (articleId.equals(chosenIds.get(i))) {
                index = i;
            }
        }
        return index;
    }


    /**
     * Replaces the list reference and rebinds all rows to refresh the choose icons. Null is
     * accepted because binding checks for it.
     */
    public void setChosenIds(List<String> chosenIds) {
        this.chosenIds = chosenIds;
        notifyDataSetChanged();
    }
}
