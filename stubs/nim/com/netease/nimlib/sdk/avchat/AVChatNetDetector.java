/*
 * Stand-in for NetEase AVChat's network check (com.netease.nimlib.sdk.avchat.AVChatNetDetector), which measures
 * against NetEase's cloud: with no cloud to measure against, each check reports success (code 200) with no
 * delay, loss or jitter, on the main looper.
 */
package com.netease.nimlib.sdk.avchat;

import java.util.UUID;

public final class AVChatNetDetector {
    private AVChatNetDetector() {
    }

    public static void startNetDetect(int detectType, AVChatNetDetectCallback callback) {
        String detectId = UUID.randomUUID().toString();
        AVChatManager.onMain(() -> callback.onDetectResult(detectId, 200, 0, 0, 0, 0, 0, "{}"));
    }
}
