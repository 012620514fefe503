package taldator.utils;

import android.app.Dialog;

/**
 * Session helpers.
 */
public final class SessionUtils {
    private SessionUtils() {
    }

    /**
     * The loading dialog shown while a session is set up.
     */
    public static final class LoadingDialogHelper {
        private static Dialog dialog;

        public static void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when not showing, so the static field holds no dialog, and no activity
            // through it, afterwards.
            dialog = null;
        }
    }
}
