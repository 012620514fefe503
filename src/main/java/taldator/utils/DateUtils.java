package taldator.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times. Lesson times come as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
public final class DateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * Millis of a "yyyy-MM-dd HH:mm:ss" time, or -1 when it can't be read.
     */
    public static long string2Millis(String time) {
        // -1 for both null and unparsable input.
        Date date = string2Date(time, DEFAULT_PATTERN);
        return date == null ? -1 : date.getTime();
    }

    /**
     * The date of a time in that pattern, or null when it can't be read.
     */
    public static Date string2Date(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; parsing uses
            // the default time zone.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole units between two times, rounded down.
     */
    public static long getTimeSpan(long millis0, long millis1, ConstUtils.TimeUnit unit) {
        // The order of the two times doesn't matter: 150,000 ms apart in MIN gives 2.
        return Math.abs(millis1 - millis0) / unit.millis;
    }

    public static String getNowString(String pattern) {
        return formatDate(getNowDate(), pattern);
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /**
     * The date in that pattern, or "" for no date.
     */
    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatMillis(Long millis, String pattern) {
        // A null millis throws NullPointerException when unboxed.
        return formatDate(new Date(millis), pattern);
    }

    public static Long toMillis(Date date) {
        return date.getTime();
    }
}
