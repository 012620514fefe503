package taldator.push;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import taldator.utils.ContextHolder;

/**
 * Binds this device's push alias to the logged-in user, so that pushes for the user come here; the
 * result arrives at MyJPushMessageReceiver.
 */
public final class PushManager {
    /**
     * Each call takes the next number, 1, 2, and so on, so each result can be matched to its call.
     */
    private static int sequence;

    private PushManager() {
    }

    public static void bindUser(String userId) {
        // A null or empty user id does nothing, and the alias set before stays.
        if (!TextUtils.isEmpty(userId)) {
            JPushInterface.setAlias(ContextHolder.getContext(), ++sequence, userId);
        }
    }
}
