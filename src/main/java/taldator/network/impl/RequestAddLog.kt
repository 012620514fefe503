/*
 * Describes an upload request that sends a log file to the log endpoint. Callers set the file
 * through updateLogFile before the parameters are built, and the reply maps to an empty Bean.
 */
package taldator.network.impl

import java.io.File

import taldator.network.base.RequestBase
import taldator.network.base.RequestParams
import taldator.network.bean.BaseBean

class RequestAddLog: RequestBase<RequestAddLog.Bean>() {
    override fun getRequestUrl(): String {
        return "https://edu.example/?urlparam=taldator/log/addlog"
    }
    var logFile: File ?= null

    fun updateLogFile(logFile: File) {
        this.logFile = logFile
    }

    override fun getParams(): RequestParams {
        return super.getParams().apply {
            // If updateLogFile was never called, logFile is still null and is passed to putFile as
            // is.
            putFile("log_resource", logFile)
        }
    }

    class Bean: BaseBean()

}
