/*
 * Handles connectivity-change broadcasts and, when the reported network is connected, available
 * and of mobile type, shows a toast warning that cellular data is in use.
 */
package com.brataren.pubbenefit.cmmon.network.baseservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brataren.pubbenefit.util.ToastUtil;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without network info, or one for a disconnected network, shows nothing.
            if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                /*** 只有[网络可用]情况下 才能网络切换的吐司提示 */
                if(networkInfo.getType()== ConnectivityManager.TYPE_MOBILE){
                    ToastUtil.showToast("您正在使用蜂窝数据，请注意流量使用情况");
                }
            }
        }
    }

}
