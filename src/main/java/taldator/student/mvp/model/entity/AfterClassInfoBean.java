/*
 * Holds the details of one lesson session as a flat set of private fields, each paired with a
 * getter and setter that only read or write it. The class has no logic of its own. It extends
 * BaseBean, so anything the app does with BaseBean instances also applies here. Strings read as
 * null and ints read as 0 until their setters are called.
 */
package taldator.student.mvp.model.entity;

public class AfterClassInfoBean extends BaseBean {

    /**
     * Identifiers such as id and tb_sparring_user_id are Strings even where they may hold digits,
     * so callers must compare them with equals rather than ==.
     */
    private String id;
    private String tb_sparring_user_id;
    private String sparring_time;
    private String class_name;
    /**
     * is_guide is a String, unlike the int flags further down, so callers test its text and must
     * allow for null when it was never set.
     */
    private String is_guide;
    private String sparring_time_new;
    /**
     * This is a 32-bit int, so any value stored here must fit in int range (at most 2147483647).
     * If it is never set it reads 0, which cannot be told apart from a real zero.
     */
    private int sparring_time_timestamp;
    private String class_status_text;
    private String main_tercher_description;
    private String nickname;
    private String teacher_photo;
    private String teacher_nickname;
    private String photo;
    /**
     * Student IM credentials (im_accid, im_acctoken) and teacher IM credentials (teacher_im_id,
     * teacher_im_acctoken) are separate id/token pairs. The new_* ids below have no matching token
     * field, and nothing here keeps any of these values consistent with each other.
     */
    private String im_accid;
    private String im_acctoken;
    private String teacher_im_id;
    private String teacher_im_acctoken;
    private String new_user_im_id;
    private String new_teacher_im_id;
    /**
     * audio_channel, student_can_in, now_time and show_type are plain ints with no range checks,
     * and each defaults to 0 if never set.
     */
    private int audio_channel;
    private int student_can_in;
    private String enterprise_phone;
    /**
     * The field and its accessors keep the upper-case spelling PHPSESSID
     * (getPHPSESSID/setPHPSESSID), unlike the snake_case names around it. Any code that finds it
     * by name must match that exact case.
     */
    private String PHPSESSID;
    /**
     * now_time has the same int type as sparring_time_timestamp, so the two can be compared or
     * subtracted directly. The same int range limit applies to both.
     */
    private int now_time;
    private int show_type;

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTb_sparring_user_id() {
        return tb_sparring_user_id;
    }

    public void setTb_sparring_user_id(String tb_sparring_user_id) {
        this.tb_sparring_user_id = tb_sparring_user_id;
    }

    public String getSparring_time() {
        return sparring_time;
    }

    public void setSparring_time(String sparring_time) {
        this.sparring_time = sparring_time;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getIs_guide() {
        return is_guide;
    }

    public void setIs_guide(String is_guide) {
        this.is_guide = is_guide;
    }

    public String getSparring_time_new() {
        return sparring_time_new;
    }

    public void setSparring_time_new(String sparring_time_new) {
        this.sparring_time_new = sparring_time_new;
    }

    public int getSparring_time_timestamp() {
        return sparring_time_timestamp;
    }

    public void setSparring_time_timestamp(int sparring_time_timestamp) {
        this.sparring_time_timestamp = sparring_time_timestamp;
    }

    public String getClass_status_text() {
        return class_status_text;
    }

    public void setClass_status_text(String class_status_text) {
        this.class_status_text = class_status_text;
    }

    public String getMain_tercher_description() {
        return main_tercher_description;
    }

    public void setMain_tercher_description(String main_tercher_description) {
        this.main_tercher_description = main_tercher_description;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTeacher_photo() {
        return teacher_photo;
    }

    public void setTeacher_photo(String teacher_photo) {
        this.teacher_photo = teacher_photo;
    }

    public String getTeacher_nickname() {
        return teacher_nickname;
    }

    public void setTeacher_nickname(String teacher_nickname) {
        this.teacher_nickname = teacher_nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIm_accid() {
        return im_accid;
    }

    public void setIm_accid(String im_accid) {
        this.im_accid = im_accid;
    }

    public String getIm_acctoken() {
        return im_acctoken;
    }

    public void setIm_acctoken(String im_acctoken) {
        this.im_acctoken = im_acctoken;
    }

    public String getTeacher_im_id() {
        return teacher_im_id;
    }

    public void setTeacher_im_id(String teacher_im_id) {
        this.teacher_im_id = teacher_im_id;
    }

    public String getTeacher_im_acctoken() {
        return teacher_im_acctoken;
    }

    public void setTeacher_im_acctoken(String teacher_im_acctoken) {
        this.teacher_im_acctoken = teacher_im_acctoken;
    }

    public String getNew_user_im_id() {
        return new_user_im_id;
    }

    public void setNew_user_im_id(String new_user_im_id) {
        this.new_user_im_id = new_user_im_id;
    }

    public String getNew_teacher_im_id() {
        return new_teacher_im_id;
    }

    public void setNew_teacher_im_id(String new_teacher_im_id) {
        this.new_teacher_im_id = new_teacher_im_id;
    }

    public int getAudio_channel() {
        return audio_channel;
    }

    public void setAudio_channel(int audio_channel) {
        this.audio_channel = audio_channel;
    }

    public int getStudent_can_in() {
        return student_can_in;
    }

    public void setStudent_can_in(int student_can_in) {
        this.student_can_in = student_can_in;
    }

    public String getEnterprise_phone() {
        return enterprise_phone;
    }

    public void setEnterprise_phone(String enterprise_phone) {
        this.enterprise_phone = enterprise_phone;
    }

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }

    public int getNow_time() {
        return now_time;
    }

    public void setNow_time(int now_time) {
        this.now_time = now_time;
    }
}
