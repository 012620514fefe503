/*
 * Stand-in for JPush's operation result (cn.jpush.android.api.JPushMessage); the app only passes it on.
 */
package cn.jpush.android.api;

public class JPushMessage {
}
