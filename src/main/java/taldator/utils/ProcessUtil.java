package taldator.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Process information.
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    /**
     * The name of the calling process, or null when the system does not list it.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            // An app can run several processes, so the entry with this pid is picked; null if none
            // matches.
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
