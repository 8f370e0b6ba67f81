// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry; a share service): only the members this app calls.
package com.umeng.socialize.bean;

/**
 * Share platforms: WeChat chats and WeChat Moments.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
