/*
 * Builds Retrofit service proxies for each endpoint interface, all aimed at the base URL from
 * getBaseUrl. Every public getter delegates to createService, so every service shares the one
 * OkHttpClient held by HttpClientManager, with its interceptors, disk cache and timeouts. The
 * RxJava2 call adapter lets interface methods return Observable, and Gson turns response bodies
 * into the entity beans.
 */
package taldator.student.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import taldator.student.base.AfterClassApi;
import taldator.student.network.api.IndexApi;
import taldator.student.network.api.MusicscoreApi;
import taldator.student.network.api.ScheduleApi;
import taldator.student.network.api.StudyApi;
import taldator.student.network.api.UserApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import taldator.network.NetworkConfig;

/**
 * facktory create APIs instances.
 */
public class ApiFactory {
    public static UserApi getUserApi() {
        return createService(UserApi.class, getBaseUrl());
    }

    /**
     * Assembles a new Retrofit instance on every call, and nothing is kept here, so each getter
     * call yields a separate proxy; Retrofit requires baseUrl to end in "/" or build fails.
     */
    private static <T> T createService(Class<T> clazz, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientManager.getInstance().getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(clazz);
    }

    public static ScheduleApi getScheduleApi() {
        return createService(ScheduleApi.class, getBaseUrl());
    }

    public static IndexApi getIndexApi() {
        return createService(IndexApi.class, getBaseUrl());
    }

    public static AfterClassApi getBaseApi() {
        return createService(AfterClassApi.class, getBaseUrl());
    }

    public static StudyApi getStudyApi() {
        return createService(StudyApi.class, getBaseUrl());
    }

    public static MusicscoreApi getMusicscoreApi() {
        return createService(MusicscoreApi.class, getBaseUrl());
    }

    /**
     * The production host is passed to NetworkConfig.resolve, and whatever that returns becomes
     * the base for every service and for UrlConstants.
     */
    public static String getBaseUrl() {
        return NetworkConfig.resolve("https://www.service.example/");
    }


}
