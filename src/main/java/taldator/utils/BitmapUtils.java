package taldator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Pictures of views.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Draws the laid-out view into a bitmap of its size.
     */
    public static Bitmap createBitmapFromView(View view) {
        // The view must be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Adds the bitmap to the gallery; false when it could not be stored.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        String title = "taldator_" + System.currentTimeMillis();
        // insertImage returns null when it fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null) != null;
    }
}
