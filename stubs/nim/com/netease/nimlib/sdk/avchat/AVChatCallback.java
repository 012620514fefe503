/*
 * Stand-in for NetEase AVChat's result callback (com.netease.nimlib.sdk.avchat.AVChatCallback).
 */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
