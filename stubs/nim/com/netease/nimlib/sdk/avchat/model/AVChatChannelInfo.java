/*
 * Stand-in for NetEase AVChat's created-room answer (com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo); the
 * app only passes it on.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
