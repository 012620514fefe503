/*
 * Stand-in for youth Banner 1.4 (com.youth.banner), which the registry does not serve; written from the app's
 * calls. Makes the view of each page and loads its image into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
