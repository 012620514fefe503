/*
 * Stand-in for NetEase AVChat's camera source (com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer): no
 * media engine drives the camera here, so there is nothing to meter.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
    public void setMeteringAreas(float x, float y) {
    }
}
