package taldator.student.network;

import com.jakewharton.retrofit2.adapter.rxjava2.f;

import taldator.student.base.AfterClassApi;
import taldator.student.network.api.IndexApi;
import taldator.student.network.api.ScheduleApi;
import taldator.student.network.api.StudyApi;
import taldator.student.network.api.UserApi;

import retrofit2.m;

/**
 * facktory create APIs instances.
 */
public class ApiFactory {
    public static UserApi getUserApi() {
        return createService(UserApi.class, getBaseUrl());
    }

    private static <T> T createService(Class<T> clazz, String baseUrl) {
        return new m.a_2()
                .a(baseUrl)
                .a(HttpClientManager.getInstance().getClient())
                .a(f.a())
                .a(retrofit2.a.a.a_2.a())
                .c()
                .a(clazz);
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

    public static String getBaseUrl() {
        return "http://www.service.example/";
    }


}
