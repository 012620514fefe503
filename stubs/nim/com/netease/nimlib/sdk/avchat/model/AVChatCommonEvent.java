/*
 * Stand-in for NetEase AVChat's type of a hang-up event (com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent); the app only receives it.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
