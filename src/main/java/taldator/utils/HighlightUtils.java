package taldator.utils;

/**
 * Marks a search keyword inside a text.
 */
public final class HighlightUtils {
    private HighlightUtils() {
    }

    /**
     * The text with every occurrence of keyword replaced by replacement (e.g. the keyword in a
     * font tag); "" for no text.
     */
    public static String highlight(String text, String keyword, String replacement) {
        if (text == null) {
            return "";
        }
        // An empty keyword is skipped because replace("") would insert the replacement between
        // every character: "ab" gives "*a*b*".
        return keyword == null || keyword.isEmpty() ? text : text.replace(keyword, replacement);
    }
}
