/*
 * Describes the request that fetches the heartbeat configuration from HEARTBEAT_URL without
 * sending any parameters. The response is parsed into DataBean, whose heartbeat_longtime field
 * holds the period. onResult only passes the result on to the base class.
 */
package taldator.network.impl;

import taldator.network.NetworkConfig;
import taldator.network.base.BaseRequest;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * 获取服务器心跳时长相关配置的请求
 */
public class RequestHeartbeatConfig extends BaseRequest<RequestHeartbeatConfig.DataBean> {

    private static final String TAG = "taldator.network.impl.RequestHeartbeatConfig";

    /**
     * DataBean is a non-static inner class, so each instance is tied to an enclosing request
     * instance.
     */
    public class DataBean extends BaseBean {

        // 心跳周期
        public int heartbeat_longtime = 0;
    }

    @Override
    protected String getUrl() {
        return NetworkConfig.HEARTBEAT_URL;
    }

    @Override
    protected RequestParams buildParams() {
        // Returning null means this request supplies no parameters of its own.
        return null;
    }

    @Override
    protected void onResult(boolean success, DataBean result) {
        super.onResult(success, result);
    }
}
