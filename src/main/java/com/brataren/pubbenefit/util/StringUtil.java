package com.brataren.pubbenefit.util;

import java.util.regex.Pattern;

/**
 * 字符串工具. A Chinese character counts as two places, any other character as one.
 */
public class StringUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String makeSafe(String str) {
        return str == null ? "" : str;
    }

    /**
     * 手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 短信验证码：4 到 6 位数字
     */
    public static boolean isVerifyCode(String code) {
        return code != null && VERIFY_CODE.matcher(code).matches();
    }

    /**
     * 13812345678 -> 138****5678; shorter text is returned as given.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return makeSafe(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * abcdef@x.com -> ab****@x.com; the part before '@' keeps at most its first two characters.
     */
    public static String showEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 0) {
            return makeSafe(email);
        }
        return email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }

    private static int places(char c) {
        return c >= 0x4E00 && c <= 0x9FA5 ? 2 : 1;
    }

    public static int calculatePlaces(String str) {
        int count = 0;
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                count += places(str.charAt(i));
            }
        }
        return count;
    }

    /**
     * The characters from place start up to place end; a Chinese character that would pass end is
     * left out.
     */
    public static String getSubString(String str, int start, int end) {
        StringBuilder sb = new StringBuilder();
        int place = 0;
        for (int i = 0; str != null && i < str.length(); i++) {
            char c = str.charAt(i);
            int next = place + places(c);
            if (next > end) {
                break;
            }
            if (place >= start) {
                sb.append(c);
            }
            place = next;
        }
        return sb.toString();
    }

    public static boolean checkLengthRangeCN(String str, int min, int max) {
        int places = calculatePlaces(str);
        return places >= min && places <= max;
    }
}
