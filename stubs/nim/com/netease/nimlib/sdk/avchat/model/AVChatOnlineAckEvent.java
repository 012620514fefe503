/*
 * Stand-in for NetEase AVChat's answer given on another of the callee's devices
 * (com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent).
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent {
    private int clientType;
    private AVChatEventType event;

    public int getClientType() {
        return clientType;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
