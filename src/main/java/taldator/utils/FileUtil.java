package taldator.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files and folders of the app.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * The folder of that name in the app's cache directory, created when missing.
     */
    public static String getDirPath(String name) {
        File dir = new File(ContextHolder.getContext().getCacheDir(), name);
        // mkdirs returns false when the folder already exists; the result is ignored either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The file path behind a file or media content URI, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor; query may return null, and that case falls through
        // to null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
