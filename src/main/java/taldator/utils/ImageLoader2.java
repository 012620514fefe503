/*
 * Hands out Glide's RequestManager for a context, so image loads are tied to that context's
 * lifecycle.
 */
package taldator.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads pictures into views: with(context).load(url).into(imageView).
 */
public final class ImageLoader2 {
    private ImageLoader2() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
