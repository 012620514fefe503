/*
 * Stand-in for NetEase NIM's online status (com.netease.nimlib.sdk.StatusCode): the states a client has here.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED;

    /**
     * True when the client won't log in again by itself (kicked out, banned, wrong password): only NIM's cloud,
     * which isn't here, does that.
     */
    public boolean wontAutoLogin() {
        return false;
    }
}
