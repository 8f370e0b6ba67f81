/*
 * Shows the signed-in user's saved articles in a paged list and lets the user select some and
 * delete them. loadData fetches one page of pageSize items at the current page index.
 * appendArticles replaces the shared articles list on page 0 and appends to it otherwise, and that
 * list is the adapter's backing data. The nav bar action toggles editMode: in edit mode item taps
 * toggle ids in selectedIds, otherwise they open a detail screen chosen by article type. A
 * confirmed delete sends selectedIds to the server, and on success removeDeletedArticles drops
 * those rows, leaves edit mode and reloads from page 0.
 */
package com.brataren.pubbenefit.mine.vc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.home.vc.PicDetailActivity;
import com.brataren.pubbenefit.home.vo.ArticleData;
import com.brataren.pubbenefit.mine.adapter.CollectAdapter;
import com.brataren.pubbenefit.mine.service.CollectService;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectActivity
    extends AppBaseActivity
    implements View.OnClickListener, OnLoadMoreListener {

  /**
   * Bar holding the delete label; visible only while edit mode is on.
   */
  @InjectView(id = R.id.rl_delete)
  private RelativeLayout deleteLayout;

  @InjectView(id = R.id.tv_delete)
  private TextView deleteText;

  // 文章列表
  @InjectView(id = R.id.rv_collect)
  private RecyclerView recyclerView;


  @InjectView(id = R.id.loading_layout)
  private LoadingStateLayout loadingLayout;

  @InjectView(id = R.id.iv_no_data)
  private ImageView noDataImage;    // 没有数据时的图片

  /**
   * Starts false, so the adapter is built in browse mode. It is flipped by the nav bar action,
   * reset after a successful delete, and copied into the adapter through setShowDelete each time
   * it changes.
   */
  private boolean editMode;   // 是否是编辑模式

  private CollectAdapter collectAdapter;


  // 选中的文章ID
  private List<String> selectedIds;
  /**
   * Handed to the adapter once at construction; the selection this activity maintains is kept in
   * selectedIds.
   */
  private List<String> checkedIds = new ArrayList<>();

  public static void start(Context context){
    Intent mIntent = new Intent();
    mIntent.setClass(context, MyCollectActivity.class);
    context.startActivity(mIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_collect);
    setupViews();
    initAdapter();
    setupListeners();
    loadData();
  }

  /**
   * 文章item
   */
  private List<ArticleData> articles = new ArrayList<>();

  /**
   * Must run after setupViews has injected recyclerView and before setupListeners, which registers
   * the item listener on collectAdapter. The adapter shares the articles list, so later changes to
   * that list appear after notifyDataSetChanged.
   */
  private void initAdapter(){
    selectedIds = new ArrayList<>();
    collectAdapter = new CollectAdapter(articles, editMode, checkedIds);
    // 实例化layoutManager
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    // 设置RecyclerView 布局
    recyclerView.setLayoutManager(layoutManager);
    // 设置adapter
    recyclerView.setAdapter(collectAdapter);
  }


  @Override
  protected void setupViews(){
    super.setupViews();
    autoInjectAllFields();
    customNavBar.actionText.setText("编辑");
    customNavBar.actionText.setVisibility(View.VISIBLE);
    customNavBar.actionText.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        // The toggle proceeds only when NoFastClickUtils.isClickAllowed() returns true and the
        // adapter already exists.
        if (NoFastClickUtils.isClickAllowed() && collectAdapter != null) {
          // Leaving edit mode drops the selection so it cannot carry into the next edit session.
          // Entering edit mode resets the delete label to its plain text with no count.
          if (editMode) {
            // 取消编辑，清空已选的数据
            customNavBar.actionText.setText(R.string.collection_edit);
            selectedIds.clear();
            deleteLayout.setVisibility(View.GONE);
            editMode = false;
          } else {
            customNavBar.actionText.setText(R.string.cancel);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteText.setText(R.string.txt_delete_comment);
            editMode = true;
          }
          // Runs after editMode holds its new value, so the adapter draws the mode just chosen.
          collectAdapter.setShowDelete(editMode);
        }
      }
    });
  }


  @Override
  protected void setupListeners(){
    super.setupListeners();
    // Pull-to-refresh is off, so paging is driven only by load more through onLoadMore.
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setOnLoadMoreListener(this);
    // 编辑模式下点击选择要删除的item，否则打开详情
    collectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener(){
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (NoFastClickUtils.isClickAllowed()) {
          if (editMode) {
            // Selection is keyed by article id, not by position.
            String articleId = articles.get(position).getArticleId();
            if (selectedIds == null || selectedIds.size() <= 0) {
              selectedIds.add(articleId);
            } else {
              // Toggles the id: one already selected is removed, otherwise it is added. For
              // example, with selectedIds [a, b], tapping b leaves [a] and the label reads 删除(1).
              int index = indexOfSelected(articleId);
              if (index != -1) {
                selectedIds.remove(index);
              } else {
                selectedIds.add(articleId);
              }
            }
            // The label carries the count, or goes back to the plain text once nothing is chosen.
            if (selectedIds == null || selectedIds.size() <= 0) {
              deleteText.setText(R.string.txt_delete_comment);
            } else {
              deleteText.setText("删除(" + selectedIds.size() + ")");
            }
            // Hands the current selection to the adapter so it can mark the chosen rows.
            collectAdapter.setChosenIds(selectedIds);
          } else {
            ArticleData articleData = articles.get(position);
            // Type 3 opens the picture detail, type 5 the project detail, and any other type the
            // video/H5 detail screen.
            if (articleData.getArticleType() == 3) {
              PicDetailActivity.start(mContext, articleData.articleId);
            } else if (articleData.getArticleType() == 5) {
              // Only the first focusImg entry is passed on; without one an empty string goes in its place.
              ProjectDetailActivity.start(mContext, articleData.articleId, articleData.htmlUrl, articleData.focusImg != null && articleData.focusImg.size() > 0 ? articleData.focusImg.get(0) : "", articleData.title, articleData.articleType, 0);
            } else {
              VideoDetailActivity.startH5(mContext, articleData.getArticleId(), articleData.getHtmlUrl(), articleData.getArticleType(), articleData.isH5());
            }
          }
        }
      }
    });
    // A tap only opens the confirmation dialog; the request itself is sent from the dialog.
    deleteText.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        showDeleteDialog();
      }
    });
  }



  /**
   * Required by View.OnClickListener; no view id is handled here.
   */
  @Override
  public void onClick(View view){
    switch (view.getId()) {
      default:
        break;
    }
  }

  /**
   * 弹出删除收藏确认框
   */
  private void showDeleteDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setMessage("确定删除选中的收藏吗?");
    // The positive button is labelled cancel and only closes the dialog. The negative button is
    // labelled delete and sends the request.
    builder.setPositiveButton("取消", new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
      }
    });
    builder.setNegativeButton("删除", new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog, int which){
        deleteSelected();
      }
    });
    builder.show();
  }

  /**
   * 删除选中收藏的请求
   */
  private void deleteSelected(){
    // Nothing is sent while a pull-to-refresh is running.
    if (refreshLayout.getState() != RefreshState.Refreshing) {
      loadingLayout.showLoading();
      CollectService service = new CollectService();
      CollectService.DeleteParam param = new CollectService.DeleteParam();
      service.param = param;
      param.token = UserInfo.getToken(mContext);
      // The request carries the live selectedIds list, and removeDeletedArticles later uses the
      // same list to know which rows to drop.
      param.articleIdList = selectedIds;
      // The check comes after the loading view is shown, so the offline branch restores the
      // content view before returning.
      if (!NetworkUtil.isNetworkAvailable(this)) {
        showToast(getResources().getString(R.string.warning_network_none));
        loadingLayout.showContent();
        return;
      }

      service.loadDelete(new BaseService.ServiceListener(){
        @Override
        public void onServiceSuccess(BaseService service, ResponseResult result){
          finishRefresh();
          refreshLayout.finishRefresh();
          loadingLayout.showContent();
          if (serviceSuccess(service, result)) {
            // Only respCode 0 removes rows; any other code leaves the list and the selection as
            // they are.
            if (result.respCode == 0) {
              removeDeletedArticles();
            }
          }
        }

        @Override
        public void onServiceFailed(BaseService service, NetworkResponse mError){
          serviceFailed(service, mError);
          loadingLayout.showContent();
          finishRefresh();
        }

        @Override
        public void onRefresh(){
          // Retries the same delete with the selection as it stands now.
          deleteSelected();
        }
      }, mContext);
    }
  }

  /**
   * 移除已删除的收藏
   */
  public void removeDeletedArticles(){
    // For each selected id, the inner loop removes the first article with that id and stops, so
    // len, taken fresh on each pass, stays valid. For example, articles [a, b, c] and selection
    // [a, c]: the first pass leaves [b, c] and the second leaves [b].
    for (int i = 0; i < selectedIds.size(); i++) {
      int len = articles.size();
      for (int j = 0; j < len; j++) {
        if (selectedIds.get(i).equals(articles.get(j).getArticleId())) {
          articles.remove(j);
          break;
        }
      }
    }
    // Then leaves edit mode the same way the nav bar toggle does.
    selectedIds.clear();
    editMode = false;
    customNavBar.actionText.setText(R.string.collection_edit);
    collectAdapter.setShowDelete(editMode);
    deleteLayout.setVisibility(View.GONE);
    // With page back at 0 the reload replaces the whole list, so paging lines up with the server
    // again after rows were removed.
    page = 0;
    loadData();
  }


  /**
   * Zero-based index of the next page to request. It advances only after a load answered with
   * respCode 0.
   */
  private int page;
  private int pageSize = 10;
  // 加载数据
  private void loadData(){
    // The full-screen loading view shows only for the first page, and not during a refresh.
    if (refreshLayout.getState() != RefreshState.Refreshing && page == 0) {
      loadingLayout.showLoading();
    }
    CollectService service = new CollectService();
    CollectService.LoadDataParam param = new CollectService.LoadDataParam();
    service.param = param;
    param.size = pageSize;
    param.page = page;
    param.token = UserInfo.getToken(mContext);
    service.loadData(new BaseService.ServiceListener(){
      @Override
      public void onServiceSuccess(BaseService service, ResponseResult result){
        finishRefresh();
        refreshLayout.finishRefresh();
        loadingLayout.showContent();
        if (serviceSuccess(service, result)) {
          CollectService.LoadDataResult dataResult = (CollectService.LoadDataResult) result;
          if (dataResult.respCode == 0) {
            // For later pages this closes the load-more footer.
            if (page != 0) {
              refreshLayout.finishLoadMore();
            }
            if (dataResult.respData != null) {
              List<ArticleData> homeArticle = dataResult.respData.getHomeArticle();
              if (homeArticle != null && homeArticle.size() > 0) {
                appendArticles(homeArticle);
                // A short page means no more data. For example, 7 items against pageSize 10
                // switches load-more off.
                if (homeArticle.size() < pageSize) {
                  refreshLayout.finishLoadMoreWithNoMoreData();
                }
              }
            } else {
              // The empty image appears only when the first page comes back with no respData.
              if (page == 0) {
                noDataImage.setVisibility(View.VISIBLE);
              }
            }
            // Advances even when the page held no articles.
            page++;
          }
        }
      }

      @Override
      public void onServiceFailed(BaseService service, NetworkResponse mError){
        serviceFailed(service, mError);
        loadingLayout.showContent();
        finishRefresh();
        // A failed first page shows the error view; on later pages the list already loaded stays
        // visible. page is not advanced, so the next load more asks for the same page again.
        if (page == 0) {
          loadingLayout.showError();
        } else {
          loadingLayout.showContent();
        }
      }

      @Override
      public void onRefresh(){
        loadData();
      }
    }, mContext);
  }

  /**
   * 加载的文章数据添加到文章集合
   *
   * @param homeArticle 本页加载的文章
   */
  private void appendArticles(List<ArticleData> homeArticle){
    // page is still the index of the page just loaded, since loadData increments it only after
    // this returns.
    if (page == 0) {
      articles.clear();
      articles.addAll(homeArticle);
    } else {
      articles.addAll(homeArticle);
    }
    collectAdapter.notifyDataSetChanged();
  }

  /**
   * 查询文章ID在已选列表的位置
   *
   * @param id 文章ID
   * @return 若未找到，则返回-1
   */
  public int indexOfSelected(String id) {
    // Scans the whole list without stopping, so it returns the last match. Toggling never adds an
    // id twice, so that is the only match. For example, [x, y] and id y give 1.
    int position = -1;
    for (int i = 0; i < selectedIds.size(); i++) {
      if (id.equals(selectedIds.get(i))) {
        position = i;
      }
    }
    return position;
  }

  /**
   * 结束下拉刷新与加载更多动画
   */
  private void finishRefresh(){
    // Ends whichever animation the current state shows; in any other state it does nothing.
    if (refreshLayout.getState() == RefreshState.Refreshing) {
      refreshLayout.finishRefresh();
    } else if (refreshLayout.getState() == RefreshState.Loading) {
      refreshLayout.finishLoadMore();
    }
  }

  /**
   * Requests the page at the current index, which the last successful load has already advanced.
   */
  @Override
  public void onLoadMore(@NonNull RefreshLayout refresh){
    loadData();
  }

  @Override
  public void finish(){
    super.finish();
    /*
     * 界面动画
     */
    overridePendingTransition(0, R.anim.slide_out_right);
  }


}
