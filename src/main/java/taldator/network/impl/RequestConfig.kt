package taldator.network.impl

import taldator.network.base.RequestBase
import taldator.network.bean.BaseBean

/**
 * The app's settings for the signed-in user, asked for once on the home screen.
 */
class RequestConfig private constructor() : RequestBase<RequestConfig.Bean>() {

    override fun getRequestUrl(): String = "https://edu.example/?urlparam=taldator2000/index/getrealdataorconfig"

    class Bean : BaseBean()

    companion object {
        /**
         * One shared request for the app, made on first use; the private constructor allows no
         * other.
         */
        val instance by lazy { RequestConfig() }
    }
}
