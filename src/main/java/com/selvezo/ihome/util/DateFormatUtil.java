package com.selvezo.ihome.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text to and from epoch milliseconds in the default time zone. Text that does not parse
 * gives 0.
 */
public class DateFormatUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /** Formats milliseconds given as text, e.g. ("0", "yyyy") gives "1970" in UTC. */
    public static String getDateFromMillis(String millis, String pattern) {
        return getDateToString(Long.parseLong(millis), pattern);
    }

    public static String getDateToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss". */
    public static long getMillisFromDate(String date) {
        return getMillisFromDate(date, DATE_TIME);
    }

    public static long getMillisFromDate(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Parses a date without time, "yyyy-MM-dd", to its midnight. */
    public static long getMillisFromDay(String date) {
        return getMillisFromDate(date, DATE);
    }

    /** Whether the time falls on the calendar day before today. */
    public static boolean isYesterday(long millis) {
        return getDateToString(millis, DATE).equals(getDateToString(preDay(new Date()).getTime(), DATE));
    }

    /** The same time one calendar day earlier. */
    public static Date preDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }
}
