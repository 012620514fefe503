/*
 * Stand-in for NetEase AVChat's type of an audio frame (com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame); the app only receives it.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
