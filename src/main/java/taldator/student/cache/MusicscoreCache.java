package taldator.student.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scores of the open lesson, as book title to the names of its tunes. The course screen fills
 * it from the lesson's score list; the tune list reads it to lock the tunes already added.
 */
public class MusicscoreCache {
    /**
     * Static, so it lasts for the process and holds a previous lesson's scores until clear. Books
     * keep the order they were first added.
     */
    private static final Map<String, ArrayList<String>> scores = new LinkedHashMap<>();

    public static Map<String, ArrayList<String>> getAll() {
        return scores;
    }

    public static void add(String book, String tune) {
        ArrayList<String> tunes = scores.get(book);
        if (tunes == null) {
            tunes = new ArrayList<>();
            scores.put(book, tunes);
        }
        // A tune added twice under one book is kept once.
        if (!tunes.contains(tune)) {
            tunes.add(tune);
        }
    }

    public static void clear() {
        scores.clear();
    }
}
