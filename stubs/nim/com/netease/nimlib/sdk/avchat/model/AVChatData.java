/*
 * Stand-in for NetEase AVChat's call data (com.netease.nimlib.sdk.avchat.model.AVChatData): the call's id and type.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private final long chatId;
    private final AVChatType chatType;

    public AVChatData(long chatId, AVChatType chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public AVChatType getChatType() {
        return chatType;
    }
}
