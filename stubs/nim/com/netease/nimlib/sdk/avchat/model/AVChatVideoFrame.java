/*
 * Stand-in for NetEase AVChat's type of a video frame (com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame); the app only receives it.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
