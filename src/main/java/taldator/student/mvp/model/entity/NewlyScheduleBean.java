/*
 * Models one page of the student's upcoming schedule: paging totals, a remaining-lesson count,
 * header text, and a list of ListBean rows. ListBean implements the adapter library's
 * MultiItemEntity, whose getItemType value tells a multi-type list adapter which row layout to use
 * for each row. Every row reports NORMAL_TYPE unless setItemType changes it, so hint rows and
 * next-page rows must be marked by whoever builds the list. Apart from that, all members are plain
 * accessors.
 */
package taldator.student.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class NewlyScheduleBean extends BaseBean {

    private int remain_lesson_total;
    private String PHPSESSID;
    /**
     * total_count and total_pages are stored exactly as set; this class does not check them
     * against the size of list.
     */
    private int total_count;
    private int total_pages;
    private String title;
    private String time_desc;
    /**
     * list stays null until setList is called, so callers must check it before iterating.
     */
    private List<ListBean> list;

    public int getRemain_lesson_total() {
        return remain_lesson_total;
    }

    public void setRemain_lesson_total(int remain_lesson_total) {
        this.remain_lesson_total = remain_lesson_total;
    }

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public void setTime_desc(String time_desc) {
        this.time_desc = time_desc;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements MultiItemEntity {

        public static final int HINT_TYPE = 0;//提示类型
        public static final int NORMAL_TYPE = 1;//普通类型
        public static final int NEXT_TYPE = 2;//下滑类型

        private int long_time;
        private String time_desc;
        private String startime;
        private String endtime;
        private String teacher_icon;
        private String teacher_usernick;
        /**
         * type_label is a structured object with desc and color, while type_label_2 is a separate
         * plain string. Neither is derived from the other.
         */
        private TypeLabelBean type_label;
        private int lesson_id;
        private boolean is_enabled;
        private boolean is_afterclass_grade_done;
        private String type_label_2;
        private String countdown_tv;

        public int getLong_time() {
            return long_time;
        }

        public void setLong_time(int long_time) {
            this.long_time = long_time;
        }

        public String getType_label_2() {
            return type_label_2;
        }

        public void setType_label_2(String type_label_2) {
            this.type_label_2 = type_label_2;
        }

        public boolean isIs_afterclass_grade_done() {
            return is_afterclass_grade_done;
        }

        /**
         * Unlike ScheduleInfoBean in IndexInfoBean, this setter has no side effects. Setting the
         * grading flag here changes no type or state field.
         */
        public void setIs_afterclass_grade_done(boolean is_afterclass_grade_done) {
            this.is_afterclass_grade_done = is_afterclass_grade_done;
        }

        public String getCountdown_tv() {
            return countdown_tv;
        }

        public void setCountdown_tv(String countdown_tv) {
            this.countdown_tv = countdown_tv;
        }

        public boolean isAttend() {
            return isAttend;
        }

        public void setAttend(boolean attend) {
            isAttend = attend;
        }

        /**
         * False unless setAttend is called.
         */
        private boolean isAttend = false;

        /**
         * Filled only through setCurrentDate.
         */
        private String currentDate;

        public String getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(String currentDate) {
            this.currentDate = currentDate;
        }

        /**
         * 列表项类型
         */
        @ItemType
        private int itemType = NORMAL_TYPE;

        public void setItemType(@ItemType int itemType) {
            this.itemType = itemType;
        }

        @ItemType
        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * This annotation has no members, no retention policy and no target, so it only marks
         * fields and parameters; setItemType still accepts any int.
         */
        public @interface ItemType {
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

        public TypeLabelBean getType_label() {
            return type_label;
        }

        public void setType_label(TypeLabelBean type_label) {
            this.type_label = type_label;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(int lesson_id) {
            this.lesson_id = lesson_id;
        }

        public boolean isIs_enabled() {
            return is_enabled;
        }

        public void setIs_enabled(boolean is_enabled) {
            this.is_enabled = is_enabled;
        }

        /**
         * Both desc and color are stored as raw strings. This class does not parse or validate
         * color.
         */
        public static class TypeLabelBean {

            private String desc;
            private String color;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }
    }
}
