/*
 * Loads one sheet by id through ListRequest. extractList hands the picture urls to the list
 * machinery, while the bean keeps the scores, the comment and the voice clips for the caller to
 * read.
 */
package taldator.network.impl;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * One after-class sheet (课后单) by its id; imgList holds the urls of its pictures.
 */
public class RequestWckhd extends ListRequest<RequestWckhd.Bean> {
    /**
     * The list object dataList holds at construction, under a name for the pictures; it would not
     * follow a later reassignment of dataList.
     */
    public final List<Object> imgList = dataList;
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected RequestParams createParams() {
        return super.createParams().put("id", id);
    }

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/getafterclassinfo";
    }

    @Override
    public List<?> extractList(Bean bean) {
        // Guards against a missing data object; either way a null list is what ListRequest
        // receives when there are no pictures.
        return bean.data == null ? null : bean.data.record_pic_array;
    }

    public static class Bean extends BaseBean {
        /**
         * Null when the answer has no data object, in which case every sheet field below is
         * unavailable.
         */
        public DataBean data;
    }

    public static class DataBean {
        public String tb_sparring_nickname;
        public String user_photo;
        public String sparring_time;
        public String description;
        public String all_score;
        public String performance_score;
        public String accuracy_score;
        public String rhythm_score;
        public String fluent_score;
        public String teacher_comment;
        public List<RecordAudioBean> record_audio_array;
        public List<String> record_pic_array;
    }

    /** A recorded comment: its url and length in seconds. */
    public static class RecordAudioBean {
        public String url;
        public String secs;
    }
}
