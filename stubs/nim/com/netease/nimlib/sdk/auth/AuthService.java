/*
 * Stand-in for NetEase NIM's login service (com.netease.nimlib.sdk.auth.AuthService); see NIMClient.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
