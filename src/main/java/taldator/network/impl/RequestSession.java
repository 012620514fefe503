/*
 * Lazily created singleton request that targets one fixed endpoint and sends no parameters of its
 * own. When a body arrives, its first and last characters are dropped, and the rest is saved to
 * SearchHistoryStore and logged. It then reports completion through dispatchResult with a null
 * result.
 */
package taldator.network.impl;

import android.util.Log;

import taldator.network.base.RequestBase;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;
import taldator.storage.SearchHistoryStore;

public class RequestSession extends RequestBase<RequestSession.DataBean> {
    private static final String TAG = RequestSession.class.getName();
    private static RequestSession instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RequestSession getInstance() {
        if (instance == null)
            instance = new RequestSession();
        return instance;
    }

    @Override
    protected void onResponse(boolean isCache, String data) {
        // A null body is ignored, so nothing is stored and no result is dispatched.
        if (data != null) {
            // strip the first and last character of the response
            data = data.substring(1, data.length() - 1);
            // For example, a body of [abc] is stored as abc.
            SearchHistoryStore.save(data);
            Log.v(TAG,data);
            // Listeners receive null here, so they only learn that the call finished.
            dispatchResult(null);
        }
    }

    class DataBean extends BaseBean {
        public boolean need_log;
    }

    @Override
    protected RequestParams createParams() {
        return null;
    }

    @Override
    protected String getUrl() {
        return "https://api.tutor.example/?urlparam=mobile4000/user/initappkey";
    }
}
