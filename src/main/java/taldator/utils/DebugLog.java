/*
 * Static logging wrapper over the Logger library: each method writes only while the static enabled
 * flag is true, and init resets that flag to false as it sets Logger's tag. The tag-and-message
 * methods pass a log priority plus a freshly created AndroidException as the throwable, while the
 * single-argument methods call Logger's shorthand methods directly.
 */
package taldator.utils;

import android.util.AndroidException;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.util.Collection;

/**
 * 日志输出
 */

public class DebugLog {
    private static boolean enabled;

    public static void init() {
        enabled = false;
        Logger.init("MY-TAG");
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            // The AndroidException is built at this call site, so its stack trace starts inside
            // this method.
            Logger.log(Log.DEBUG, tag, message, new AndroidException());
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Logger.log(Log.VERBOSE, tag, message, new AndroidException());
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Logger.log(Log.ERROR, tag, message, new AndroidException());
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Logger.log(Log.WARN, tag, message, new AndroidException());
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Logger.log(Log.INFO, tag, message, new AndroidException());
        }
    }

    public static void logObject(String message) {
        if (enabled) {
            // The cast selects Logger.d's Object overload instead of the format-string overload
            // that debugMessage uses.
            Logger.d((Object) message);
        }
    }

    public static void debugMessage(String message) {
        if (enabled) {
            // An empty argument array passes no format arguments along with the message.
            Logger.d(message, new Object[0]);
        }
    }

    public static void verboseMessage(String message) {
        if (enabled) {
            Logger.v(message, new Object[0]);
        }
    }

    public static void jsonMessage(String message) {
        if (enabled) {
            Logger.json(message);
        }
    }

    public static void infoMessage(String message) {
        if (enabled) {
            Logger.i(message, new Object[0]);
        }
    }

    public static void warnMessage(String message) {
        if (enabled) {
            Logger.w(message);
        }
    }

    public static void logCollection(Collection collection) {
        if (enabled) {
            Logger.d(collection);
        }
    }
}
