/*
 * Stand-in for NetEase AVChat's type of a session's media figures (com.netease.nimlib.sdk.avchat.model.AVChatSessionStats); the app only receives it.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
