/*
 * Three public int counts (total coins, coins gained and sign-ins) with no behaviour.
 */
package com.brataren.pubbenefit.mine.vo;

public class SignBean {

    public int sumCoin;
    public int goldCoin;
    public int sumSign;
}
