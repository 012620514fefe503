/*
 * Fetches the app's version information. It uses the base class parameters unchanged, calls a
 * fixed upgrade endpoint and maps the reply to Bean. Bean's data holds the version number,
 * ver_name, ver_desc, ver_channel, ver_path and ver_force_version.
 */
package taldator.network.impl;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

public class RequestUpdate extends RequestBase<RequestUpdate.Bean> {

    @Override
    protected RequestParams createParams() {
        return super.createParams();
    }

    @Override
    protected String getUrl() {
        return "https://api.tutor.example/?urlparam=upgrade/android/getversion";
    }

    public static class Bean extends BaseBean {
        public DataBean data;

        public static class DataBean {
            public String ver_desc;
            public String ver_channel;
            public String ver_name;
            public String ver_path;
            public int version;
            public int ver_force_version;
        }
    }
}
