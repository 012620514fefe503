/*
 * Turns each JPush operation result into one line in the client log. The four handlers only name
 * their operation. log then adds "ok" when the error code is 0, and otherwise "failed:" followed
 * by the code.
 */
package taldator.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import taldator.chat.logupload.LogUpUtil;

/**
 * Takes the results of JPush operations from MyJPushMessageReceiver and writes them to the client log.
 */
public final class PushResultDispatcher {
    /**
     * Built eagerly when the class loads and shared by every caller.
     */
    private static final PushResultDispatcher INSTANCE = new PushResultDispatcher();

    public static PushResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void handleTagOperatorResult(Context context, JPushMessage message) {
        log("tag", message);
    }

    public void handleCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void handleAliasOperatorResult(Context context, JPushMessage message) {
        // The alias line also names the alias concerned, e.g. alias "u1" with error code 1 logs
        // "JPush alias u1 failed: 1".
        log("alias " + message.getAlias(), message);
    }

    public void handleMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobile number", message);
    }

    private void log(String operation, JPushMessage message) {
        LogUpUtil.INSTANCE.log("JPush " + operation + (message.getErrorCode() == 0 ? " ok" : " failed: " + message.getErrorCode()));
    }
}
