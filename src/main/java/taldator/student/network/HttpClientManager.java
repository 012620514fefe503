/*
 * Lazily creates one process-wide OkHttpClient that every Retrofit service built by ApiFactory
 * shares. getInstance uses double-checked locking on a volatile field, and the private constructor
 * configures 20-second timeouts, a 20 MiB disk cache, common-parameter injection, cache-header
 * rewriting and body logging that is on only in debuggable builds. The context comes from
 * AppApplication in a field initializer, so the application object must already exist before the
 * first getInstance call.
 */
package taldator.student.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import taldator.app.AppApplication;
import taldator.student.network.auxiliary.CacheInterceptor;
import taldator.student.network.auxiliary.ParamsInterceptor;
import taldator.utils.FileUtil;

public class HttpClientManager {
    /**
     * All three timeouts are given in milliseconds: 20_000 ms is 20 seconds.
     */
    private static final long CONNECT_TIMEOUT = 20_000L;
    private static final long READ_TIMEOUT = 20_000L;
    private static final long WRITE_TIMEOUT = 20_000L;
    /**
     * volatile makes the second thread in getInstance see a fully constructed object rather than a
     * half-initialised one.
     */
    private static volatile HttpClientManager instance;
    private OkHttpClient client;
    /**
     * Field initializers run before the constructor body, so a null application here would fail at
     * getApplicationInfo.
     */
    private Context context = AppApplication.getInstance();
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the most the disk cache keeps before evicting.
     */
    private static final long CACHE_SIZE = 20 * 1024 * 1024;

    private HttpClientManager() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Bodies (passwords, codes) are logged only in a debuggable (debug) build.
        loggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Application interceptors run in the order added, so ParamsInterceptor adds the common
        // parameters before CacheInterceptor and the logger see the request; the network-level
        // CacheInterceptor rewrites headers of network responses before the cache stores them.
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
        .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(buildCache(context))
        .addInterceptor(new ParamsInterceptor())
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(new CacheInterceptor())
                .addInterceptor(new CacheInterceptor())
                .addInterceptor(loggingInterceptor)
        .build();
    }

    public static HttpClientManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a second
        // waiting thread from building another client.
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
    private okhttp3.Cache buildCache(Context context) {
        // TextUtils.isEmpty treats null as empty, so a null or blank path from FileUtil falls back
        // to a fixed external-storage folder named after the package.
        String cachePath  = FileUtil.getDirPath("http_cache");
        String dir_path = "/storage/emulated/0/Android/"+ AppApplication.getInstance().getPackageName()+"/cache";
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = dir_path;
        }
        File cacheDirectory = new File(cachePath);
        return new okhttp3.Cache(cacheDirectory, CACHE_SIZE);
    }
}
