package taldator.student.utils;

import taldator.student.App;
import taldator.student.mvp.model.entity.LoginBean;

/**
 * The logged-in user as saved by UserSessionUtil.saveLoginInfo: the "userinfo" entry of App's
 * preferences.
 */
public final class UserPrefs {
    private UserPrefs() {
    }

    /**
     * A missing entry gives an empty bean instead of null, so the getters below need no null check
     * on the bean.
     */
    private static LoginBean.UserinfoBean user() {
        LoginBean.UserinfoBean user = App.getPrefs().get("userinfo", LoginBean.UserinfoBean.class);
        return user == null ? new LoginBean.UserinfoBean() : user;
    }

    public static String getUserId() {
        return user().getUserid();
    }

    public static String getImAccount() {
        return user().getNetease_accid();
    }

    public static String getImToken() {
        return user().getNetease_token();
    }

    /** Teachers use the legacy screens. */
    public static boolean isLegacyUi() {
        return user().isIs_teacher();
    }
}
