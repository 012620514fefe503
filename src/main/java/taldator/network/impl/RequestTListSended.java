/*
 * Fetches the sent sheets through ListRequest. Each item is identified by its
 * tb_sparring_after_class_log_id and names the student and the lesson time.
 */
package taldator.network.impl;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.bean.BaseBean;

/**
 * The after-class sheets the teacher has sent, newest first.
 */
public class RequestTListSended extends ListRequest<RequestTListSended.Bean> {

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/teachersendedlist";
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
        public String tb_sparring_after_class_log_id;
        public String sparring_time;
        public String nickname;
        public String main_tercher_description;
        public String user_photo;
    }
}
