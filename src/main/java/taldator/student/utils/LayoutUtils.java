package taldator.student.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Status bar colour, and room for it above views that are laid out under it.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, 0f);
    }

    /**
     * alpha darkens the colour: 0 keeps it, 1 gives black.
     */
    public static void setStatusBarColor(Activity activity, int color, float alpha) {
        // The status bar colour can be set only from Lollipop; older systems keep theirs.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Each channel is scaled by 1 - alpha and the colour's own alpha is kept. Red 200 with
        // alpha 0.25 becomes 150.
        float keep = 1 - alpha;
        activity.getWindow().setStatusBarColor(Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    /**
     * Moves the view's content down by the status bar height; a view of fixed height grows by as
     * much.
     */
    public static void setToolbarView(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimen is not found, the height is 0 and the view is left as it was.
        int statusBarHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Match and wrap sizes are negative and a 0 height is skipped, so only an explicit height
        // grows.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        // Adds to the existing top padding, so calling this twice moves the content down twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
