/*
 * Converts dp to pixels, reads screen sizes from the system display metrics, and lets an activity
 * draw behind its status bar.
 */
package taldator.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Screen sizes and dp conversion.
 */
public final class DensityUtils {
    /** Screen height in pixels. */
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 rather than 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Lays the activity out under a transparent status bar.
     */
    public static void adaptStatusBar(Activity activity) {
        // A transparent status bar colour and these layout flags need API 21, so on older versions
        // the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
