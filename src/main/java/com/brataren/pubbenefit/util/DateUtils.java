/*
 * Static helpers that convert between epoch milliseconds, formatted date strings and mm:ss
 * durations, and that build relative "time ago" labels. Each method builds its own
 * SimpleDateFormat, so no formatter is shared between calls. Parsing and formatting use the
 * device's default time zone.
 */
package com.brataren.pubbenefit.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Summary 日期格式化化工具.
 */
public class DateUtils {

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns its epoch milliseconds as a decimal string,
     * or null when parsing fails.
     */
    public static String dateToStamp(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = simpleDateFormat.parse(s);
            long ts = date.getTime();
            res = String.valueOf(ts);
        } catch (ParseException e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    /**
     * 将时长格式化成：mm:ss，isMS 为 true 时 time 为毫秒数，否则为秒数
     */
    public static String ms2HMS(int time, boolean isMS) {
        // Example: 3725000 ms gives 3725 s, and % 3600 leaves 125, so m = 2 and s = 5, giving
        // "02:05". Whole hours are dropped.
        int seconds = isMS ? time / 1000 : time;
        int s = seconds % 3600 % 60;
        int m = seconds % 3600 / 60;
        String minuted, seconded;
        if (m < 10) {
            minuted = String.valueOf(m);
            minuted = "0".concat(minuted);
        } else {
            minuted = String.valueOf(m);
        }
        if (s < 10) {
            seconded = String.valueOf(s);
            seconded = "0".concat(seconded);
        } else {
            seconded = String.valueOf(s);
        }
        return minuted + ":" + seconded;
    }

    /**
     * Only the minute and second fields of the instant in the default time zone are formatted.
     */
    public static String timeToStamp(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        return simpleDateFormat.format(date);
    }

    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // s must be a decimal count of milliseconds, otherwise new Long throws
        // NumberFormatException.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String getDateShort(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 获取当前日期
     */
    public static String getNowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * type 1 gives a relative label built from the gap in whole seconds; any other type gives an
     * absolute yyyy-MM-dd HH:mm.
     */
    public static String getHomePageDate(long milSecond, int type) {
        long currentMillis = System.currentTimeMillis();
        long timeGap = (currentMillis - milSecond) / 1000;// 与现在时间相差秒数
        String timeStr;
        if (type == 1) {
            // Later checks overwrite earlier ones. 7300 s gives 7300 / 3600 = 2, so "2小时前"; 150 s
            // gives "2分钟前"; more than 86400 s gives MM-dd. A gap of 60 s or less, or a time in the
            // future, stays "刚刚".
            if (timeGap >= 0 && timeGap < 60) {
                timeStr = "刚刚";
            } else {
                timeStr = "刚刚";
            }
            if (timeGap > 24 * 60 * 60) {// 1天以上
                timeStr = getDateShort(milSecond, "MM-dd");
            }
            if (timeGap > 60 * 60 && timeGap <= 24 * 60 * 60) {
                timeStr = timeGap / (60 * 60) + "小时前";
            }
            if (timeGap > 60 && timeGap <= 60 * 60) {
                timeStr = timeGap / 60 + "分钟前";
            }
        } else if (type == 2) {
            timeStr = getDateShort(milSecond, "yyyy-MM-dd HH:mm");
        } else {
            timeStr = getDateShort(milSecond, "yyyy-MM-dd HH:mm");
        }
        return timeStr;
    }

    /**
     * Pads 0..9 to two digits, so 7 becomes "07".
     */
    private static String to2Str(int value) {
        return value > 9 ? value + "" : "0" + value;
    }

    /**
     * 秒数转时间数
     */
    public static String toTimeStr(float time) {
        // Only the part within the hour is shown. 3725.7f gives mm = 125 / 60 = 2 and ss = 125 %
        // 60 = 5, so "02:05".
        int hh = (int) time / 3600;
        int mm = (int) (time % 3600f) / 60;
        int ss = (int) (time % 3600f) % 60;
        return to2Str(mm) + ":" + to2Str(ss);
    }

    /**
     * 毫秒数转时间数
     */
    public static String toTimeStr(int time) {
        // Example: 65000 ms becomes 65 s, so "01:05".
        time /= 1000;//毫秒数转为秒数
        int hh = time / 3600;
        int mm = (time % 3600) / 60;
        int ss = (time % 3600) % 60;
        return to2Str(mm) + ":" + to2Str(ss);
    }
    /**
     * Returns the hours left over after whole days between two yyyy-MM-dd HH:mm:ss times. A
     * 26.5-hour gap gives 1 day, then 2 hours. An end 3 hours before the start gives -3, and a
     * parse failure of either string gives 0.
     */
    public static long HourTime(String startTime,String endTime){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        try {
            Date d1 = df.parse(endTime);
            Date d2 = df.parse(startTime);
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            return hours;
        } catch (Exception e) {

        }
        return 0;
    }

}
