package taldator.student.utils;

import taldator.student.App;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.user.UserSession;

/**
 * 会话管理
 */
public final class UserSessionUtil {
    private UserSessionUtil() {
    }

    /**
     * Both values are written under fixed keys; clearLoginInfo removes the same two keys. The
     * account record (UserSession) is filled and saved from the same user, for every login.
     */
    public static void saveLoginInfo(String sessionid, LoginBean.UserinfoBean userInfo) {
        App.getPrefs().put("userinfo", userInfo);//保存用户信息
        App.getPrefs().put("Sessionid", sessionid);//保存会话ID
        // 保存登录时的用户数据
        UserSession.INSTANCE.setTeacher(userInfo.isIs_teacher());
        UserSession.INSTANCE.setNick(userInfo.getNick());
        UserSession.INSTANCE.setPicture(userInfo.getPicutre());
        UserSession.INSTANCE.setNeteaseAccid(userInfo.getNetease_accid());
        UserSession.INSTANCE.setNeteaseToken(userInfo.getNetease_token());
        UserSession.INSTANCE.setUserId(userInfo.getUserid());
        UserSession.INSTANCE.save();
    }

    public static void clearLoginInfo() {
        App.getPrefs().remove("userinfo");//清除用户信息
        App.getPrefs().remove("Sessionid");//清除会话ID
    }

}
