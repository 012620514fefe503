/*
 * Asks for the picture list of the lesson set by setId and hands the answer's data list to
 * ListRequest through extractList.
 */
package taldator.network.impl;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * The score pictures of a lesson, in their order; dataList holds their urls.
 */
public class RequestGetMuPic extends ListRequest<RequestGetMuPic.Bean> {
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected RequestParams createParams() {
        // With no id set, the field is left out rather than sent empty.
        return super.createParams().put("id", id);
    }

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/getpiclist";
    }

    @Override
    public List<?> extractList(Bean bean) {
        // Null when the answer has no data field.
        return bean.data;
    }

    public static class Bean extends BaseBean {
        public List<String> data;
    }
}
