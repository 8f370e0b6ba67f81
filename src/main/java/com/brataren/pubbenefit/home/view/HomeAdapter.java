/*
 * Binds the home feed's mixed rows in a RecyclerView adapter. The constructor maps each
 * HomeMultiItem type to a layout, and convert dispatches on the holder's view type to one bind
 * method per row kind. Every article-like row first gets its read count from bindReadConvert, then
 * its own title, date and images; banner and project rows skip that step. The banner row builds
 * image and title lists from the item's slides and, on click, opens a detail screen chosen by
 * slideType. Images go through GlideLoadUtils with a default drawable, and dates go through
 * DateUtils.
 */
package com.brataren.pubbenefit.home.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.home.vc.PicDetailActivity;
import com.brataren.pubbenefit.home.vo.ArticleData;
import com.brataren.pubbenefit.home.vo.HomeBannerData;
import com.brataren.pubbenefit.home.vo.HomeMultiItem;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.util.BannerImageLoader;
import com.brataren.pubbenefit.util.DateUtils;
import com.brataren.pubbenefit.util.DeviceUtil;
import com.brataren.pubbenefit.util.GlideLoadUtils;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeMultiItem, BaseViewHolder> {
    /**
     * Used to start detail activities from banner clicks; image loads and the corner radius use
     * the base class's mContext instead.
     */
    private Context context;

    /**
     * Each addItemType pairs a type constant with a layout. Project and volunteer share
     * layout_project_list, so one binder serves both.
     */
    public HomeAdapter(List<HomeMultiItem> data, Context context) {
        super(data);
        this.context = context;
        addItemType(HomeMultiItem.TYPE_ARTICLE, R.layout.view_home_article);
        addItemType(HomeMultiItem.TYPE_ARTICLE_PIC, R.layout.view_home_article_pic);
        addItemType(HomeMultiItem.TYPE_PIC, R.layout.view_home_pic);
        addItemType(HomeMultiItem.TYPE_ONE_PIC, R.layout.view_home_one_pic);
        addItemType(HomeMultiItem.TYPE_VIDEO, R.layout.item_video);
        addItemType(HomeMultiItem.TYPE_BANNER, R.layout.view_banner_layout);
        addItemType(HomeMultiItem.TYPE_PROJECT, R.layout.layout_project_list);
        addItemType(HomeMultiItem.TYPE_VOLUNTEER, R.layout.layout_project_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMultiItem item) {
        // Switching on the holder's view type keeps each binder paired with the layout the row was
        // inflated from; a type with no case binds nothing.
        switch (helper.getItemViewType()) {
            case HomeMultiItem.TYPE_ARTICLE: {
                bindReadConvert(helper, item);
                bindArticleConvert(helper, item);
            }
            break;
            case HomeMultiItem.TYPE_ARTICLE_PIC: {
                bindReadConvert(helper, item);
                bindArticlePicConvert(helper, item);
            }
            break;

            case HomeMultiItem.TYPE_PIC: {
                bindReadConvert(helper, item);
                bindPicConvert(helper, item);
            }
            break;

            case HomeMultiItem.TYPE_ONE_PIC: {
                bindReadConvert(helper, item);
                bindOnePicConvert(helper, item);
            }
            break;
            case HomeMultiItem.TYPE_VIDEO: {
                bindReadConvert(helper, item);
                bindVideoConvert(helper, item);
            }
            break;

            case HomeMultiItem.TYPE_BANNER: {
                bindBannerConvert(helper, item);
            }
            break;
            case HomeMultiItem.TYPE_PROJECT:
            case HomeMultiItem.TYPE_VOLUNTEER:
                bindProjectConvert(helper, item);
                break;
        }
    }

    /**
     * Sets tv_read to the pv value followed by a fixed suffix, e.g. pv 120 shows "120人看过"; with no
     * article data the view keeps whatever text it had.
     */
    private void bindReadConvert(BaseViewHolder helper, HomeMultiItem item) {
        ArticleData data = item.getArticleData();
        if (data != null) {
            helper.setText(R.id.tv_read, data.getPv() + "人看过");
        }
    }

    private void bindBannerConvert(BaseViewHolder helper, final HomeMultiItem item) {

        // Each bind configures and starts the same Banner view again, setting its images, titles
        // and click listener anew.
        Banner banner = helper.getView(R.id.bannerTask);
        /*设置圆角*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the outline is a rounded rectangle sized to the view each time
            // it is queried, with a 3 dp radius converted to pixels. clipToOutline then cuts the
            // slide images to those corners. Older versions get square corners.
            banner.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            DeviceUtil.convertDipToPx(mContext, 3));
                }
            });
            banner.setClipToOutline(true);
        }
        //设置banner样式
        banner.setBannerStyle(51);
        //设置加载图片的类
        banner.setImageLoader(new BannerImageLoader());

        // Builds parallel lists from the slides, so image i and title i come from slide i, and a
        // click position indexes the same slide in getBannerData.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (HomeBannerData bannerData : item.getBannerData()) {
            images.add(bannerData.focusImg);
            titles.add(bannerData.title);
        }
//设置图片网址和标题
        banner.setImages(images);
        banner.setBannerTitles(titles);
        //设置图片之间的间隔时间
        banner.setDelayTime(3000);
        //设置指示器的位置
        banner.setIndicatorGravity(5);
        // The listener reads the item's slide list at click time. slideType 1 and 3 open the video
        // detail screen, 2 opens the picture detail screen, and 4 opens the project detail screen
        // with image, title and status. Any other value falls back to the video screen.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                HomeBannerData data = item.getBannerData().get(position);
                switch (data.slideType) {
                    case 1:
                    case 3:
                        VideoDetailActivity.start(context, data.articleId, data.htmlUrl, data.slideType);
                        break;
                    case 2:
                        PicDetailActivity.start(context, data.articleId);
                        break;
                    case 4:
                        ProjectDetailActivity.start(context, data.articleId, data.htmlUrl, data.focusImg, data.title, data.slideType, data.status);
                        break;
                    default:
                        VideoDetailActivity.start(context, data.articleId, data.htmlUrl, data.slideType);
                        break;
                }
            }
        });
        //轮播图开始
        banner.start();
    }


    /**
     * Fills the title, the date and the duration; videoDuration is narrowed to int before ms2HMS
     * formats it. The cover loads only when at least one focus image exists.
     */
    private void bindVideoConvert(BaseViewHolder helper, HomeMultiItem item) {
        ArticleData data = item.getArticleData();
        helper.setText(R.id.tv_pic_title, data.getTitle());
        helper.setText(R.id.tv_pic_time, DateUtils.getHomePageDate(data.getCreateTime(), 1));
        helper.setText(R.id.tv_one_count, DateUtils.ms2HMS((int) data.getVideoDuration(), false));
        if (data.getFocusImg() != null && data.getFocusImg().size() > 0) {
            GlideLoadUtils.getInstance().glideLoad(mContext, data.getFocusImg().get(0), (ImageView) helper.getView(R.id.iv_cover), R.mipmap.icon_default_pic);
        }
    }

    /**
     * Text-only article row: title and createTime formatted by getHomePageDate. The row is skipped
     * entirely when the item carries no article data.
     */
    private void bindArticleConvert(BaseViewHolder helper, HomeMultiItem item) {
        ArticleData data = item.getArticleData();
        if (data != null) {
            helper.setText(R.id.tv_article_title, data.title)
                    .setText(R.id.tv_article_time, DateUtils.getHomePageDate(data.createTime, 1));
        }
    }

    /**
     * Same text as the article row, but into tv_title and tv_news_time, plus the first focus image
     * in pic_article when the list is non-empty.
     */
    private void bindArticlePicConvert(BaseViewHolder helper, HomeMultiItem item) {
        ArticleData data = item.getArticleData();
        if (data != null) {
            helper.setText(R.id.tv_title, data.title)
                    .setText(R.id.tv_news_time, DateUtils.getHomePageDate(data.createTime, 1));
            if (data.focusImg != null && data.focusImg.size() > 0) {
                GlideLoadUtils.getInstance().glideLoad(mContext, data.focusImg.get(0), (ImageView) helper.getView(R.id.pic_article), R.mipmap.icon_default_pic);
            }

        }
    }

    /**
     * Picture-set row: title, date, and focus images 0, 1 and 2 in that order; a missing second or
     * third image shows the default picture.
     */
    private void bindPicConvert(BaseViewHolder helper, HomeMultiItem item) {
        ArticleData data = item.getArticleData();
        if (data != null) {
            helper.setText(R.id.tv_title, data.title)
                    .setText(R.id.tv_time, DateUtils.getHomePageDate(data.createTime, 1));
            if (data.focusImg != null && data.focusImg.size() > 0) {
                GlideLoadUtils.getInstance().glideLoad(mContext, data.focusImg.get(0), (ImageView) helper.getView(R.id.pic_first), R.mipmap.icon_default_pic);
                GlideLoadUtils.getInstance().glideLoad(mContext, data.focusImg.size() > 1 ? data.focusImg.get(1) : null, (ImageView) helper.getView(R.id.pic_second), R.mipmap.icon_default_pic);
                GlideLoadUtils.getInstance().glideLoad(mContext, data.focusImg.size() > 2 ? data.focusImg.get(2) : null, (ImageView) helper.getView(R.id.pic_third), R.mipmap.icon_default_pic);
            }
        }
    }

    /**
     * Single-picture album row. Besides title and date, tv_one_count shows pictureCount with the 图
     * suffix, e.g. 8 gives "8图"; only the first focus image is loaded.
     */
    private void bindOnePicConvert(BaseViewHolder helper, HomeMultiItem item) {
        ArticleData data = item.getArticleData();
        if (data != null) {
            helper.setText(R.id.tv_title, data.title)
                    .setText(R.id.tv_time, DateUtils.getHomePageDate(data.createTime, 1))
                    .setText(R.id.tv_one_count, data.pictureCount + "图");
            if (data.focusImg != null && data.focusImg.size() > 0) {
                GlideLoadUtils.getInstance().glideLoad(mContext, data.focusImg.get(0), (ImageView) helper.getView(R.id.iv_pic_one), R.mipmap.icon_default_pic);
            }
        }
    }

    /**
     * Project and volunteer rows bind layout_project_list as ProjectAdapter does: title, first
     * focus image (else the default one), state (status 0 is 进行中), origin and time.
     */
    private void bindProjectConvert(BaseViewHolder helper, HomeMultiItem item) {
        ArticleData data = item.getArticleData();
        helper.setText(R.id.tv_title_project, data.title);
        // The null cast in the else branch selects glideLoad's String overload, so a missing or
        // empty image list still issues a load with icon_default_project as the fallback.
        if (data.focusImg != null && data.focusImg.size() > 0) {
            GlideLoadUtils.getInstance().glideLoad(mContext, data.focusImg.get(0), (ImageView) helper.getView(R.id.iv_focusImg), R.mipmap.icon_default_project);
        } else {
            GlideLoadUtils.getInstance().glideLoad(mContext, (String) null, (ImageView) helper.getView(R.id.iv_focusImg), R.mipmap.icon_default_project);
        }
        // Only status 0 counts as ongoing; any other value, negative or positive, shows 已结束 on the
        // gray background.
        if (data.status == 0) {
            helper.setText(R.id.tv_state, "进行中");
            helper.setBackgroundRes(R.id.tv_state, R.drawable.bg_public_donate);
        } else {
            helper.setText(R.id.tv_state, "已结束");
            helper.setBackgroundRes(R.id.tv_state, R.drawable.bg_cc_gray);
        }
        helper.setText(R.id.tv_origin, data.getOrigin());
        // createTime is turned into a string before stampToDate, unlike the other rows, which
        // format it with getHomePageDate.
        helper.setText(R.id.tv_time, DateUtils.stampToDate(data.getCreateTime() + ""));
    }

}
