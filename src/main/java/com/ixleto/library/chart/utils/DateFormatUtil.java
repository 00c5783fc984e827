package com.ixleto.library.chart.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of the chart library's x labels, in the default time zone, as epoch milliseconds.
 */
public class DateFormatUtil {
    /** Parses "yyyy-MM-dd HH:mm:ss"; text that does not parse gives 0. */
    public static long getMillisFromDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Formats milliseconds given as text. */
    public static String getDateFromMillis(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }
}
