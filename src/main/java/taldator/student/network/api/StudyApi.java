/*
 * Declares GET endpoints for the study list, after-class practice detail by lesson id, and a paged
 * list of a student's practice tasks; page and num are passed through as given.
 */
package taldator.student.network.api;

import io.reactivex.Observable;

import taldator.student.mvp.model.entity.RankingBean;
import taldator.student.mvp.model.entity.WorkTaskBean;
import taldator.student.mvp.model.entity.WorkTaskDetailsBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The int lessonId is always sent, so 0 goes out as lesson_id=0.
 */
public interface StudyApi {
    /**
     * 获取学习列表
     */
    @GET("?urlparam=taldator2000/index/studylist")
    Observable<RankingBean> getStudyList();

    /**
     * 获取随堂练习详情（根据lesson_id）
     */
    @GET("?urlparam=taldator2000/index/getafterclassinfobylessonid")
    Observable<WorkTaskDetailsBean> getAfterClassInfo(@Query("lesson_id") int lessonId);

    /**
     * 分页获取学生随堂练习列表
     */
    @GET("?urlparam=taldator2000/index/getstudentafterclasslist")
    Observable<WorkTaskBean> getStudentAfterClassList(@Query("page") int page ,@Query("num") int num);
}
