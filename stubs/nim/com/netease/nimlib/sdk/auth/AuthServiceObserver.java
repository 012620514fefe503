/*
 * Stand-in for NetEase NIM's online-status service (com.netease.nimlib.sdk.auth.AuthServiceObserver); see NIMClient.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
