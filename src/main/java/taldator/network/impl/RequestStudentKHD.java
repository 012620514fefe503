/*
 * Fetches the student's after-class sheet list through ListRequest, returning the answer's list as
 * the page's items.
 */
package taldator.network.impl;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.bean.BaseBean;

/**
 * The student's after-class sheets (课后单), newest first.
 */
public class RequestStudentKHD extends ListRequest<RequestStudentKHD.Bean> {
    /**
     * Refers to the list object dataList holds at construction; if dataList were later pointed at
     * a new list, this field would keep the old one.
     */
    public final List<Object> khdList = dataList;

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/studentlist";
    }

    @Override
    public List<?> extractList(Bean bean) {
        return bean.list;
    }

    public static class Bean extends BaseBean {
        public List<ItemBean> list;
    }

    public static class ItemBean {
        public String tb_sparring_after_class_log_id;
        public String sparring_time;
        public String teacher_nickname;
        public String all_score;
        public String user_photo;
    }
}
