/*
 * Sends an evaluation of one record: its scores, a teacher comment and counts of attached pictures
 * and audio. One of the two setInfo overloads fills the text fields, while imageSize and audioSize
 * are set directly on the public fields. getParams reads all of these at the moment it is called,
 * so everything must be set before the request is sent.
 */
package taldator.network.impl

import taldator.network.base.RequestBase
import taldator.network.base.RequestParams
import taldator.network.bean.BaseBean

/**
 * 课后单评价提交接口
 */
class RequsetCommitKHD : RequestBase<RequsetCommitKHD.StructBean>() {

    /**
     * Declares no fields of its own, so a response carries only what BaseBean defines.
     */
    class StructBean : BaseBean()

    var record_id: String? = null
    var performance_score: String? = null
    var all_score: String? = null
    var accuracy_score: String? = null
    var rhythm_score: String? = null
    var fluent_score: String? = null
    var teacher_comment: String? = null
    /**
     * Both counts start at 0, so a request that never sets them sends 0 for pic_num and audio_num.
     */
    var imageSize = 0
    var audioSize = 0

    fun setInfo(record_id: String, all_score: String, performance_score: String, accuracy_score: String, rhythm_score: String, fluent_score: String, teacher_comment: String) {
        this.record_id = record_id
        this.all_score = all_score
        this.performance_score = performance_score
        this.accuracy_score = accuracy_score
        this.rhythm_score = rhythm_score
        this.fluent_score = fluent_score
        this.teacher_comment = teacher_comment

    }

    /**
     * This overload leaves performance_score untouched: it is null on a fresh instance, but a
     * reused instance still sends its earlier value.
     */
    fun setInfo(record_id: String, all_score: String, accuracy_score: String, rhythm_score: String, fluent_score: String, teacher_comment: String) {
        this.record_id = record_id
        this.all_score = all_score
        this.accuracy_score = accuracy_score
        this.rhythm_score = rhythm_score
        this.fluent_score = fluent_score
        this.teacher_comment = teacher_comment
    }


    override fun getParams(): RequestParams = super.getParams().apply {
        put("record_id", record_id)
        put("all_score", all_score)
        put("performance_score", performance_score)
        put("accuracy_score", accuracy_score)
        put("rhythm_score", rhythm_score)
        put("fluent_score", fluent_score)
        put("teacher_comment", teacher_comment)
        // The counts go through putI as integers, while every other parameter is put as a nullable
        // string.
        putI("pic_num", imageSize)
        putI("audio_num", audioSize)
    }

    override fun getRequestUrl(): String = "https://edu.service.example/?urlparam=taldator/afterclassinfo/addafteclassinfoformterchernew"

}
