/*
 * Plain holder for one daily task's id, text, coin reward, type and receive status.
 */
package com.brataren.pubbenefit.mine.vo;

public class DailyListBean {

    public String taskId;
    public String taskTitle;
    public String taskContent;
    public int goldCoin;
    public int type;
    public int receiveStatus;
}
