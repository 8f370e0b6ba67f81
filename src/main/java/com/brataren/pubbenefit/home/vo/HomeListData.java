/*
 * Home page payload: feed entries plus the slides for the banner row.
 */
package com.brataren.pubbenefit.home.vo;

import java.util.ArrayList;

public class HomeListData {
    public ArrayList<HomeData> homeList;
    public ArrayList<HomeBannerData> slidePictures;
}
