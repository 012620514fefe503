package taldator.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The device the app runs on.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True for large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes are ordered, so >= LARGE also covers XLARGE.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Maker and model, e.g. "Google Pixel 7".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
