/*
 * Builds a request to the chapter picture endpoint. It adds the caller-set id and chapterOpernId
 * as string parameters to the base ones, and the reply parses into an empty Bean.
 */
package taldator.network.impl

import taldator.network.base.RequestBase
import taldator.network.base.RequestParams
import taldator.network.bean.BaseBean

class RequestAddMyQp: RequestBase<RequestAddMyQp.Bean>() {
    override fun getRequestUrl(): String {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/querychaptersetpic"
    }

    /**
     * Both fields default to empty strings, which are sent unchanged if never set.
     */
    var id = ""
    var chapterOpernId = ""

    override fun getParams(): RequestParams {
        return super.getParams().apply {
            putString("id", id)
            putString("chapter_opern_id", chapterOpernId)
        }
    }

    class Bean: BaseBean()

}
