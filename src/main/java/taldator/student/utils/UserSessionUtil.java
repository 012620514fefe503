package taldator.student.utils;

import taldator.student.App;
import taldator.student.mvp.model.entity.LoginBean;

/**
 * 会话管理
 */
public final class UserSessionUtil {
    private UserSessionUtil() {
    }

    /**
     * Both values are written under fixed keys; clearLoginInfo removes the same two keys.
     */
    public static void saveLoginInfo(String sessionid, LoginBean.UserinfoBean userInfo) {
        App.onCreateHook().put("userinfo", userInfo);//保存用户信息
        App.onCreateHook().put("Sessionid", sessionid);//保存会话ID
    }

    public static void clearLoginInfo() {
        App.onCreateHook().remove("userinfo");//清除用户信息
        App.onCreateHook().remove("Sessionid");//清除会话ID
    }

}
