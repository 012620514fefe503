package taldator.student.base;

import io.reactivex.Observable;

import taldator.student.mvp.model.entity.AfterClassInfoBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit API for the after-class resources of a lesson.
 */
public interface AfterClassApi {
    // 获取课后资源信息
    @GET("?urlparam=taldator/afterclassinfo/getclassbylessonid")
    Observable<AfterClassInfoBean> getAfterClassInfo(@Query("lesson_id") String lessonId);
}
