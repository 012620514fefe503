/*
 * Stand-in for NetEase AVChat's call event types (com.netease.nimlib.sdk.avchat.constant.AVChatEventType): the
 * answers a callee gives, here or on another of its devices.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY,
    CALLEE_ONLINE_CLIENT_ACK_AGREE
}
