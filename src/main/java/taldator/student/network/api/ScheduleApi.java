package taldator.student.network.api;

import io.reactivex.v;

import taldator.student.mvp.model.entity.SubscribeCourseBean;
import taldator.student.mvp.model.entity.SubscribeCourseSucceedBean;

import retrofit2.b.e;
import retrofit2.b.o;

public interface ScheduleApi {
    /**
     * 订购课程
     */
    @e
    @o(a = "?urlparam=app/schedule/setscheduleinfo")
    v<SubscribeCourseSucceedBean> setScheduleInfo(@retrofit2.b.c(a = "class_time") String date);

    /**
     * 获取已订购的课程
     */
    @e
    @o(a = "?urlparam=app/schedule/getschedulelist")
    v<SubscribeCourseBean> getScheduleList(@retrofit2.b.c(a = "date") String date);
}
