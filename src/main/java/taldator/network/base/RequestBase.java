/*
 * Posts a form to the server without blocking and reports the outcome on the main thread. send
 * gathers parameters through the chain getParams, createParams and buildParams, any of which a
 * subclass can override. It adds the session id, resolves the address through NetworkConfig and
 * enqueues the call on the shared OkHttpClient. The body is parsed by Gson into T, found from the
 * subclass's generic superclass. On success, onResponseSuccess runs first, then dispatchResult,
 * which ListRequest overrides to merge pages, then onResult(true).
 */
package taldator.network.base;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import taldator.network.NetworkConfig;
import taldator.network.bean.BaseBean;
import taldator.storage.SearchHistoryStore;

/**
 * A request to the app's server: posts getParams() (with the session id) to getRequestUrl(),
 * parses the body into T with Gson, and tells the listeners on the main thread. "0000" is success.
 */
public abstract class RequestBase<T extends BaseBean> extends RequestStatusBase {
    public static final String SUCCESS_CODE = "0000";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private T result;

    protected String getRequestUrl() {
        return getUrl();
    }

    protected String getUrl() {
        return null;
    }

    protected RequestParams getParams() {
        return createParams();
    }

    protected RequestParams createParams() {
        return buildParams();
    }

    protected RequestParams buildParams() {
        return new RequestParams();
    }

    public void send() {
        RequestParams params = getParams();
        // A null from the parameter chain is replaced, so PHPSESSID is always sent.
        params = params == null ? new RequestParams() : params;
        params.put("PHPSESSID", SearchHistoryStore.getSessionId());
        // When the server property is set, resolve keeps the path and query but swaps the scheme,
        // host and port.
        Request request = new Request.Builder().url(NetworkConfig.resolve(getRequestUrl())).post(params.toBody()).build();
        // OkHttp calls back on its own threads; posting to the main looper makes every listener
        // run on the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures give Failed with a fixed message and leave result unchanged.
                main.post(() -> notifyListeners(StructResult.Failed, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread, because string() blocks.
                String body = response.body().string();
                main.post(() -> {
                    try {
                        RequestBase.this.onResponse(false, body);
                    } catch (RuntimeException e) {
                        notifyListeners(StructResult.Failed, String.valueOf(e.getMessage()));
                    }
                });
            }
        });
    }

    public void request() {
        send();
    }

    public void requestLogin() {
        send();
    }

    public void start() {
        send();
    }

    public void startRequest() {
        send();
    }

    /** The raw body; parses it into T and hands it on as a success or a failure. */
    protected void onResponse(boolean isCache, String data) {
        T bean = GSON.fromJson(data, beanType());
        // An empty body parses to null and fails with a null message. A returnCode such as "0001"
        // fails with the bean's returnMsg.
        if (bean != null && SUCCESS_CODE.equals(bean.returnCode)) {
            onResponseSuccess(isCache, bean);
            dispatchResult(bean);
        } else {
            onResult(false, bean);
        }
    }

    protected void onResponseSuccess(boolean fromStorage, T bean) {
    }

    protected void dispatchResult(T bean) {
        onResult(true, bean);
    }

    protected void onResult(boolean success, T result) {
        // result is stored for failures too, so getResult can return a failed bean or null.
        this.result = result;
        notifyListeners(success ? StructResult.Success : StructResult.Failed, result == null ? null : result.returnMsg);
    }

    public T getResult() {
        return result;
    }

    public T getBean() {
        return getResult();
    }

    private Type beanType() {
        Class<?> type = getClass();
        // Walks up to the first parameterized superclass and takes its first type argument. For
        // example, if Foo extends ListRequest<FooBean>, the result is FooBean.
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
            type = type.getSuperclass();
        }
        return ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
