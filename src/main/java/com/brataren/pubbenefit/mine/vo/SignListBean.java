/*
 * One sign-in day's entry: the day text, coin amount, multiple and whether it was received.
 */
package com.brataren.pubbenefit.mine.vo;

public class SignListBean {

    public String signDay;
    public int goldCoin;
    public int multiple;
    public boolean receive;
}
