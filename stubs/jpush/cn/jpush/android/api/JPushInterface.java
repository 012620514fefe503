/*
 * Stand-in for JPush's client calls (cn.jpush.android.api.JPushInterface), whose client isn't served and needs JPush's
 * cloud. Setting an alias is taken here at once: the result goes, as a broadcast to this app, to its
 * JPushMessageReceiver, as JPush's own service would send it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public final class JPushInterface {
    public static final String ACTION_OPERATION_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // Always errorCode 0 here; JPush can report failures.
        context.sendBroadcast(new Intent(ACTION_OPERATION_RESULT).setPackage(context.getPackageName())
                .putExtra("alias", alias).putExtra("sequence", sequence).putExtra("errorCode", 0));
    }
}
