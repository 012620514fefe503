package taldator.student.network.auxiliary;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import taldator.utils.NetworkUtils;

public class CacheInterceptor implements Interceptor {

    /**
     * 86400 seconds is 24 hours.
     */
    private static final int MAX_STALE_SECONDS = 86400;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();


        //无网络时通过改造request的方式强制从缓存中读取
        if (!NetworkUtils.isNetworkAvailable()) {
            // With FORCE_CACHE and no stored copy, OkHttp answers 504 instead of going to the
            // network.
            request = request.newBuilder().cacheControl(okhttp3.CacheControl.FORCE_CACHE).build();
        }


        //获取请求结果
        Response response = chain.proceed(request);
        // Connectivity is checked again after proceed, so it can differ from the earlier check.
        if (NetworkUtils.isNetworkAvailable()) {

            String cacheControl = request.cacheControl().toString();

            return response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();

           //无网络时，使用缓存数据
        } else {
            return response.newBuilder().header("Cache-Control",
                    "public, only-if-cached, max-stale=" + MAX_STALE_SECONDS).removeHeader("Pragma").build();
        }
    }
}
