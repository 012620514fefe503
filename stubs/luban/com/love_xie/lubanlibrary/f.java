/*
 * Stand-in for the com.love_xie.lubanlibrary fork of Luban, under the shrunk names the app calls it by: f is its
 * OnCompressListener (a() = onStart, a(File) = onSuccess, a(Throwable) = onError).
 */
package com.love_xie.lubanlibrary;

import java.io.File;

public interface f {
    void a();

    void a(File file);

    void a(Throwable e);
}
