/*
 * Stand-in for NetEase NIM's start-up options (com.netease.nimlib.sdk.SDKOptions): the fields the app sets.
 * With no NIM engine here, nothing stores files or preloads attachments.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
    public boolean preloadAttach;
}
