/*
 * Stand-in for NetEase AVChat's network figures of one side of a call
 * (com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;
}
