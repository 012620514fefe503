package taldator.student.network.auxiliary;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.v;

import taldator.utils.NetworkUtils;

public class CacheInterceptor implements v {

    private static final int MAX_STALE_SECONDS = 86400;

    @Override
    public ac a(a_2 chain) throws IOException {
        aa request = chain.a();


        //无网络时通过改造request的方式强制从缓存中读取
        if (!NetworkUtils.isNetworkAvailable()) {
            request = request.f().a(okhttp3.d.b).d();
        }


        //获取请求结果
        ac response = chain.a(request);
        if (NetworkUtils.isNetworkAvailable()) {

            String cacheControl = request.g().toString();

            return response.i().a("Cache-Control", cacheControl).b("Pragma").a();

           //无网络时，使用缓存数据
        } else {
            return response.i().a("Cache-Control",
                    "public, only-if-cached, max-stale=" + MAX_STALE_SECONDS).b("Pragma").a();
        }
    }
}
