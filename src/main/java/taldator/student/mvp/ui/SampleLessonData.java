/*
 * Holds canned data for the lesson list screen: a static JSON string shaped like a lesson-list
 * reply, plus a small static print helper. The reply carries a return code and message, a session
 * field, a list of ten lessons and paging totals. Each lesson gives a display time text, start and
 * end times in "yyyy-MM-dd HH:mm" form, a teacher nickname and icon, a type label object with a
 * description and hex color, a second type label, a numeric lesson id and an is_enabled flag. Only
 * the first entry has is_enabled true, and total_count 24 with total_pages 3 describe more items
 * than the ten in list. The string is package-private, so same-package code reads it directly.
 */
package taldator.student.mvp.ui;

import android.support.annotation.RequiresApi;

public class SampleLessonData {
    /**
     * The annotation only tells Android lint that callers must run on API level 24 or higher; it
     * adds no runtime check.
     */
    @RequiresApi(api = 24)
    public static void printRate(String[] rateString){
        // The output does not depend on rateString: every call prints the same label and float
        // literal, and the array, even when null or empty, is never read.
        System.out.println("rate:" + 0.33333334F);
    }
    // Sample response of the lesson list request
    static String responseJson = "{\"returnCode\":\"0000\",\"returnMsg\":\"获取成功\",\"PHPSESSID\":\"SESSION_ID_PLACEHOLDER\",\"list\":[{\"time_desc\":\"08月15日 周三 12:00-13:00\",\"startime\":\"2018-08-15 12:00\",\"endtime\":\"2018-08-15 13:00\",\"teacher_icon\":\"\",\"teacher_usernick\":\"小明\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5519,\"is_enabled\":true},{\"time_desc\":\"08月15日 周三 16:30-17:30\",\"startime\":\"2018-08-15 16:30\",\"endtime\":\"2018-08-15 17:30\",\"teacher_icon\":\"\",\"teacher_usernick\":\"wangwu\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5521,\"is_enabled\":false},{\"time_desc\":\"08月15日 周三 17:30-18:30\",\"startime\":\"2018-08-15 17:30\",\"endtime\":\"2018-08-15 18:30\",\"teacher_icon\":\"\",\"teacher_usernick\":\"wangwu\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5522,\"is_enabled\":false},{\"time_desc\":\"08月16日 周四 12:30-13:30\",\"startime\":\"2018-08-16 12:30\",\"endtime\":\"2018-08-16 13:30\",\"teacher_icon\":\"\",\"teacher_usernick\":\"小明\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5524,\"is_enabled\":false},{\"time_desc\":\"08月16日 周四 17:30-18:30\",\"startime\":\"2018-08-16 17:30\",\"endtime\":\"2018-08-16 18:30\",\"teacher_icon\":\"\",\"teacher_usernick\":\"测试12121\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5525,\"is_enabled\":false},{\"time_desc\":\"08月17日 周五 14:30-15:30\",\"startime\":\"2018-08-17 14:30\",\"endtime\":\"2018-08-17 15:30\",\"teacher_icon\":\"\",\"teacher_usernick\":\"小明\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5526,\"is_enabled\":false},{\"time_desc\":\"08月19日 周日 10:00-11:00\",\"startime\":\"2018-08-19 10:00\",\"endtime\":\"2018-08-19 11:00\",\"teacher_icon\":\"\",\"teacher_usernick\":\"ceshi\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5527,\"is_enabled\":false},{\"time_desc\":\"08月19日 周日 19:00-20:00\",\"startime\":\"2018-08-19 19:00\",\"endtime\":\"2018-08-19 20:00\",\"teacher_icon\":\"\",\"teacher_usernick\":\"测试12121\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5528,\"is_enabled\":false},{\"time_desc\":\"08月20日 周一 12:30-13:30\",\"startime\":\"2018-08-20 12:30\",\"endtime\":\"2018-08-20 13:30\",\"teacher_icon\":\"\",\"teacher_usernick\":\"小明\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5529,\"is_enabled\":false},{\"time_desc\":\"08月20日 周一 14:30-15:30\",\"startime\":\"2018-08-20 14:30\",\"endtime\":\"2018-08-20 15:30\",\"teacher_icon\":\"\",\"teacher_usernick\":\"小明\",\"type_label\":{\"desc\":\"体验课\",\"color\":\"#0000ff\"},\"type_label_2\":\"钢琴陪练课\",\"lesson_id\":5533,\"is_enabled\":false}],\"total_count\":24,\"total_pages\":3}";

}
