/*
 * Groups the coin total text, receive flag and sign count with the sign-in and daily task lists.
 */
package com.brataren.pubbenefit.mine.vo;

import java.util.List;

public class TaskHomeBean {

    public String goldSum; // 金币数
    public boolean receive; // 领取状态标志
    public int signNum;
    public List<SignListBean> signList;
    public List<DailyListBean> dailyList;
}
