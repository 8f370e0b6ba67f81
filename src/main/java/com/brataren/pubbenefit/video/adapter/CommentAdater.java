/*
 * Renders a detail screen as one list: each CommentMultiItem type is registered with its own
 * layout, and bindItem dispatches on the holder's view type to the binder for comments, the web
 * detail header, the project cover or the applied-volunteer row. The detail binder reads
 * displayType and the item's detail to decide which header views show. For H5 detail it hands the
 * WebView to WebViewListener, configures it and loads the item's HTML URL. displayType is read at
 * bind time, so a later setDisplayType call takes effect only when rows are rebound.
 */
package com.brataren.pubbenefit.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.util.DateUtils;
import com.brataren.pubbenefit.video.vo.CommentMultiItem;
import com.orhanobut.logger.Logger;

import java.util.List;

public class CommentAdater extends BaseMultiItemQuickAdapter {

    /**
     * Public and reassigned on each detail bind, so outside code reaches the like icon and count
     * views of the most recently bound detail row.
     */
    public TextView supportCountText;
    public ImageView supportIcon;
    /**
     * Set from wv_video in bindItem before bindVideoDetail runs, because bindVideoDetail and the
     * listener callback use this field rather than looking the view up again.
     */
    public WebView webView;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CommentMultiItem) item);
    }

    /**
     * Called from bindVideoDetail for H5 detail, before setupWebView configures and loads the
     * page, passing the WebView held in the webView field.
     */
    public interface WebViewListener {
        void onWebViewReady(WebView webView);
    }

    private WebViewListener webViewListener;

    public void setWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    /**
     * Registers one layout per item type. The two web types use different layouts but share the
     * same WebView-based binding in bindItem.
     */
    public CommentAdater(List<CommentMultiItem> data, Context context) {
        super(data);

        mContext = context;
        addItemType(CommentMultiItem.TYPE_NORMAL, R.layout.item_comment);
        addItemType(CommentMultiItem.TYPE_Web, R.layout.item_video_web);
        addItemType(CommentMultiItem.TYPE_Sofa, R.layout.item_sofa);
        addItemType(CommentMultiItem.TYPE_Cover, R.layout.item_cover);
        addItemType(CommentMultiItem.TYPE_Web_Project, R.layout.item_project_web);
        addItemType(CommentMultiItem.TYPE_Applied, R.layout.item_applied_head);
    }


    /**
     * Dispatches on the holder's view type. Types without a case, such as TYPE_Sofa, get no data,
     * so their layout shows as inflated.
     */
    protected void bindItem(BaseViewHolder holder, CommentMultiItem comment) {
        int itemType = holder.getItemViewType();

        switch (itemType) {
            case CommentMultiItem.TYPE_NORMAL:
                bindComment(holder, comment);
                break;
            case CommentMultiItem.TYPE_Web_Project:
            case CommentMultiItem.TYPE_Web:
                webView = holder.getView(R.id.wv_video);
                bindVideoDetail(holder, comment);
                break;
            case CommentMultiItem.TYPE_Cover:
                bindProjectInfo(holder, comment);
                break;
            case CommentMultiItem.TYPE_Applied:
                bindAppliedHeads(holder, comment);
            default:
                break;
        }
    }


    /**
     * Builds a fresh horizontal layout manager and AppliedHeadAdapter on every bind, so the row
     * shows the item's current list of volunteer head URLs.
     */
    private void bindAppliedHeads(BaseViewHolder holder, CommentMultiItem comment) {
        RecyclerView headRecy = holder.getView(R.id.rv_applied_head);
        LinearLayoutManager headManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        AppliedHeadAdapter headAdapter = new AppliedHeadAdapter(R.layout.item_head_applied, comment.getVolunteerHeads());

        headRecy.setLayoutManager(headManager);
        headRecy.setAdapter(headAdapter);
    }

    /**
     * With no detail, the cover views keep whatever the layout or an earlier bind left. The cover
     * image falls back to default_project when the focus image list is null or empty; otherwise
     * the first image in that list is loaded.
     */
    private void bindProjectInfo(BaseViewHolder holder, CommentMultiItem comment) {
        if (comment.getVideoDetail() == null)
            return;

        holder.setText(R.id.tv_project_desc, comment.getVideoDetail().getTitle());
        holder.setText(R.id.tv_origin, comment.getVideoDetail().getOrigin());
        // Prefixing an empty string turns the numeric create time into the String that stampToDate
        // is given.
        holder.setText(R.id.tv_time, DateUtils.stampToDate("" + comment.getVideoDetail().getCreateTime()));

        if (comment.getVideoDetail().getFocusImg() == null || comment.getVideoDetail().getFocusImg().size() <= 0) {
            holder.setImageResource(R.id.iv_cover, R.mipmap.default_project);
        } else {
            Glide.with(mContext).load(comment.getVideoDetail().getFocusImg().get(0)).apply(new RequestOptions().placeholder(R.mipmap.default_project)
                    .error(R.mipmap.default_project)).into((ImageView) holder.getView(R.id.iv_cover));
        }
    }

    /**
     * In BaseViewHolder.setGone the flag means visible: true shows the view and false removes it.
     * So H5 detail shows wv_video, and other detail hides it.
     */
    private void bindVideoDetail(BaseViewHolder holder, CommentMultiItem comment) {

        if (comment.getVideoDetail() != null) {
            if (comment.getVideoDetail().isH5()) {

                holder.setGone(R.id.wv_video, true);
                if (webViewListener != null) {
                    webViewListener.onWebViewReady(webView);
                }
                // Runs on every bind of an H5 row, so each rebind applies the settings again and
                // reloads the URL.
                setupWebView(webView, comment.getHtmlUrl());
            } else {
                holder.setGone(R.id.wv_video, false);
            }
        }

        // The click listeners are registered before the null return, so tv_support clicks still
        // reach the host without detail.
        holder.addOnClickListener(R.id.tv_support);
        holder.addOnClickListener(R.id.tv_donate);
        if(comment.getVideoDetail() == null)return;

        // displayType 4 hides tv_statement, and any other value shows it. Only 0 and 1 fill
        // origin, time and title, and 1 also loads the first focus image into iv_top when one
        // exists. With displayType 2, for example, the statement shows and those texts stay as the
        // layout set them.
        if (displayType == 4) {
            holder.setGone(R.id.tv_statement, false);
        } else {
            holder.setGone(R.id.tv_statement, true);
            if (displayType == 0 || displayType == 1) {
                holder.setText(R.id.tv_origin, comment.getVideoDetail().getOrigin());
                holder.setText(R.id.tv_time, DateUtils.stampToDate("" + comment.getVideoDetail().getCreateTime()));
                holder.setText(R.id.tv_title, comment.getVideoDetail().getTitle());
                if (displayType == 1 && comment.getVideoDetail().getFocusImg() != null && comment.getVideoDetail().getFocusImg().size() > 0) {
                    Glide.with(mContext).load(comment.getVideoDetail().getFocusImg().get(0)).apply(new RequestOptions().placeholder(R.mipmap.default_project)
                            .error(R.mipmap.default_project)).into((ImageView) holder.getView(R.id.iv_top));
                }
            }
        }

        // Non-H5 detail shows the header texts and top image and puts the body into
        // tv_article_content. H5 detail hides all of these. For displayTypes 5 and 6, both
        // branches leave the header views' visibility unchanged.
        if (!comment.getVideoDetail().isH5()) {
            if (displayType != 5 && displayType != 6) {
                holder.setGone(R.id.tv_time, true);
                holder.setGone(R.id.tv_origin, true);
                holder.setGone(R.id.tv_title, true);
                holder.setGone(R.id.iv_top, true);
            }

            holder.setGone(R.id.tv_article_content, true);
            holder.setText(R.id.tv_article_content, comment.getVideoDetail().getContent());

        } else {
            if (displayType != 5 && displayType != 6) {
                holder.setGone(R.id.tv_time, false);
                holder.setGone(R.id.tv_origin, false);
                holder.setGone(R.id.tv_title, false);
                holder.setGone(R.id.iv_top, false);
            }
            holder.setGone(R.id.tv_article_content, false);
        }

        // Article type 5 hides the comment title and divider. The donate button below is shown
        // only for this type.
        if (comment.getVideoDetail() != null && comment.getVideoDetail().getArticleType() == 5) {
            holder.setGone(R.id.tv_title_comment, false);
            holder.setGone(R.id.view_divide_project, false);
        }

        // Type 6 relabels the description heading with activityIntroduce. Other types keep the
        // layout's text.
        if (comment.getVideoDetail().getArticleType() == 6) {
            holder.setText(R.id.tv_title_desc, R.string.activityIntroduce);
        }

        holder.setGone(R.id.tv_donate, comment.getVideoDetail().getArticleType() == 5);
        supportIcon = holder.getView(R.id.iv_support);
        supportCountText = holder.getView(R.id.tv_support_count);
        if (comment.getVideoDetail().isSupport())
            holder.setImageResource(R.id.iv_support, R.mipmap.supported);
        else {
            holder.setImageResource(R.id.iv_support, R.mipmap.support_gray);
        }
        // A count of 0 shows the word 赞 in place of a number. A count of 12, for example, shows
        // "12".
        if (comment.getVideoDetail().getSupportNumber() == 0) {
            holder.setText(R.id.tv_support_count, "赞");
        } else {
            holder.setText(R.id.tv_support_count, comment.getVideoDetail().getSupportNumber() + "");
        }

        // Only a project web row whose head list is non-null gets the signed-up heading. A
        // volunteer size of 3, for example, gives 已报名(3人).
        if (comment.getVolunteerHeads() != null && comment.getItemType() == CommentMultiItem.TYPE_Web_Project) {
            holder.setText(R.id.tv_title_comment, "已报名(" + comment.getVideoDetail().getVolunteerSize() + "人)");
        }
    }


    /**
     * Binds one comment: its text limited to five lines, the nickname, a formatted date, a
     * circular avatar, and a 全文 expander that appears only when the limit cut text off. Clicks on
     * tv_content are reported through the adapter's child-click mechanism.
     */
    private void bindComment(BaseViewHolder holder, CommentMultiItem comment) {
        final TextView contentText = holder.getView(R.id.tv_content);
        final TextView allContentText = holder.getView(R.id.tv_all_content);

        holder.addOnClickListener(R.id.tv_content);

        // Back to the layout's five lines, in case this view was expanded for another comment.
        contentText.setMaxLines(5);
        contentText.setText(comment.getCommentListBean().getContent());
        holder.setText(R.id.tv_name_t, comment.getCommentListBean().getNickName());

        holder.setText(R.id.tv_timeout_t, DateUtils.getHomePageDate(comment.getCommentListBean().getCreateTime(), 1));

        Glide.with(mContext).load(comment.getCommentListBean().getHeadPicture()).apply(new RequestOptions().placeholder(R.mipmap.head)
                .circleCrop().error(R.mipmap.head)).into((ImageView) holder.getView(R.id.img_t));


        // 内容被省略时显示"全文"按钮，点击后展开
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when getLayout reflects the five-line limit. The ellipsis
                // count of the last shown line is above zero only when the layout ellipsized text.
                // For example, a seven-line comment is cut at line five.
                Layout layout = contentText.getLayout();
                int lines = layout.getEllipsisCount(contentText.getLineCount() - 1);
                if (lines > 0) {
                    allContentText.setVisibility(View.VISIBLE);
                    allContentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // setMaxHeight replaces the line limit with a pixel limit equal to the
                            // screen height, so the full text shows. The five-line reset at the
                            // start of bindComment undoes this when the view is rebound.
                            contentText.setMaxHeight(mContext.getResources().getDisplayMetrics().heightPixels);
                            allContentText.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Hidden explicitly because a recycled view may still show the button from a
                    // longer comment.
                    allContentText.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Selects header variants in bindVideoDetail. Values 0 and 1 fill the header texts, 1 adds the
     * top image, 4 hides the statement, and 5 and 6 leave header visibility alone.
     */
    private int displayType;

    public void setDisplayType(int type) {
        displayType = type;
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);  //支持js

        webSettings.setDefaultTextEncodingName("utf-8");

        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // API 21及以上默认禁止了https和http混用，以下方式允许图片、视频等内容混用
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setSupportZoom(true);          //支持缩放

        webSettings.setUseWideViewPort(true);  //支持viewport


        webView.setWebViewClient(new CommentWebViewClient());

        // The chrome client only passes progress on to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });

        // Exposes a JsBridge to page script under the name android. The @SuppressLint on this
        // method silences lint's check for this call.
        webView.addJavascriptInterface(new JsBridge(mContext), "android");
        // Loaded last, so the first page already has the client and window.android.
        webView.loadUrl(url);
    }

    /**
     * Keeps navigation inside this WebView: each requested URL is loaded here, and true is
     * returned so nothing else handles it. onPageStarted makes the view visible as soon as a page
     * begins loading. The other callbacks only log or defer to the defaults.
     */
    class CommentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("onPageFinished" + view.getContentHeight());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.setVisibility(View.VISIBLE);
            Logger.d("onPageStarted");
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.d("onReceivedError");
        }
    }

    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showPhoto(String photoUrl) {
            System.out.println("android native say 'hello , world !'");


        }
    }
}
