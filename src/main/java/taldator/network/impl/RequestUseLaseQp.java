/*
 * Sends one lesson id to the uselastpic endpoint; the answer carries only the common BaseBean
 * fields.
 */
package taldator.network.impl;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * Puts the score pictures of the student's previous lesson on this lesson.
 */
public class RequestUseLaseQp extends RequestBase<RequestUseLaseQp.Bean> {
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected RequestParams createParams() {
        // With no id set, the request goes out without an id field.
        return super.createParams().put("id", id);
    }

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/uselastpic";
    }

    public static class Bean extends BaseBean {
    }
}
