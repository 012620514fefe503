/*
 * Stand-in for NetEase AVChat's callee answer (com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent).
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCalleeAckEvent {
    private AVChatEventType event;

    public AVChatEventType getEvent() {
        return event;
    }
}
