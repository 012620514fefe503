/*
 * Stand-in for Matisse 0.5 (com.zhihu.matisse), written from the app's calls. Loads the picker's thumbnails and
 * previews; the stand-in hands picking on to the system picker, which draws its own, so it keeps the engine only
 * as the app's choice.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Matisse's version also declares GIF loading methods.
 */
public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
