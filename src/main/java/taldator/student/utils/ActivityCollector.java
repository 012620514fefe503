/*
 * Keeps a static list of activities. addActivity skips one already present, so each appears at
 * most once, and removeActivity drops it.
 */
package taldator.student.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open.
 */
public final class ActivityCollector {
    /**
     * Holds each activity until removeActivity is called for it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static void addActivity(Activity activity) {
        // Stops duplicates, so a single remove takes the activity out completely.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
