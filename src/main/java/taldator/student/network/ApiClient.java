/*
 * A single shared instance whose login forwards to the user API's password login. Its static
 * getters hand out the schedule and musicscore services from ApiFactory, and getService,
 * scheduleApi and getApiService all return the same schedule service.
 */
package taldator.student.network;

import io.reactivex.Observable;

import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.network.api.MusicscoreApi;
import taldator.student.network.api.ScheduleApi;

/**
 * The APIs of the course screens, on the Retrofit setup of ApiFactory.
 */
public class ApiClient {
    /**
     * Created eagerly and without state, so any caller can share it.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * 密码登录
     */
    public Observable<LoginBean> login(String user, String pwd) {
        // The request is sent only when the returned Observable is subscribed.
        return ApiFactory.getUserApi().pwdLogin(user, pwd);
    }

    public static ScheduleApi getService() {
        return ApiFactory.getScheduleApi();
    }

    public static ScheduleApi scheduleApi() {
        return ApiFactory.getScheduleApi();
    }

    public static MusicscoreApi musicscoreApi() {
        return ApiFactory.getMusicscoreApi();
    }

    public static ScheduleApi getApiService() {
        return ApiFactory.getScheduleApi();
    }
}
