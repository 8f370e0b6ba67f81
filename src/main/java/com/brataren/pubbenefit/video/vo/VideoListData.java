/*
 * Holds one page of video entries; the fragment treats a null or empty homeList as a page with
 * nothing new.
 */
package com.brataren.pubbenefit.video.vo;

import java.util.List;

public class VideoListData {
    private List<VideoListBean> homeList;

    public List<VideoListBean> getHomeList() {
        return homeList;
    }

    public void setHomeList(List<VideoListBean> homeList) {
        this.homeList = homeList;
    }
}
