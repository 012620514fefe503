/*
 * Holds one course entry for a multi-type list: an id, a time string, a name, a course int and an
 * item type that a multi-item adapter reads through getItemType to choose a row layout. Two static
 * factories build fixed sample lists. The first marks its first row HINT_TYPE and its second
 * NEXT_TYPE, the calendar one marks its first two rows NEXT_TYPE, and every other row keeps the
 * NORMAL_TYPE default.
 */
package taldator.student.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class VIPCourseInfoBean implements MultiItemEntity {
    /**
     * Item type values returned by getItemType; HINT_TYPE and NORMAL_TYPE are also exposed through
     * the static getters at the end.
     */
    public static final int HINT_TYPE = 0;
    public static final int NORMAL_TYPE = 1;
    public static final int NEXT_TYPE = 2;
    private int id;
    private String schooltime;
    private String name;
    private int course;
    /**
     * Defaults to NORMAL_TYPE, so beans made by the no-arg or four-argument constructor use the
     * normal layout unless setItemType changes it.
     */
    private int itemType = NORMAL_TYPE;

    public VIPCourseInfoBean() {
    }

    /**
     * Leaves itemType at its NORMAL_TYPE default.
     */
    public VIPCourseInfoBean(int id, String schooltime, String name, int course) {
        this.id = id;
        this.schooltime = schooltime;
        this.name = name;
        this.course = course;
    }

    public VIPCourseInfoBean(int id, String schooltime, String name, int course, int itemType) {
        this.id = id;
        this.schooltime = schooltime;
        this.name = name;
        this.course = course;
        this.itemType = itemType;
    }

    /**
     * Required by MultiItemEntity; the adapter keys the row layout on this value.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchooltime() {
        return schooltime;
    }

    public void setSchooltime(String schooltime) {
        this.schooltime = schooltime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Builds a new mutable list of fourteen fixed rows on each call, all with the same time
     * string; only the first two pass an explicit type, HINT_TYPE then NEXT_TYPE.
     */
    public static List<VIPCourseInfoBean> getVIPHomeBean() {
        List<VIPCourseInfoBean> list = new ArrayList<>();
        // One variable is reused, but each assignment makes a new object, so the list holds
        // distinct beans.
        VIPCourseInfoBean bean;
        bean = new VIPCourseInfoBean(0, "10:30-11:00", "张老师", 0, HINT_TYPE);
        list.add(bean);
        bean = new VIPCourseInfoBean(1, "10:30-11:00", "李老师", 1, NEXT_TYPE);
        list.add(bean);
        bean = new VIPCourseInfoBean(2, "10:30-11:00", "刘老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(3, "10:30-11:00", "陈老师", 1);
        list.add(bean);
        bean = new VIPCourseInfoBean(1, "10:30-11:00", "李老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(5, "10:30-11:00", "杨老师", 1);
        list.add(bean);
        bean = new VIPCourseInfoBean(2, "10:30-11:00", "赵老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(7, "10:30-11:00", "张老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(4, "10:30-11:00", "黄老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(9, "10:30-11:00", "黄老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(4, "10:30-11:00", "黄老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(10, "10:30-11:00", "黄老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(4, "10:30-11:00", "黄老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(2, "10:30-11:00", "黄老师", 0);
        list.add(bean);
        return list;
    }

    /**
     * Same pattern with nine rows and ids 0 through 8 in order. The first two rows are both
     * NEXT_TYPE, so this list has no hint row.
     */
    public static List<VIPCourseInfoBean> getVIPHomeCalendarBean() {
        List<VIPCourseInfoBean> list = new ArrayList<>();
        VIPCourseInfoBean bean;
        bean = new VIPCourseInfoBean(0, "10:30-11:00", "张老师", 0, NEXT_TYPE);
        list.add(bean);
        bean = new VIPCourseInfoBean(1, "10:30-11:00", "李老师", 1, NEXT_TYPE);
        list.add(bean);
        bean = new VIPCourseInfoBean(2, "10:30-11:00", "刘老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(3, "10:30-11:00", "陈老师", 1);
        list.add(bean);
        bean = new VIPCourseInfoBean(4, "10:30-11:00", "李老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(5, "10:30-11:00", "杨老师", 1);
        list.add(bean);
        bean = new VIPCourseInfoBean(6, "10:30-11:00", "赵老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(7, "10:30-11:00", "张老师", 0);
        list.add(bean);
        bean = new VIPCourseInfoBean(8, "10:30-11:00", "黄老师", 0);
        list.add(bean);
        return list;
    }

    /**
     * Static accessors mirroring the constants; NEXT_TYPE has no such getter.
     */
    public static int getHintType() {
        return HINT_TYPE;
    }

    public static int getNormalType() {
        return NORMAL_TYPE;
    }
}
