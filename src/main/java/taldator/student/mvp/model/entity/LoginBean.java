/*
 * Reads a login answer: the session id sits at the top level beside the user object. The user
 * object holds the ids, the profile, the netease account id and token, and whether the user is a
 * teacher.
 */
package taldator.student.mvp.model.entity;

/**
 * The answer of a login or registration: the session id and the user.
 */
public class LoginBean extends BaseBean {
    /**
     * Named exactly PHPSESSID so Gson matches the answer's key; under any other name it would stay
     * null.
     */
    private String PHPSESSID;
    private UserinfoBean userinfo;

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {
        private String userid;
        private String username;
        private String picutre;
        private String nick;
        private String phone;
        private String netease_accid;
        private String netease_token;
        /**
         * A primitive, so an answer without is_teacher reads as false.
         */
        private boolean is_teacher;

        public String getUserid() {
            return userid;
        }

        public String getPicutre() {
            return picutre;
        }

        public String getNick() {
            return nick;
        }

        public String getNetease_accid() {
            return netease_accid;
        }

        public String getNetease_token() {
            return netease_token;
        }

        public boolean isIs_teacher() {
            return is_teacher;
        }
    }
}
