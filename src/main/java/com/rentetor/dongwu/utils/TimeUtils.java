package com.rentetor.dongwu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date-string helpers.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Re-formats a date string, e.g. ("2024-05-01 13:20", "yyyy-MM-dd HH:mm", "yyyy-MM-dd") gives
     * "2024-05-01". A string that does not parse with fromPattern is returned unchanged.
     */
    public static String convertTimeString(String time, String fromPattern, String toPattern) {
        if (time == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(time);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
