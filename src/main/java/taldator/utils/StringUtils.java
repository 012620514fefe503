package taldator.utils;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Replaces every occurrence of target, taken literally.
     */
    public static String replaceAll(String text, String target, String replacement) {
        // String.replace is literal; String.replaceAll would read target as a regex, where "."
        // matches any character.
        return text.replace(target, replacement);
    }
}
