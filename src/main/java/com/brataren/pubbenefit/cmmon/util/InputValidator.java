package com.brataren.pubbenefit.cmmon.util;

/**
 * URL building and the checks of the login / code / password forms.
 */
public class InputValidator {

    /**
     * base "http://h/" + path "/a" -> "http://h/a"; an absolute path is returned as given.
     */
    public static String buildUrl(String base, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    /**
     * @param encodedValue already URL-encoded
     */
    public static String appendQueryParam(String url, String key, String encodedValue) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + encodedValue;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 密码：6 到 20 位，不含空白
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }
}
