/*
 * Collects text in one SpannableStringBuilder and remembers where the latest append began. Each
 * style setter spans from that start to the current end, so a style reaches only the last piece,
 * and its setters must follow the append they belong to.
 */
package taldator.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece that was added last.
 */
public class SpannableBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    private SpannableBuilder(CharSequence text) {
        append(text);
    }

    public static SpannableBuilder from(String text) {
        return new SpannableBuilder(text);
    }

    public SpannableBuilder append(CharSequence text) {
        // start is taken before appending: "ab" then "cd" gives start 2, so the styles cover
        // indexes 2 to 4.
        start = builder.length();
        // Null is appended as empty text, which leaves a zero-length piece for any following
        // setters.
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpannableBuilder setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpannableBuilder setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public SpannableBuilder setFontSize(int size, boolean dip) {
        return span(new AbsoluteSizeSpan(size, dip));
    }

    public SpannableBuilder setClickSpan(ClickableSpan span) {
        return span(span);
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private SpannableBuilder span(Object span) {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from growing into this span.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
