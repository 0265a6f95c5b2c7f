/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads.
 */
package com.taldenix.qiming.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String now() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(date);
    }


    public static String format(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);

    }

    /**
     * Returns null when the text cannot be parsed, after printing the parse error message instead
     * of throwing it.
     */
    public static Date parse(String pattern, String date) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            d = sdf.parse(date);
        } catch (ParseException ex) {
            System.out.println(ex.getMessage());
        }
        return d;
    }
}
