/*
 * Holds a course-details response: a PHPSESSID and a DatasBean with schedule, participant, IM
 * account, contact and music-score fields. DatasBean nests a list of MusicscoreListBean, where
 * each entry is one book and tune with a list of ListBean items, and a list of ContactUs entries.
 * Every class is a plain getter/setter holder with no validation or defaults. Only ListBean
 * implements Parcelable, so single score items can be put into an Intent or Bundle, but the
 * enclosing beans cannot.
 */
package taldator.student.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseDetailsBean extends BaseBean {

    /**
     * This class extends BaseBean rather than BasePHPSESSIDBean, so it declares its own PHPSESSID
     * field and accessors.
     */
    private String PHPSESSID;
    /**
     * datas stays null until it is set, so callers must check it before reading nested fields.
     */
    private DatasBean datas;

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing CourseDetailsBean and can be
     * created on its own.
     */
    public static class DatasBean {
        /**
         * Int fields such as can_in default to 0 when never set, so a real 0 cannot be told apart
         * from an unset value.
         */
        private int can_in;
        private int musicscore_syn_time;
        private String enterprise_phone;
        /**
         * Defaults to false when never set; its getter is named isIs_used.
         */
        private boolean is_used;
        private int audio_channel;
        /**
         * Both lists stay null rather than empty until set, so iterate only after a null check.
         */
        private List<MusicscoreListBean> musicscore_list;
        private List<ContactUs> contact_us;
        private int show_type;
        /**
         * lesson_id is a String while schedule_id is an int, so the two identifiers cannot be
         * compared or swapped directly.
         */
        private String lesson_id;
        private int schedule_id;
        /**
         * datetime and startime are kept as raw strings; nothing in this bean parses or checks
         * their format.
         */
        private String datetime;
        private String startime;
        /**
         * remain_second is a stored value and does not count down; it stays the same until the
         * setter is called again.
         */
        private int remain_second;
        private String student_id;
        private String student_name;
        private String student_photo;
        private String teacher_id;
        private String teacher_name;
        private String teacher_photo;
        private String course_name;
        /**
         * is_guide and schedule_status are strings, not flags or numbers, so they are compared as
         * text.
         */
        private String is_guide;
        private String study_content;
        private String schedule_status;
        private int duration;
        /**
         * The student and teacher IM ids and tokens, and the two new_*_im_id fields, are separate
         * plain strings that are returned exactly as stored.
         */
        private String student_im_accid;
        private String student_im_acctoken;
        private String teacher_im_accid;
        private String teacher_im_acctoken;
        private String new_student_im_id;
        private String new_teacher_im_id;

        /**
         * Returns the stored list itself, so changes the caller makes to it also change this bean.
         */
        public List<ContactUs> getContact_us() {
            return contact_us;
        }

        public void setContact_us(List<ContactUs> contact_us) {
            this.contact_us = contact_us;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public int getSchedule_id() {
            return schedule_id;
        }

        public void setSchedule_id(int schedule_id) {
            this.schedule_id = schedule_id;
        }

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getStudent_photo() {
            return student_photo;
        }

        public void setStudent_photo(String student_photo) {
            this.student_photo = student_photo;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public String getTeacher_photo() {
            return teacher_photo;
        }

        public void setTeacher_photo(String teacher_photo) {
            this.teacher_photo = teacher_photo;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getStartime() {
            return startime;
        }

        public void setStartime(String startime) {
            this.startime = startime;
        }

        public int getRemain_second() {
            return remain_second;
        }

        public void setRemain_second(int remain_second) {
            this.remain_second = remain_second;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public String getIs_guide() {
            return is_guide;
        }

        public void setIs_guide(String is_guide) {
            this.is_guide = is_guide;
        }

        public String getStudy_content() {
            return study_content;
        }

        public void setStudy_content(String study_content) {
            this.study_content = study_content;
        }

        public String getSchedule_status() {
            return schedule_status;
        }

        public void setSchedule_status(String schedule_status) {
            this.schedule_status = schedule_status;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getStudent_im_accid() {
            return student_im_accid;
        }

        public void setStudent_im_accid(String student_im_accid) {
            this.student_im_accid = student_im_accid;
        }

        public String getStudent_im_acctoken() {
            return student_im_acctoken;
        }

        public void setStudent_im_acctoken(String student_im_acctoken) {
            this.student_im_acctoken = student_im_acctoken;
        }

        public String getTeacher_im_accid() {
            return teacher_im_accid;
        }

        public void setTeacher_im_accid(String teacher_im_accid) {
            this.teacher_im_accid = teacher_im_accid;
        }

        public String getTeacher_im_acctoken() {
            return teacher_im_acctoken;
        }

        public void setTeacher_im_acctoken(String teacher_im_acctoken) {
            this.teacher_im_acctoken = teacher_im_acctoken;
        }

        public String getNew_student_im_id() {
            return new_student_im_id;
        }

        public void setNew_student_im_id(String new_student_im_id) {
            this.new_student_im_id = new_student_im_id;
        }

        public String getNew_teacher_im_id() {
            return new_teacher_im_id;
        }

        public void setNew_teacher_im_id(String new_teacher_im_id) {
            this.new_teacher_im_id = new_teacher_im_id;
        }

        public int getCan_in() {
            return can_in;
        }

        public void setCan_in(int can_in) {
            this.can_in = can_in;
        }

        public int getMusicscore_syn_time() {
            return musicscore_syn_time;
        }

        public void setMusicscore_syn_time(int musicscore_syn_time) {
            this.musicscore_syn_time = musicscore_syn_time;
        }

        public String getEnterprise_phone() {
            return enterprise_phone;
        }

        public void setEnterprise_phone(String enterprise_phone) {
            this.enterprise_phone = enterprise_phone;
        }

        /**
         * The accessor name isIs_used comes from the field name is_used; renaming either one
         * changes the property name that bean-style tools derive.
         */
        public boolean isIs_used() {
            return is_used;
        }

        public void setIs_used(boolean is_used) {
            this.is_used = is_used;
        }

        public int getAudio_channel() {
            return audio_channel;
        }

        public void setAudio_channel(int audio_channel) {
            this.audio_channel = audio_channel;
        }

        /**
         * Returns the live list, not a copy, so edits made through it affect this bean.
         */
        public List<MusicscoreListBean> getMusicscore_list() {
            return musicscore_list;
        }

        public void setMusicscore_list(List<MusicscoreListBean> musicscore_list) {
            this.musicscore_list = musicscore_list;
        }

        /**
         * Each entry pairs one book_name and tune_name with its list of ListBean items.
         */
        public static class MusicscoreListBean {

            private String book_name;
            private String tune_name;
            private List<ListBean> list;

            public String getBook_name() {
                return book_name;
            }

            public void setBook_name(String book_name) {
                this.book_name = book_name;
            }

            public String getTune_name() {
                return tune_name;
            }

            public void setTune_name(String tune_name) {
                this.tune_name = tune_name;
            }

            /**
             * The list is null until set, and the caller shares the same list instance.
             */
            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * The only Parcelable type in this file, carrying just its two strings through a
             * Parcel.
             */
            public static class ListBean implements Parcelable {

                private String schedule_musicscore_id;
                private String pic;

                public String getSchedule_musicscore_id() {
                    return schedule_musicscore_id;
                }

                public void setSchedule_musicscore_id(String schedule_musicscore_id) {
                    this.schedule_musicscore_id = schedule_musicscore_id;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }


                @Override
                public int describeContents() {
                    // Returns 0 because the parcelled contents hold only strings and no file
                    // descriptors.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The write order is schedule_musicscore_id and then pic; the Parcel
                    // constructor must read in that same order, or the two values swap.
                    dest.writeString(this.schedule_musicscore_id);
                    dest.writeString(this.pic);
                }

                /**
                 * A public no-argument constructor for creating an empty item and filling it
                 * through the setters.
                 */
                public ListBean() {
                }

                /**
                 * Reads the fields in the order writeToParcel wrote them; a null string written to
                 * the parcel comes back as null.
                 */
                protected ListBean(Parcel in) {
                    this.schedule_musicscore_id = in.readString();
                    this.pic = in.readString();
                }

                /**
                 * Android rebuilds ListBean through this public static CREATOR field; without it,
                 * unparcelling fails.
                 */
                public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
                    @Override
                    public ListBean createFromParcel(Parcel source) {
                        return new ListBean(source);
                    }

                    @Override
                    public ListBean[] newArray(int size) {
                        // Returns an array of the given size whose slots are all null.
                        return new ListBean[size];
                    }
                };
            }
        }

        /**
         * One contact entry holding a phone, a name, an int type and a show string; this class
         * does not interpret any of them.
         */
        public static class ContactUs {

            private String phone;
            private int type;
            private String name;
            private String show;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            /**
             * The type is an int and defaults to 0 when never set.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShow() {
                return show;
            }

            public void setShow(String show) {
                this.show = show;
            }
        }
    }
}
