/*
 * Stand-in for NetEase NIM's pending result (com.netease.nimlib.sdk.InvocationFuture): the callback is told the
 * result on the main looper.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
