/*
 * Formats, parses and does arithmetic on dates in the device's default time zone and locale, using
 * the SimpleDateFormat patterns in the constants and java.util.Calendar. Each formatting call
 * builds a new SimpleDateFormat, so the methods share no formatter state. The day-boundary helpers
 * chain: endOfDay takes beginOfDay, moves one calendar day ahead with nextDay and steps back one
 * millisecond.
 */
package com.selvezo.ihome.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class UtilDate {
    public static final String simple = "yyyy-MM-dd HH:mm:ss";
    public static final String dtShort = "yyyyMMdd";
    public static final String dtShortB = "yyyy-MM-dd";
    public static final String dtLong = "yyyyMMddHHmmss";
    public static final String dtTime = "HH:mm";
    public static final String dtZH = "yyyy年MM月dd日";

    public static String getDateFormatter() {
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(simple);
        String currentTime = sdf.format(nowDate);
        return currentTime;
    }

    public static String getDate() {
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(dtShort);
        String currentTime = sdf.format(nowDate);
        return currentTime;
    }

    public static String getSpecificDate(long time) {
        Date nowDate = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(dtShortB);
        String currentTime = sdf.format(nowDate);
        return currentTime;
    }

    /**
     * Parses a yyyy-MM-dd string to epoch milliseconds at local midnight. On a parse failure the
     * stack trace is printed and 0 is returned.
     */
    public static long getSpecificDateLong(String str) {
        DateFormat format = new SimpleDateFormat(dtShortB);
        try {
            Date date = format.parse(str);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getDtTime(Date nowDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(dtTime);
        String nowTime = sdf.format(nowDate);
        return nowTime;
    }

    /**
     * 得到时分
     *
     * @return
     */
    public static int getMinute(long time) {
        // The HH:mm string is split and recombined, so the result is the minute of the day: 13:05
        // gives 13*60+5 = 785, in the range 0 to 1439.
        String nowTime = getDtTime(new Date(time));
        String[] split = nowTime.split(":");
        int min = Integer.parseInt(split[0]);
        int sec = Integer.parseInt(split[1]);
        return min * 60 + sec;
    }

    public static String getThree() {
        Random mRandom = new Random();
        // nextInt(1000) yields 0 to 999, and the number is not zero-padded, so 7 comes back as
        // "7".
        int number = mRandom.nextInt(1000);
        return number + "";
    }

    /**
     * 解析分钟
     *
     * @param minute
     * @return
     */
    public static String getTimeString(int minute) {
        // Inverse of getMinute: 785 splits into hour 13 and minute 5 and gives "13:05". Parts
        // below 10 get a leading zero, and hours of 100 or more print all their digits.
        int hour = minute / 60;
        int min = minute - hour * 60;
        String timeStr = "";
        String houeStr;
        if (hour > 9) {
            houeStr = String.format("%d", hour);
        } else {
            houeStr = String.format("0%d", hour);
        }
        String minStr;
        if (min > 9) {
            minStr = String.format("%d", min);
        } else {
            minStr = String.format("0%d", min);
        }
        timeStr = houeStr + ":" + minStr;
        return timeStr;
    }

    /**
     * 得到今天是星期几，这里星期天为7
     *
     * @return
     */
    public static int getWeekday() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Calendar numbers Sunday as 1 through Saturday as 7. Subtracting one makes Monday 1, and
        // Sunday's resulting 0 is remapped to 7.
        int temp = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (temp == 0) {
            temp = 7;
        }
        return temp;
    }

    /**
     * 根据时间，查找到当天的开始时间，0点00分00秒
     *
     * @param date
     * @return
     */
    public static Date beginOfDay(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //当前天的开始时间
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        // Clearing milliseconds as well makes the result exactly the first instant of the day,
        // which endOfDayByBeginOfDate relies on to land on 23:59:59.999.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 根据时间，查找到当天的结束时间，23点59分59秒
     *
     * @param date
     * @return
     */
    public static Date endOfDay(Date date) {
        //当前天的开始时间
        date = beginOfDay(date);

        return endOfDayByBeginOfDate(date);
    }

    /**
     * 如果已经知道了当天的开始时间，使用此方法，效率比endOfDay高
     *
     * @param beginOfDate
     * @return
     */
    public static Date endOfDayByBeginOfDate(Date beginOfDate) {
        Date date = nextDay(beginOfDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Going to the next midnight and subtracting 1 ms yields 23:59:59.999. Adding a calendar
        // day rather than 24 hours keeps the local clock time across a daylight-saving shift. The
        // argument must already be a start of day; otherwise the result is one day after it, minus
        // 1 ms.
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * 获取下一天时间
     *
     * @param date
     * @return
     */
    public static Date nextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    public static boolean isToday(long time) {
        Date nowDate = new Date(time);
        // Both sides are formatted as yyyyMMdd in the default time zone, so any instant from local
        // midnight to 23:59:59.999 of the current date counts as today.
        String currentTime = getDate();
        SimpleDateFormat sdf = new SimpleDateFormat(dtShort);
        String todayTime = sdf.format(nowDate);
        if (currentTime.equals(todayTime)) {
            return true;
        }
        return false;
    }

    public static String getZhDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dtZH);
        return sdf.format(date);
    }

    public static String getDateAtLongFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dtLong);
        return sdf.format(date);
    }
}
