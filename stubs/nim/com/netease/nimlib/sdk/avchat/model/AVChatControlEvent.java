/*
 * Stand-in for NetEase AVChat's control command from the other side of a call
 * (com.netease.nimlib.sdk.avchat.model.AVChatControlEvent).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
    private byte controlCommand;

    public byte getControlCommand() {
        return controlCommand;
    }
}
