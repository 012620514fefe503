/*
 * Stand-in for the com.love_xie.lubanlibrary fork of Luban, under the shrunk names the app calls it by: e is its
 * Luban, a thin face over top.zibin.luban.Luban (a(Context) = with, a(String) = load, b(int) = ignoreBy,
 * b(String) = setTargetDir, a(f) = setCompressListener, a() = launch).
 */
package com.love_xie.lubanlibrary;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public final class e {
    private final Luban.Builder builder;

    private e(Luban.Builder builder) {
        this.builder = builder;
    }

    public static e a(Context context) {
        return new e(Luban.with(context));
    }

    public e a(String path) {
        builder.load(path);
        return this;
    }

    public e b(int sizeKb) {
        builder.ignoreBy(sizeKb);
        return this;
    }

    public e b(String targetDir) {
        builder.setTargetDir(targetDir);
        return this;
    }

    public e a(f listener) {
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                listener.a();
            }

            @Override
            public void onSuccess(File file) {
                listener.a(file);
            }

            @Override
            public void onError(Throwable error) {
                listener.a(error);
            }
        });
        return this;
    }

    public void a() {
        builder.launch();
    }
}
