/*
 * Holds the time units DateUtils divides spans by, each storing its length in milliseconds.
 */
package taldator.utils;

/**
 * Units for DateUtils.
 */
public final class ConstUtils {
    private ConstUtils() {
    }

    public enum TimeUnit {
        MIN(60 * 1000L);

        final long millis;

        TimeUnit(long millis) {
            this.millis = millis;
        }
    }
}
