/*
 * List request that adds the uid set through setUid as a parameter and takes its list from the
 * reply's datas field. That field is a list of lists of DataBean entries, each with uid, sig,
 * im_id, nick and is_teacher.
 */
package taldator.network.impl;

import java.util.ArrayList;
import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

public class RequestUserList extends ListRequest<RequestUserList.Bean> {

    /**
     * Defaults to an empty string, so a request sent without calling setUid carries an empty uid.
     */
    String uid = "";

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    protected RequestParams createParams() {
        RequestParams params = super.createParams();
        params.put("uid", uid);
        return params;
    }

    @Override
    protected String getUrl() {
        return "https://api.tutor.example/?urlparam=taldator/im/addchannel";
    }

    @Override
    public List<?> extractList(Bean bean) {
        return bean.datas;
    }

    public static class Bean extends BaseBean {
        public ArrayList<ArrayList<DataBean>> datas;
    }

    public static class DataBean {
        public String uid;
        public String sig;
        public String im_id;
        public String nick;
        public String is_teacher;
    }
}
