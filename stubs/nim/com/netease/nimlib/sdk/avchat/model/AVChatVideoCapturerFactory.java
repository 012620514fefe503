/*
 * Stand-in for NetEase AVChat's camera-source factory (com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory).
 */
package com.netease.nimlib.sdk.avchat.model;

public final class AVChatVideoCapturerFactory {
    private AVChatVideoCapturerFactory() {
    }

    public static AVChatCameraCapturer createCameraCapturer() {
        return new AVChatCameraCapturer();
    }
}
