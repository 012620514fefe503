/*
 * Shared constants: the preference keys used with SpHelper, the image cache settings and an empty
 * marker type.
 */
package taldator.student.constants;

import android.os.Environment;

import java.io.File;

public interface AppConstants {
    interface PreferenceKeys {
        String USER_INFO = "userinfo";
        String SESSION_ID = "Sessionid";
        String VERSION = "Version";
        String CHANNEL_CONFIG = "channel_config";
        String SERVICE_TEL = "Service_tel";
        String WORKING_HOURS = "working_hours";
        String IS_HOME_REFRESH = "is_home_refresh";
        String SESSION_ID_INIT = "SessionidInit";
        String UP_VER = "up_ver";
        String UP_PATH = "up_path";
        String LAST_UP_TIME = "last_up_time";
        String NEED_SHOW_CD_TIP = "need_show_cd_tip";
        String SHARE_TIP = "share_tip";
    }

    interface CacheConfig {
        /**
         * 250 * 1024 * 1024 = 262,144,000 bytes; App uses it as the image disk cache limit.
         */
        int MAX_CACHE_SIZE = 250 * 1024 * 1024;

        /**
         * Evaluated once, when CacheConfig is first loaded; it names a yspl folder inside the
         * public Pictures directory.
         */
        File PICTURE_DIR = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "yspl");
    }

    interface EmptyMarker {}
}
