package taldator.storage;

import taldator.utils.SpHelper;

/**
 * App-wide preference store: session id, channel, version, app key, first run, guide version and
 * the score-search history. The session id and the search history are two separate values.
 */
public final class SearchHistoryStore {
    /**
     * This is null until init; every other method throws NullPointerException if called before it.
     */
    private static SpHelper prefs;

    private SearchHistoryStore() {
    }

    public static void init() {
        prefs = new SpHelper("search_history_store");
    }

    public static void setChannel(String channel) {
        prefs.putString("channel", channel);
    }

    public static void setVersion(String version) {
        prefs.putString("version", version);
    }

    /**
     * This writes the app key, not a search entry.
     */
    public static void save(String appKey) {
        prefs.putString("app_key", appKey);
    }

    public static String getSessionId() {
        return prefs.getString("session_id");
    }

    public static void setSessionId(String sessionId) {
        prefs.putString("session_id", sessionId);
    }

    public static boolean isFirstRun() {
        // True on a fresh install, when nothing is stored yet.
        return prefs.getBoolean("first_run", true);
    }

    public static void setFirstRun(boolean firstRun) {
        prefs.put("first_run", firstRun);
    }

    public static void saveGuideVersion(int version) {
        prefs.put("guide_version", version);
    }

    public static String getSearchHistory() {
        // A key of its own, apart from session_id; writing one never touches the other.
        return prefs.getString("search_history");
    }

    public static void setSearchHistory(String json) {
        prefs.putString("search_history", json);
    }
}
