package taldator.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for helpers that are called without one.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Application application) {
        // The application context outlives activities, so holding it statically keeps no activity
        // alive. It is null until init runs.
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
