/*
 * Defines the request parameter and response types for the home feed and sends GET requests to
 * three mobile API paths through the base service. Each load method first replaces the inherited
 * result field with the response type for its endpoint, then passes the path, listener and context
 * to getWithApi.
 */
package com.brataren.pubbenefit.home.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.home.vo.CategoryData;
import com.brataren.pubbenefit.home.vo.HomeListData;

public class HomeListService extends BaseService {

    public static class LoadDataParam extends RequestParams {
        public int page;
        public int size;
        public String categoryId;

    }

    public static class LoadDataResult extends ResponseResult {
        public HomeListData respData;
    }

    /**
     * 首页分类数据
     */
    public static class LoadCategoryDataResult extends ResponseResult {
        public CategoryData respData;
    }

    public void loadData(ServiceListener listener, Context context) {
        result = new LoadDataResult();
        super.getWithApi("/api-mobile/home/getHomeList", listener, context);
    }

    /**
     * 加载分类数据
     */
    public void loadCategoryData(ServiceListener listener, Context context) {
        result = new LoadCategoryDataResult();
        super.getWithApi("/api-mobile/category/getCategoryList", listener, context);
    }

    /**
     * Same paging fields as LoadDataParam, but the filter is a keyword instead of a category id.
     */
    public static class LoadSearchDataParam extends RequestParams {
        public int page;
        public int size;
        public String keyword;
    }

    public void loadSearchData(ServiceListener listener, Context context) {
        // Search reuses LoadDataResult, so search responses take the same HomeListData shape as
        // the home list.
        result = new LoadDataResult();
        super.getWithApi("/api-mobile/home/getArticleBySearch", listener, context);
    }

}
