package taldator.chat.logupload

import android.util.Log
import taldator.chat.chatbase.ChatSession
import taldator.helper.LogCacheHelper
import taldator.network.base.RequestStatusBase
import taldator.network.impl.RequestAddLog
import taldator.network.impl.RequestUpLog

/**
 * The client's log: lines are kept in memory, written to the user's log file (LogCacheHelper) when
 * the log is stopped, and that file is sent to the server with RequestAddLog. Classroom events
 * that the server follows live (the chat id, engine events) also go out at once with RequestUpLog.
 */
object LogUpUtil {
    private const val TAG = "LogUpUtil"
    /**
     * Values sent as RequestUpLog.msgType: 1 for the chat id, 2 for a chat event.
     */
    private const val MSG_CHAT_ID = 1
    private const val MSG_CHAT_EVENT = 2

    private val lines = ArrayList<String>()

    @Synchronized
    fun log(msg: String) {
        Log.d(TAG, msg)
        lines.add(msg)
    }

    /**
     * Becomes "tag: msg"; for example, log("A", "b") keeps "A: b".
     */
    fun log(tag: String, msg: String) = log("$tag: $msg")

    fun logNetworkQuality(who: String, txQuality: Int, rxQuality: Int) =
            log("network $who tx:$txQuality rx:$rxQuality")

    fun logNetwork(account: String, direction: String, quality: Int, rtt: Int, audioLostRate: Int, videoLostRate: Int) =
            log("network $account $direction quality:$quality rtt:$rtt audioLost:$audioLostRate videoLost:$videoLostRate")

    /**
     * Kept for the file and also sent at once as type 2.
     */
    fun logUpChat(msg: String) {
        log(msg)
        report(MSG_CHAT_EVENT, msg)
    }

    fun uploadChatId(chatId: String) {
        log("chatId:$chatId")
        report(MSG_CHAT_ID, chatId)
    }

    fun logImLogin(success: Boolean, info: String) = log((if (success) "IM登录成功 " else "IM登录失败 ") + info)
    fun uploadLoginLog(success: Boolean, info: String) = logImLogin(success, info)
    fun recordImLogin(success: Boolean, info: String) = logImLogin(success, info)
    fun setLoginResult(success: Boolean, info: String) = logImLogin(success, info)

    /** Writes the lines kept so far to the log file. */
    @Synchronized
    fun stop() {
        // Lines are written in the order they were logged and then cleared, so a second stop()
        // writes nothing again.
        lines.forEach { LogCacheHelper.writeCache(it) }
        lines.clear()
    }

    fun stopLog() = stop()
    fun collectLogs() = stop()
    fun writeLog() = stop()
    fun saveLog() = stop()

    /** Sends the log file; it is deleted once the server has it. */
    fun uploadLog() {
        stop()
        // The name is read after stop(), so the file sent holds this call's lines.
        val name = LogCacheHelper.cacheFileName
        val request = RequestAddLog()
        request.updateLogFile(LogCacheHelper.getLogCacheFile(name))
        request.addOnResultListener { _, result, _ ->
            if (result == RequestStatusBase.StructResult.Success) LogCacheHelper.deleteLogCache(name)
        }
        request.send()
    }

    fun uploadLogs() = uploadLog()

    fun uploadLog(msg: String) {
        log(msg)
        uploadLog()
    }

    private fun report(type: Int, info: String) {
        val request = RequestUpLog()
        request.msgType = type
        request.msgInfo = info
        // Room and channel are read when the report is sent, not when the event happened.
        request.roomId = ChatSession.getRoomId().toString()
        request.channelId = ChatSession.CallSession.getChannelId()
        request.send()
    }
}
