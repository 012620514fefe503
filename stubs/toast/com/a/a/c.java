/*
 * Stand-in for the toast helper that the code calls under its shrunk name com.a.a.c (the library isn't served):
 * shows a string resource as a short toast.
 */
package com.a.a;

import android.content.Context;
import android.widget.Toast;

public final class c {
    private c() {
    }

    public static void a(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
