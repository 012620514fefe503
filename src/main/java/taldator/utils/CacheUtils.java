/*
 * Measures and deletes files and folder trees on disk by recursing with listFiles, which returns
 * null for a plain file and so ends each branch.
 */
package taldator.utils;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and removal of cache files.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    /**
     * Total size of the folders in megabytes, e.g. "1.25M".
     */
    public static String getCacheSize(String[] dirs) {
        long bytes = 0;
        for (String dir : dirs) {
            bytes += size(new File(dir));
        }
        // Bytes are divided by 1024 twice and printed with two decimals in the US locale so the
        // separator is a dot, e.g. 1310720 bytes gives "1.25M".
        return String.format(Locale.US, "%.2fM", bytes / 1024f / 1024f);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // A null listing means a plain file or an unreadable folder, and its own length is
        // counted.
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a folder that is not empty; any failure
        // is ignored.
        file.delete();
    }
}
