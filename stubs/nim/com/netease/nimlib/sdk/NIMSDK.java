/*
 * Stand-in for NetEase NIM's shortcut to its services (com.netease.nimlib.sdk.NIMSDK); see NIMClient.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

public final class NIMSDK {
    private NIMSDK() {
    }

    public static AuthService getAuthService() {
        return NIMClient.getService(AuthService.class);
    }
}
