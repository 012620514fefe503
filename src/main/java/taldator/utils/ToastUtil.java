/*
 * Shows a short toast with the ContextHolder context, so no activity is needed.
 */
package taldator.utils;

import android.widget.Toast;

/**
 * Short toasts from anywhere.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String message) {
        Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
