/*
 * Wraps two collection endpoints on top of BaseService: a GET that fetches the collection list and
 * a POST that deletes collected articles. Each method first replaces the inherited result field
 * with the response type it expects, then delegates to the base helper. Callers fill the inherited
 * param field with a LoadDataParam or a DeleteParam beforehand.
 */
package com.brataren.pubbenefit.mine.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.mine.vo.CollectListBean;

import java.util.List;

public class CollectService extends BaseService {
    /**
     * 加载收藏列表
     */
    public void loadData(ServiceListener serviceListener, Context context) {
        result = new LoadDataResult();
        super.getWithApi("/api-mobile/collect/collectList", serviceListener, context);
    }
    /**
     * 删除收藏文章
     */
    public void loadDelete(ServiceListener serviceListener, Context context) {
        result = new ResponseResult();
        super.postWithApi("/api-mobile/collect/deleteList", serviceListener, context);
    }
    public static class LoadDataResult extends ResponseResult {
        public CollectListBean respData;
    }
    /**
     * Paging fields for loadData; nothing here checks their range or whether paging starts at zero
     * or one.
     */
    public static class LoadDataParam extends RequestParams {
        public int page;
        public int size;
    }
    public static class DeleteParam extends RequestParams {
        public  List<String>  articleIdList;
    }
}
