/*
 * Stand-in for Luban (top.zibin.luban), which the registry does not serve; written from the app's calls.
 * Compresses one image on a worker thread: a file no bigger than the ignore size (KB, 100 unless set) is handed
 * back as it is; a bigger one is decoded, halved until its longer side is at most 1280 pixels, and re-encoded as a
 * JPEG into the target directory (the app's cache directory unless set). The listener hears of it on the main
 * thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private String path;
        private int ignoreSizeKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            ignoreSizeKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            main.post(() -> {
                if (listener != null) {
                    listener.onStart();
                }
            });
            new Thread(() -> {
                try {
                    File file = compress(dir);
                    main.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(file);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    main.post(() -> {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    });
                }
            }, "luban").start();
        }

        private File compress(File dir) throws IOException {
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("no image at " + path);
            }
            if (source.length() <= ignoreSizeKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Luban picks its sample size from the aspect ratio; this stub only halves until the
            // longer side is at most 1280, so 4000x3000 gives 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // No EXIF rotation is applied here, unlike Luban, which turns JPEGs upright.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = File.createTempFile("luban", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
