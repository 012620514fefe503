/*
 * Stand-in for NetEase NIM's status-bar notification settings (com.netease.nimlib.sdk.StatusBarNotificationConfig);
 * the app only creates one.
 */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
