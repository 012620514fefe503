package taldator.student.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tints drawables with one colour.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** A fresh copy of the resource, so other users of it keep their colour. */
    public static Drawable tintDrawable(Context context, @DrawableRes int resId, int color) {
        return tint(ContextCompat.getDrawable(context, resId).mutate(), color);
    }

    public static Drawable tint(Drawable drawable, int color) {
        // Use the returned drawable, not the one passed in; the tint is set on the wrapper.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
