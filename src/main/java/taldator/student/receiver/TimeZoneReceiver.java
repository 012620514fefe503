/*
 * Listens for the system time-zone-change broadcast and resets the process default time zone to
 * Asia/Shanghai. After that, TimeZone.getDefault() in later code reports that zone whatever the
 * device setting is.
 */
package taldator.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.TimeZone;

public class TimeZoneReceiver extends BroadcastReceiver {

    private static final String TIMEZONE_ACTION = "android.intent.action.TIMEZONE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals accepts a null action, so an intent without an action falls through and
        // changes nothing.
        if (TextUtils.equals(TIMEZONE_ACTION, intent.getAction())) {
            String log = "zone : " + TimeZone.getDefault().getID() +
                    " itz : " + TimeZone.getTimeZone("Asia/Shanghai").getID();
            System.setProperty("user.timezone", "Asia/Shanghai");
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            log = log + "  \n" + "zone : " + TimeZone.getDefault().getID() +
                    " itz : " + TimeZone.getTimeZone("Asia/Shanghai").getID();

        }
    }
}
