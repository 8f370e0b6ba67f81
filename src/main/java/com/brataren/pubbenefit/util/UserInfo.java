/*
 * Keeps the logged-in user's account, id, tokens, nickname, goldCoin value, avatar URL and
 * phone-binding flag in one private SharedPreferences file and reads them back with empty
 * defaults. saveUser copies a registration response into the file, and deleteUserInfo blanks the
 * login fields. isLogin treats a non-empty stored user id as logged in, and the share code checks
 * it before reporting a share.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brataren.pubbenefit.register.vo.ResponseRegister;
import com.brataren.pubbenefit.register.vo.UserInfoVO;

public class UserInfo {

    static final String USERINFO = "userinfo";

    /**
     * These key strings are what is stored on disk. Renaming one makes values saved under the old
     * name unreadable, so the existing spellings must stay as they are.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_DOUNUMBER = "douNumber";
    private static final String KEY_USERID = "userid";
    private static final String KEY_HEADPIC = "heandpic";
    private static final String KEY_BIND_PHONE = "bindPhone";

    /**
     * getUserid and getUserId read the same key and return the same value.
     */
    public static String getUserid(Context context) {
        return getStringFromTemp(KEY_USERID, context);
    }

    public static String getAccount(Context context) {
        return getStringFromTemp(KEY_ACCOUNT, context);
    }

    public static String getToken(Context context) {
        return getStringFromTemp(KEY_TOKEN, context);
    }

    public static void setToken(Context context, String token) {
        putStringInTemp(KEY_TOKEN, token, context);
    }

    public static String getRefreshToken(Context context) {
        return getStringFromTemp(KEY_REFRESH_TOKEN, context);
    }

    public static void setRefreshToken(Context context, String token) {
        putStringInTemp(KEY_REFRESH_TOKEN, token, context);
    }

    public static String getNickname(Context context) {
        return getStringFromTemp(KEY_NICKNAME, context);
    }

    public static void setNickname(Context context, String nickname) {
        putStringInTemp(KEY_NICKNAME, nickname, context);
    }

    public static int getDouNumber(Context context) {
        return getIntFromTemp(KEY_DOUNUMBER, context);
    }

    public static void setDouNumber(Context context, int douNumber) {
        putIntInTemp(KEY_DOUNUMBER, douNumber, context);
    }

    public static String getUserId(Context context) {
        return getStringFromTemp(KEY_USERID, context);
    }

    public static void setUserId(Context context, String userId) {
        putStringInTemp(KEY_USERID, userId, context);
    }

    public static void setHeadPic(Context context, String url) {
        putStringInTemp(KEY_HEADPIC, url, context);
    }

    public static String getHeadPic(Context context) {
        return getStringFromTemp(KEY_HEADPIC, context);
    }

    /**
     * Writes use commit, which writes synchronously and returns whether it succeeded; the public
     * setters discard that result.
     */
    private static boolean putStringInTemp(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    private static boolean putIntInTemp(String key, int value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    private static boolean putBooleanInTemp(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private static boolean getBooleanFromTemp(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Missing keys read as an empty string, 0 or false, so callers cannot tell an unset value from
     * a stored empty one.
     */
    private static String getStringFromTemp(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    private static int getIntFromTemp(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static boolean clearTemp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        return sp.edit().clear().commit();
    }

    /**
     * Nothing is written if the response or its user is null. Each field is committed separately,
     * so a save that stops partway leaves a mix of old and new values.
     */
    public static void saveUser(Context context, ResponseRegister bean) {
        if (bean == null) return;
        UserInfoVO user = bean.user;
        if (user == null) return;
        setAccount(context,user.account);
        setUserId(context, user.userId);
        setNickname(context,StringUtil.makeSafe(user.nickName));
        setDouNumber(context, user.goldCoin);
        setHeadPic(context, StringUtil.makeSafe(user.headPicture));
        setBindPhone(context,user.bind);
        // Tokens are replaced only when the response carries a non-empty access token; otherwise
        // the stored pair is kept. The refresh token is written alongside it even when it is
        // empty.
        if(!TextUtils.isEmpty(bean.accessToken)){
            setToken(context, bean.accessToken);
            setRefreshToken(context, bean.refreshToken);
        }
    }

    private static void setAccount(Context context, String account) {
        putStringInTemp(KEY_ACCOUNT, account, context);
    }

    /**
     * Blanks six fields but keeps the account and the phone-binding flag, whereas clearTemp
     * removes every key. Clearing the user id is what makes isLogin return false afterwards.
     */
    public static void deleteUserInfo(Context context) {
        setNickname(context,"");
        setDouNumber(context,0);
        setHeadPic(context,"");
        setUserId(context,"");
        setToken(context, "");
        setRefreshToken(context, "");
    }

    /**
     * Login state depends only on the user id, not on the token, so a stored id with an empty
     * token still counts as logged in.
     */
    public static boolean isLogin(Context context){
        String usrId = getUserId(context);
        return StringUtil.isNotEmpty(usrId);
    }

    public static boolean isBindPhone(Context context){
        return getBooleanFromTemp(KEY_BIND_PHONE,context);
    }

    public static void setBindPhone(Context context, boolean bindPhone) {
        putBooleanInTemp(KEY_BIND_PHONE, bindPhone, context);
    }
}
