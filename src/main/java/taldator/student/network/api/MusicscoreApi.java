/*
 * Declares three Retrofit calls for music scores: fetching a course's score images, a page of
 * tunes in a book filtered by keyword, and adding tunes to a course. Each returns an Observable
 * that sends its request when subscribed.
 */
package taldator.student.network.api;

import io.reactivex.Observable;

import java.util.List;

import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.mvp.model.entity.MusicscoreList;
import taldator.student.mvp.model.entity.MusicscoreTuneBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The route travels in the urlparam query, so all three calls share the base URL. For the POST,
 * Retrofit sends each element of the opern_ids list as a separate form field of that name.
 */
public interface MusicscoreApi {
    /**
     * 课程的曲谱图片
     */
    @GET("?urlparam=app/musicscore/getschedulemusicscore")
    Observable<MusicscoreList> getScheduleMusicscores(@Query("schedule_id") String scheduleId);

    /**
     * 按关键字分页获取曲谱书的曲目
     */
    @GET("?urlparam=app/musicscore/gettunes")
    Observable<MusicscoreTuneBean> getTunes(@Query("book_id") String bookId, @Query("keyword") String keyword,
            @Query("page") int page, @Query("num") int num);

    /**
     * 把曲目加到课程的曲谱
     */
    @FormUrlEncoded
    @POST("?urlparam=app/musicscore/addschedulemusicscore")
    Observable<BaseBean> addScheduleMusicscores(@Field("schedule_id") String scheduleId,
            @Field("opern_ids") List<String> opernIds);
}
