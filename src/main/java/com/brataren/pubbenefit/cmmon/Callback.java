package com.brataren.pubbenefit.cmmon;

public interface Callback {
    void onDone();
}
