/*
 * Date helpers built on SimpleDateFormat. Full timestamps use the yyyy-MM-dd HH:mm:ss formatter,
 * day values use yyyy-MM-dd, and the spoken-style labels come from comparing a time with now by
 * year, month and day. Most parse failures return the input string, null or -1 instead of
 * throwing; getStringToDate instead returns the current time.
 */
package com.cyrimex.ViewUtils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final int DAY = 1;
    public static final int HOUR = 2;
    public static final int MIN = 3;
    public static final int SEC = 4;

    static SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat sf = null;

    public static String getCurrentDate() {
        Date d = new Date();
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getDateToString(long time) {
        Date d = new Date(time);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getDateToString(String time) {
        Date d;
        try {
            d = formatter.parse(time);
        } catch (ParseException e) {
            // An unparseable string is returned unchanged.
            return time;
        }
        sf = new SimpleDateFormat("yyyy-MM-dd");
        time = sf.format(d);
        return time;

    }

    public static String getDateToLongString(long time) {
        Date d = new Date(time);
        return formatter.format(d);
    }

    /**
     * 字符创转化为时间戳
     */
    public static long getStringToDate(String time) {
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // On a parse failure date keeps this current time, so the result is the time of the call
        // rather than an error value.
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 获得口语化时间戳
     */
    public static String getOralDate(String dateString) {
        Date logDate = null;
        try {
            logDate = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string is returned as given instead of a spoken-style label.
            return dateString;
        }
        return getOralDate(logDate.getTime());
    }

    //把字符串的日期时间，转换成日期对象。
    public static Date getDateByString(String dateString) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sf.parse(dateString);
        } catch (ParseException e) {
        }
        // Returns null when the string is not in yyyy-MM-dd form.
        return date;
    }

    public static String getOralDate(long date) {
        Date curDate = new Date(System.currentTimeMillis());
        Date logDate = new Date(date);
        Calendar nowDateCalendar = Calendar.getInstance();
        Calendar logDateCalendar = Calendar.getInstance();
        SimpleDateFormat yymmdd_DateFormat = new SimpleDateFormat("yyyy年M月d日  H:mm");
        SimpleDateFormat hhmm_DateFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat mmddhhmm_DateFormat = new SimpleDateFormat("M月d日 H:mm");
        nowDateCalendar.setTime(curDate);
        logDateCalendar.setTime(logDate);
        String time = "";
        if (nowDateCalendar.get(Calendar.YEAR) == logDateCalendar
                .get(Calendar.YEAR)) {
            if (nowDateCalendar.get(Calendar.MONTH) == logDateCalendar
                    .get(Calendar.MONTH)) {

                // The day difference is taken only when year and month match. For example, a time
                // on the last day of the previous month falls to the M月d日 format rather than 昨天. A
                // difference of -1 means tomorrow.
                int day = nowDateCalendar.get(Calendar.DATE)
                        - logDateCalendar.get(Calendar.DATE);
                switch (day) {
                    case -1:
                        time += "明天";
                        time += hhmm_DateFormat.format(logDate);
                        break;
                    case 0:
                        time += "今天";
                        time += hhmm_DateFormat.format(logDate);
                        break;
                    case 1:
                        time += "昨天";
                        time += hhmm_DateFormat.format(logDate);
                        break;
                    default:
                        time = mmddhhmm_DateFormat.format(logDate);
                        break;
                }

            } else {
                time = mmddhhmm_DateFormat.format(logDate);
            }
        } else {
            time = yymmdd_DateFormat.format(logDate);
        }
        return time;
    }

    /**
     * 两个时间之间的差值，单位由unit指定
     */
    public static long dateDiff(int unit, String startTime, String endTime) {
        sf = new SimpleDateFormat("yyyy-MM-dd");
        // count stays -1 when parsing fails or the unit is not one of the four constants.
        long diff, count = -1;
        try {
            Date st = sf.parse(startTime);
            Date et = sf.parse(endTime);
            diff = et.getTime() - st.getTime();
            switch (unit) {
                case DAY:
                    // Only the date part is parsed, so the difference is a whole number of days in
                    // milliseconds, and integer division truncates; two days apart gives 2 for DAY
                    // and 48 for HOUR.
                    count = diff / (24 * 60 * 60 * 1000);
                    break;
                case HOUR:
                    count = diff / (60 * 60 * 1000);
                    break;
                case MIN:
                    count = diff / (60 * 1000);
                    break;
                case SEC:
                    count = diff / (1000);
                    break;
            }
        } catch (Exception exception) {
        }
        return count;
    }

    /**
     * 根据出生日期计算年龄
     *
     * @param birthday 出生日期,格式为: 1990-01-01 00:00:00
     */
    public static int getAgeByBirthday(String birthday) {
        int i;
        try {
            Date st = formatter.parse(birthday);
            Date et = new Date(System.currentTimeMillis());
            SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
            // Both dates are written as yyyyMMdd numbers, so subtracting them gives years times
            // 10000 plus a month-and-day part. The division truncates, so a difference of 9914
            // gives 0 and 10005 gives 1, which counts a year only once the birthday's month and
            // day are reached.
            long years = (Long.parseLong(ymd.format(et)) - Long.parseLong(ymd.format(st))) / 10000;
            i = (int) years;
        } catch (ParseException e) {
            e.printStackTrace();
            i = -1;
        }

        return i;
    }
}
