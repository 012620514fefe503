/*
 * Sends a lesson id and one picture file to the add-picture endpoint; because a file is put,
 * RequestParams sends the fields as a multipart form.
 */
package taldator.network.impl;

import java.io.File;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * Uploads one score picture to a lesson.
 */
public class RequestAddMuPic extends RequestBase<RequestAddMuPic.Bean> {
    private String id;
    private File file;

    public void setId(String id) {
        this.id = id;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected RequestParams createParams() {
        // A null id or file is left out of the body, and without a file the request goes as a
        // plain form.
        return super.createParams().put("id", id).putFile("pic", file);
    }

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/addpic";
    }

    public static class Bean extends BaseBean {
    }
}
