/*
 * Loads the upcoming lessons page by page through ListRequest. It marks the first item of page one
 * as the big card, and every other item stays small, so a multi-type adapter can choose its layout
 * through getItemType. The answer also carries a contact phone and the entry window before a
 * lesson starts.
 */
package taldator.network.impl;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.bean.BaseBean;

/**
 * The user's lessons to come, the next one first (shown big, with its countdown).
 */
public class RequestHome extends ListRequest<RequestHome.Bean> {

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/sparring/getsparringlist";
    }

    @Override
    public List<?> extractList(Bean bean) {
        // Only page 1's first item is marked, so later pages appended to the list never add a
        // second big card; a null or empty list passes through unchanged.
        if (page == 1 && bean.list != null && !bean.list.isEmpty()) {
            bean.list.get(0).itemType = ItenBean.TYPE_BIG;
        }
        return bean.list;
    }

    public static class Bean extends BaseBean {
        public String enterprise_phone;
        /** Seconds before the start from which a student may enter the classroom. */
        public int student_can_in;
        public List<ItenBean> list;
    }

    public static class ItenBean implements MultiItemEntity {
        public static final int TYPE_BIG = 1;
        public static final int TYPE_SMALL = 2;

        public String id;
        public String photo;
        public String nickname;
        public String teacher_photo;
        public String teacher_nickname;
        public String class_name;
        public String sparring_time;
        public String sparring_time_new;
        /** Seconds until the lesson starts. */
        public long sparring_time_timestamp;
        public String main_tercher_description;
        public String im_accid;
        public String teacher_im_id;
        public String new_user_im_id;
        public String new_teacher_im_id;
        public String is_guide;
        public int audio_channel;
        /**
         * Transient, so Gson neither reads nor writes it; it starts as small and only extractList
         * changes it.
         */
        transient int itemType = TYPE_SMALL;

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
