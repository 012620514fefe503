/*
 * Stand-in for Luban (top.zibin.luban), which the registry does not serve; written from the app's calls. Told on
 * the main thread when a compression starts, and of its file or its error.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
