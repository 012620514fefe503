/*
 * Wraps one private SharedPreferences file named by the caller and opened through the
 * ContextHolder context. put picks the storage form by the value's runtime type: booleans
 * natively, strings as they are, and everything else as JSON from a shared Gson, which get reads
 * back into the requested class. Writes use apply, so they reach disk in the background while
 * reads see them at once.
 */
package taldator.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * One SharedPreferences file. Strings and booleans are stored as they are, other objects as JSON.
 */
public class SpHelper {
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;

    public SpHelper(String name) {
        preferences = ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else {
            putString(key, GSON.toJson(value));
        }
    }

    public <T> T get(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // A missing key gives null here rather than any default.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
