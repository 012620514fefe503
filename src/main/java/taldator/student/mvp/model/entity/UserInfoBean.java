/*
 * The profile sits under data. DataBean has setters for nickname, birthday and sex but none for
 * the portrait, so only those three can be edited in place after loading.
 */
package taldator.student.mvp.model.entity;

/**
 * The user's profile: nickname, avatar, birthday and sex.
 */
public class UserInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String head_portrait;
        private String birthday;
        /**
         * Birthday and sex are held as the strings the answer sends, with no parsing here.
         */
        private String sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
