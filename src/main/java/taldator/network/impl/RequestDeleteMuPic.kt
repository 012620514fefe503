/*
 * Builds a request that deletes one picture, identified by picId and sent as pic_id with the base
 * parameters.
 */
package taldator.network.impl

import taldator.network.base.RequestBase
import taldator.network.base.RequestParams
import taldator.network.bean.BaseBean

class RequestDeleteMuPic: RequestBase<RequestDeleteMuPic.Bean>() {
    override fun getRequestUrl(): String {
        return "https://edu.example/?urlparam=taldator/afterclassinfo/delonepic"
    }

     /**
      * Defaults to empty, so set it before the parameters are built.
      */
     var picId = ""

    override fun getParams(): RequestParams {
        return super.getParams().apply {
            putString("pic_id", picId)
        }
    }

    class Bean: BaseBean()
}
