package taldator.student.network.api;

import io.reactivex.v;

import taldator.student.mvp.model.entity.RankingBean;
import taldator.student.mvp.model.entity.WorkTaskBean;
import taldator.student.mvp.model.entity.WorkTaskDetailsBean;

import retrofit2.b.f;
import retrofit2.b.t;

public interface StudyApi {
    /**
     * 获取学习列表
     */
    @f(a = "?urlparam=taldator2000/index/studylist")
    v<RankingBean> getStudyList();

    /**
     * 获取随堂练习详情（根据lesson_id）
     */
    @f(a = "?urlparam=taldator2000/index/getafterclassinfobylessonid")
    v<WorkTaskDetailsBean> getAfterClassInfo(@t(a = "lesson_id") int lessonId);

    /**
     * 分页获取学生随堂练习列表
     */
    @f(a = "?urlparam=taldator2000/index/getstudentafterclasslist")
    v<WorkTaskBean> getStudentAfterClassList(@t(a = "page") int page ,@t(a = "num") int num);
}
