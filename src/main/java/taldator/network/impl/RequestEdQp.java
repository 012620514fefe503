package taldator.network.impl;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * Saves the edited score pictures: sortOrder lists the old positions of those kept, in their new
 * order ("2,0,1").
 */
public class RequestEdQp extends RequestBase<RequestEdQp.Bean> {
    private String userId;
    private String sortOrder;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    protected RequestParams createParams() {
        // Dropping the picture at position 1 of four and moving the last to the front gives
        // "3,0,2". A null field is left out.
        return super.createParams().put("user_id", userId).put("sort", sortOrder);
    }

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/sortpic";
    }

    public static class Bean extends BaseBean {
    }
}
