/*
 * Declares GET endpoints for home-screen data: overview info, newest lessons, real-time data or
 * config, calendar dot markers and a date-filtered page of lessons. ParamsInterceptor appends the
 * common parameters to each URL.
 */
package taldator.student.network.api;

import io.reactivex.Observable;

import taldator.student.mvp.model.entity.CalendarDotBean;
import taldator.student.mvp.model.entity.IndexInfoBean;
import taldator.student.mvp.model.entity.NewlyScheduleBean;
import taldator.student.mvp.model.entity.RealDataorConfigBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IndexApi {
    /**
     * 首页相关信息
     */
    @GET("?urlparam=taldator2000/index/index")
    Observable<IndexInfoBean> getIndexInfo();

    /**
     * 获取最新制定课程
     */
    @GET("?urlparam=taldator2000/index/getnewlyschedule")
    Observable<NewlyScheduleBean> getNewlySchedule();

    /**
     * 获取实时数据或配置
     */
    @GET("?urlparam=taldator2000/index/getrealdataorconfig")
    Observable<RealDataorConfigBean> getRealDataOrConfig();

    /**
     * 获取日历日期圆点标注
     */
    @GET("?urlparam=taldator2000/index/calendar")
    Observable<CalendarDotBean> getCalendar(@Query("search_month") String date);

    /**
     * 按日期分页获取课程列表
     */
    @GET("?urlparam=taldator2000/index/getschedule")
    Observable<NewlyScheduleBean> getSchedule(@Query("search_date") String date, @Query("page") int page,@Query("num") int num);
}
