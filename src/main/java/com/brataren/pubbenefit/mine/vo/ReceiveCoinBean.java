/*
 * Three public ints with no methods; callers read and write them directly.
 */
package com.brataren.pubbenefit.mine.vo;

public class ReceiveCoinBean {
    public int goldCoin;    // 获取金币数
    public int sumCoin;     // 领取后数量
    public int receiveStatus;   // 领取状态
}
