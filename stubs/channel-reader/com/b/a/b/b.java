/*
 * Stand-in for the channel reader that the code calls under its shrunk name com.b.a.b.b (the library isn't served):
 * it reads the channel written into the installed package as the comment of its zip file, or answers none (null).
 */
package com.b.a.b;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class b {
    private b() {
    }

    public static String a(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            return zip.getComment();
        } catch (IOException e) {
            return null;
        }
    }
}
