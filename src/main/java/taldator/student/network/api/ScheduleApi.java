/*
 * Declares lesson endpoints: booking a time, listing booked lessons by date, lesson details,
 * copying the previous lesson's scores or requirements, editing requirements, deleting or
 * reordering scores, and uploading a photographed score. Form POSTs get the common parameters
 * merged into their form body by ParamsInterceptor, the multipart upload gets them as extra
 * form-data parts, and the details GET gets them in its URL. Each call returns an Observable that
 * sends its request when subscribed.
 */
package taldator.student.network.api;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.mvp.model.entity.BasePHPSESSIDBean;
import taldator.student.mvp.model.entity.CourseDetailsBean;
import taldator.student.mvp.model.entity.SubscribeCourseBean;
import taldator.student.mvp.model.entity.SubscribeCourseSucceedBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ScheduleApi {
    /**
     * 订购课程
     */
    @FormUrlEncoded
    @POST("?urlparam=app/schedule/setscheduleinfo")
    Observable<SubscribeCourseSucceedBean> setScheduleInfo(@Field("class_time") String date);

    /**
     * 获取已订购的课程
     */
    @FormUrlEncoded
    @POST("?urlparam=app/schedule/getschedulelist")
    Observable<SubscribeCourseBean> getScheduleList(@Field("date") String date);

    /**
     * 课程详情
     */
    @GET("?urlparam=app/schedule/getscheduledetail")
    Observable<CourseDetailsBean> getCourseDetails(@Query("schedule_id") String scheduleId);

    /**
     * 同步上节课的曲谱
     */
    @FormUrlEncoded
    @POST("?urlparam=app/schedule/uselastmusicscore")
    Observable<BasePHPSESSIDBean> useLastMusicscore(@Field("schedule_id") String scheduleId, @Field("num") int num);

    /**
     * 同步上节课的课程要求
     */
    @FormUrlEncoded
    @POST("?urlparam=app/schedule/uselaststudycontent")
    Observable<BasePHPSESSIDBean> useLastStudyContent(@Field("schedule_id") String scheduleId);

    /**
     * 填写课程要求
     */
    @FormUrlEncoded
    @POST("?urlparam=app/schedule/editstudycontent")
    Observable<BasePHPSESSIDBean> editStudyContent(@Field("schedule_id") String scheduleId,
            @Field("study_content") String studyContent);

    /**
     * 删除课程的曲谱
     */
    @FormUrlEncoded
    @POST("?urlparam=app/schedule/delschedulemusicscore")
    Observable<BasePHPSESSIDBean> deleteScheduleMusicscore(@Field("schedule_id") String scheduleId,
            @Field("ids") List<String> ids);

    /**
     * 保存课程曲谱的顺序，删除移除的曲谱
     */
    @FormUrlEncoded
    @POST("?urlparam=app/schedule/updateschedulemusicscore")
    Observable<BasePHPSESSIDBean> updateScheduleMusicscores(@Field("schedule_id") String scheduleId,
            @Field("ids") List<String> ids, @Field("removed_ids") List<String> removedIds);

    /**
     * 拍照上传曲谱
     */
    @Multipart
    @POST("?urlparam=app/schedule/uploadopernpic")
    Observable<BaseBean> uploadOpernPic(@Query("schedule_id") String scheduleId, @Query("name") String name,
            @Part MultipartBody.Part pic);
}
