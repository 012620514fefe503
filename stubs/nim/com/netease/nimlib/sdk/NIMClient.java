/*
 * Stand-in for NetEase NIM's client entry (com.netease.nimlib.sdk.NIMClient), which needs native libraries and
 * NetEase's cloud: it keeps the login status that the app reads back and hands out the login services.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private static final AuthState AUTH = new AuthState();

    private NIMClient() {
    }

    /** Given a LoginInfo, the client logs in by itself, as after a restart with a saved account. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            AUTH.login(info);
        }
    }

    public static StatusCode getStatus() {
        return AUTH.status;
    }

    /** The login service and the online-status service are one object here. */
    public static <T> T getService(Class<T> service) {
        // Other services fail the cast here, unlike NIM.
        return service.cast(AUTH);
    }
}
