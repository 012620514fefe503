/*
 * Fetches the teacher's lessons still waiting for an after-class sheet through ListRequest. Each
 * item carries the lesson id, the student's name and photo, and the lesson time.
 */
package taldator.network.impl;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.bean.BaseBean;

/**
 * The teacher's past lessons that have no after-class sheet yet.
 */
public class RequestTListNosend extends ListRequest<RequestTListNosend.Bean> {

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/teachernosendlist";
    }

    @Override
    public List<?> extractList(Bean bean) {
        // Returned as is, null when the answer has no list.
        return bean.list;
    }

    public static class Bean extends BaseBean {
        public List<ItenBean> list;
    }

    public static class ItenBean {
        public String id;
        public String sparring_time;
        public String nickname;
        public String user_photo;
        public String main_tercher_description;
    }
}
