/*
 * Stand-in for NetEase AVChat's network-check callback (com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback).
 */
package com.netease.nimlib.sdk.avchat;

public interface AVChatNetDetectCallback {
    /** The five figures are delays, losses and jitters; the app's two device checks read them differently. */
    void onDetectResult(String detectId, int code, int value1, int value2, int value3, int value4, int value5,
                        String json);
}
