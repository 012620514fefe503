/*
 * Models the data behind the student's home screen: a session id, a top-level flag, an intro video
 * (KnownUsBean), the next lesson (ScheduleInfoBean) and a list of banners (BannerBean). Most
 * members are plain accessors. The exception is ScheduleInfoBean, whose setters for the schedule
 * flag and the grading flag also rewrite courseState. Because of that, the final course state
 * depends on the order in which those setters run and on the value courseState held beforehand.
 */
package taldator.student.mvp.model.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class IndexInfoBean extends BaseBean {

    private String PHPSESSID;
    /**
     * This top-level flag is a separate field from the one inside ScheduleInfoBean, and its setter
     * has no side effects. Setting one does not update the other.
     */
    private boolean is_have_exp_schedule;
    private KnownUsBean known_us;
    private ScheduleInfoBean schedule_info;
    private List<BannerBean> banner;

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }

    public boolean isIs_have_exp_schedule() {
        return is_have_exp_schedule;
    }

    public void setIs_have_exp_schedule(boolean is_have_exp_schedule) {
        this.is_have_exp_schedule = is_have_exp_schedule;
    }

    public KnownUsBean getKnown_us() {
        return known_us;
    }

    public void setKnown_us(KnownUsBean known_us) {
        this.known_us = known_us;
    }

    public ScheduleInfoBean getSchedule_info() {
        return schedule_info;
    }

    public void setSchedule_info(ScheduleInfoBean schedule_info) {
        this.schedule_info = schedule_info;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    /**
     * video_longtime is an int. Nothing in this class defines its unit or checks its range.
     */
    public static class KnownUsBean {

        private String video_title;
        private int video_longtime;
        private String poster_url;
        private String video_url;

        public String getVideo_title() {
            return video_title;
        }

        public void setVideo_title(String video_title) {
            this.video_title = video_title;
        }

        public int getVideo_longtime() {
            return video_longtime;
        }

        public void setVideo_longtime(int video_longtime) {
            this.video_longtime = video_longtime;
        }

        public String getPoster_url() {
            return poster_url;
        }

        public void setPoster_url(String poster_url) {
            this.poster_url = poster_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }

    public static class ScheduleInfoBean {

        /**
         * courseState starts at 0, which equals UN_COURSE, so an unset state and an explicit
         * UN_COURSE look the same to the checks below.
         */
        private int courseState;
        private boolean is_have_exp_schedule;
        private int long_time;
        private String time_desc;
        private String startime;
        private String endtime;
        private String teacher_icon;
        private String teacher_usernick;
        private int lesson_id;
        private boolean is_afterclass_grade_done;

        public int getCourseState() {
            return courseState;
        }

        public void setCourseState(@CourseState int courseState) {
            this.courseState = courseState;
        }

        /**
         * SOURCE retention means the compiler discards this annotation, so it is not present at
         * runtime. Its six int constants, 0 through 5, are implicitly public static final and
         * serve as the state codes.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface CourseState {
            int UN_COURSE = 0;//还未预约课程
            int COURSE_PREPARE = 1;
            int COURSE_PREPARE_COUNT_DOWN = 2;
            int COURSE_START = 3;
            int COURSE_OVER = 4;
            int COURSE_OVER_WORK_TESK = 5;
        }

        public boolean isIs_have_exp_schedule() {
            return is_have_exp_schedule;
        }

        /**
         * The course state is derived here, so the order of setter calls matters. If courseState
         * is 3 and this is called with true, it stays 3. If courseState is 0 and this is called
         * with true, it becomes COURSE_PREPARE (1). Calling with false always resets it to 0, even
         * after it was set to 5. This derivation runs only through this setter; writing the field
         * any other way skips it.
         */
        public void setIs_have_exp_schedule(boolean is_have_exp_schedule) {
            this.is_have_exp_schedule = is_have_exp_schedule;
            if (this.is_have_exp_schedule) {//如果有课程但是状态没有值
                if (getCourseState() == 0) {
                    setCourseState(CourseState.COURSE_PREPARE);
                }
            } else {//无课程
                setCourseState(CourseState.UN_COURSE);
            }
        }

        public int getLong_time() {
            return long_time;
        }

        public void setLong_time(int long_time) {
            this.long_time = long_time;
        }

        public String getTime_desc() {
            return time_desc;
        }

        public void setTime_desc(String time_desc) {
            this.time_desc = time_desc;
        }

        public String getStartime() {
            return startime;
        }

        public void setStartime(String startime) {
            this.startime = startime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getTeacher_icon() {
            return teacher_icon;
        }

        public void setTeacher_icon(String teacher_icon) {
            this.teacher_icon = teacher_icon;
        }

        public String getTeacher_usernick() {
            return teacher_usernick;
        }

        public void setTeacher_usernick(String teacher_usernick) {
            this.teacher_usernick = teacher_usernick;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(int lesson_id) {
            this.lesson_id = lesson_id;
        }

        public boolean isIs_afterclass_grade_done() {
            return is_afterclass_grade_done;
        }

        /**
         * Only true changes the state, forcing it to 5. False leaves courseState unchanged. If
         * setIs_have_exp_schedule(false) runs after this, the state is reset to 0 again.
         */
        public void setIs_afterclass_grade_done(boolean is_afterclass_grade_done) {
            this.is_afterclass_grade_done = is_afterclass_grade_done;
            if (this.is_afterclass_grade_done) {//代表完成课后需求
                setCourseState(CourseState.COURSE_OVER_WORK_TESK);
            }
        }
    }

    /**
     * target_type is a plain int whose codes are not defined in this class. pic_url and target_url
     * are stored exactly as given.
     */
    public static class BannerBean {

        private String pic_url;
        private int target_type;
        private String target_url;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getTarget_type() {
            return target_type;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public String getTarget_url() {
            return target_url;
        }

        public void setTarget_url(String target_url) {
            this.target_url = target_url;
        }
    }
}
