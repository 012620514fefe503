package taldator.student.network.api;

import io.reactivex.v;

import taldator.student.mvp.model.entity.CalendarDotBean;
import taldator.student.mvp.model.entity.IndexInfoBean;
import taldator.student.mvp.model.entity.NewlyScheduleBean;
import taldator.student.mvp.model.entity.RealDataorConfigBean;

import retrofit2.b.f;
import retrofit2.b.t;

public interface IndexApi {
    /**
     * 首页相关信息
     */
    @f(a = "?urlparam=taldator2000/index/index")
    v<IndexInfoBean> getIndexInfo();

    /**
     * 获取最新制定课程
     */
    @f(a = "?urlparam=taldator2000/index/getnewlyschedule")
    v<NewlyScheduleBean> getNewlySchedule();

    /**
     * 获取实时数据或配置
     */
    @f(a = "?urlparam=taldator2000/index/getrealdataorconfig")
    v<RealDataorConfigBean> getRealDataOrConfig();

    /**
     * 获取日历日期圆点标注
     */
    @f(a = "?urlparam=taldator2000/index/calendar")
    v<CalendarDotBean> getCalendar(@t(a = "search_month") String date);

    /**
     * 按日期分页获取课程列表
     */
    @f(a = "?urlparam=taldator2000/index/getschedule")
    v<NewlyScheduleBean> getSchedule(@t(a = "search_date") String date, @t(a = "page") int page,@t(a = "num") int num);
}
