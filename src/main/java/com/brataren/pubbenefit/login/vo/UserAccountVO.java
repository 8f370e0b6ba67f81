/*
 * Holds the login token in one lazily created static instance and persists it as Gson JSON through
 * FileCache. The saved token is loaded on first access.
 */
package com.brataren.pubbenefit.login.vo;

import com.google.gson.Gson;
import com.brataren.pubbenefit.cmmon.cache.FileCache;
import com.brataren.pubbenefit.cmmon.util.Logger;

public class UserAccountVO {

    private static UserAccountVO mInstance;
    protected Logger mLogger;

    private String token;

    public static UserAccountVO sharedInstance(){
        if (mInstance == null){
            mInstance = new UserAccountVO();
            mInstance.mLogger = Logger.getLogger(mInstance.getClass().getName());
            mInstance.loadUserAccount();
        }
        return mInstance;
    }

    public void logout(){
        // Saving with a null token stores the logged-out state, so later loads also give null.
        token = null;
        saveUserAccount();
    }

    public boolean isLogin(){
        return token == null ? false : true;
    }

    public void saveUserAccount(){
        FileCache.saveAccount(new Gson().toJson(this));
    }

    public void loadUserAccount(){
        String accountStr = FileCache.loadAccount();
        if (accountStr != null){
            UserAccountVO vo = new Gson().fromJson(accountStr, UserAccountVO.class);
            token = vo.token;
        }else{
            token = null;
        }
    }

    public String getToken(){
        // A null token triggers a reload from FileCache, so a token cleared only in memory by
        // clearToken comes back if one is still saved.
        if (token==null) loadUserAccount();
        return token;
    }

    public void setToken(String token){
        this.token = token;
        mLogger.info("save token");
        saveUserAccount();
    }

    public void clearToken() {
        this.token = null;
    }
}
