/*
 * Stand-in for UMeng share's entry (com.umeng.socialize.UMShareAPI), which isn't served and needs UMeng's cloud and
 * the share apps: no share app's screen runs here, so there is no screen result to take.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
