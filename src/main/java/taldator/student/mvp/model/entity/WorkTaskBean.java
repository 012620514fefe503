/*
 * A page of sheets plus the server's total_count. Each item has the server fields and two fields
 * the list fills after loading: addtimeDate, parsed from addtime, and currentMillis, the day used
 * for grouping. Both stay null until they are set, because Gson finds no keys for them in the
 * answer.
 */
package taldator.student.mvp.model.entity;

import java.util.Date;
import java.util.List;

/**
 * One page of the student's after-class sheets.
 */
public class WorkTaskBean extends BaseBean {
    private int total_count;
    private List<ListBean> list;

    public int getTotal_count() {
        return total_count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int lesson_id;
        private String addtime;
        private String time_desc;
        private String teacher_icon;
        private String teacher_usernick;
        /**
         * A primitive, so a sheet without a score reads as 0.
         */
        private int all_score;
        /**
         * Label text and its color string for the sheet; null when the answer has no type_label.
         */
        private TypeLabelBean type_label;
        /** Set by the list from addtime. */
        private Date addtimeDate;
        /** The day of addtime, set by the list to group the sheets by day. */
        private Long currentMillis;

        public int getLesson_id() {
            return lesson_id;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getTime_desc() {
            return time_desc;
        }

        public String getTeacher_icon() {
            return teacher_icon;
        }

        public String getTeacher_usernick() {
            return teacher_usernick;
        }

        public int getAll_score() {
            return all_score;
        }

        public TypeLabelBean getType_label() {
            return type_label;
        }

        public Date getAddtimeDate() {
            return addtimeDate;
        }

        public void setAddtimeDate(Date addtimeDate) {
            this.addtimeDate = addtimeDate;
        }

        public Long getCurrentMillis() {
            return currentMillis;
        }

        public void setCurrentMillis(Long currentMillis) {
            this.currentMillis = currentMillis;
        }

        public static class TypeLabelBean {
            private String desc;
            private String color;

            public String getDesc() {
                return desc;
            }

            public String getColor() {
                return color;
            }
        }
    }
}
