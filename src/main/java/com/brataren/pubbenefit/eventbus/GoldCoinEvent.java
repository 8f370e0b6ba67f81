/*
 * Event object carrying a coin amount, set by the constructor, and a change-type code that only
 * its setter sets, so the code starts at 0.
 */
package com.brataren.pubbenefit.eventbus;

public class GoldCoinEvent {
    public int getChangType() {
        return changType;
    }

    public void setChangType(int changType) {
        this.changType = changType;
    }

    private int changType;
    public GoldCoinEvent(int goldNum) {
        this.goldNum = goldNum;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    private int  goldNum;
}
