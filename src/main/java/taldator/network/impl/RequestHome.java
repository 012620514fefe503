package taldator.network.impl;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.bean.BaseBean;

/**
 * The user's lessons that are not over yet, earliest first: the next one is shown big, the others
 * small. The answer also gives the service phone and how early a student may enter the classroom.
 */
public class RequestHome extends ListRequest<RequestHome.Bean> {

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/sparring/getsparringlist";
    }

    @Override
    public List<?> extractList(Bean bean) {
        if (page == 1 && bean.list != null && !bean.list.isEmpty()) {
            bean.list.get(0).itemType = ItenBean.TYPE_BIG;
        }
        return bean.list;
    }

    public static class Bean extends BaseBean {
        public List<ItenBean> list;
        public String enterprise_phone;
        /** Seconds before the start from which a student may enter. */
        public int student_can_in;
    }

    public static class ItenBean implements MultiItemEntity {
        public static final int TYPE_BIG = 1;
        public static final int TYPE_SMALL = 2;

        private transient int itemType = TYPE_SMALL;
        public String id;
        public String photo;
        public String nickname;
        public String teacher_photo;
        public String teacher_nickname;
        public String class_name;
        public String sparring_time;
        public String sparring_time_new;
        /** Seconds left until the lesson starts. */
        public long sparring_time_timestamp;
        public String main_tercher_description;
        public String im_accid;
        public String teacher_im_id;
        public String new_user_im_id;
        public String new_teacher_im_id;
        public String is_guide;
        public int audio_channel;

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
