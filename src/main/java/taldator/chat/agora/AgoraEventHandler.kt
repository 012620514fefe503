/*
 * Receives the Agora RTC engine's callbacks, writes each one to logcat, and forwards some of them
 * to an optional VideoCallBack. Join and leave events for the uid stored as the remote uid in
 * ChatSession update its online status, and a successful channel join records the channel there.
 * Network quality, warnings and errors are also sent to LogUpUtil. The listener is attached with
 * setVideoCallBack and detached with clearVideoCallBack. While none is attached, ChatSession
 * updates and logging still run, and only the forwarding is skipped.
 */
package taldator.chat.agora

import android.util.Log
import io.agora.rtc.IRtcEngineEventHandler
import taldator.chat.chatbase.ChatEndReasons.CallStatus
import taldator.chat.chatbase.ChatSession
import taldator.chat.chatbase.VideoCallBack
import taldator.chat.logupload.LogUpUtil

open class AgoraEventHandler : IRtcEngineEventHandler() {


    private val tag = "AgoraRtcEventHandler"

    /**
     * Every forward uses a safe call, so events that arrive before a listener is set, or after it
     * is cleared, reach no listener.
     */
    private var videoCallBack : VideoCallBack? = null

    fun setVideoCallBack(videoCallBack: VideoCallBack) {
        this.videoCallBack = videoCallBack
    }

    fun clearVideoCallBack() {
        this.videoCallBack = null
    }



    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        Log.d(tag, "onUserJoined uid," + uid + " elapsed," + elapsed)
        // The online status changes to 1 only for the uid that matches ChatSession's remote uid.
        // Any other joining uid is still forwarded but not tracked.
        if (ChatSession.getRemoteUid() == uid) {
            ChatSession.setRemoteOnlineStatus(1)
        }
        videoCallBack?.onUserJoined(uid.toString())
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        Log.d(tag, "onUserOffline uid," + uid + " reason," + reason)

        if (ChatSession.getRemoteUid() == uid) {
            ChatSession.setRemoteOnlineStatus(0)
        }

        // Only reason 1 maps to connectionLost. Reason 0 and every other code map to userLeft, so
        // reason 2 also becomes userLeft.
        val callStatus = when(reason) {
            0 -> {
                //User quits the call.
                CallStatus.userLeft()
            }
            1 -> {
                //The client lost connection with the server.
                CallStatus.connectionLost()
            }
            else -> CallStatus.userLeft()
        }
        videoCallBack?.onUserOffline(uid.toString(), callStatus)
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        Log.d(tag, "onJoinChannelSuccess uid," + uid + " elapsed," + elapsed + " channel," + channel + " ")
        // The channel is stored before the listener is notified, so the listener sees the updated
        // channel when it reads ChatSession.
        ChatSession.setChannel(channel)
        videoCallBack?.onJoinChannelSuccess(uid.toString(), channel)


    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onRejoinChannelSuccess(channel, uid, elapsed)
        Log.d(tag, "onRejoinChannelSuccess uid," + uid + " elapsed," + elapsed + " channel," + channel + " ")
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        super.onLeaveChannel(stats)
        Log.d(tag, "onLeaveChannel")
    }

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
        Log.d(tag, "onFirstRemoteVideoDecoded uid," + uid + " width," + width + " height," + height + " elapsed " + elapsed + " ")
    }

    override fun onAudioQuality(uid: Int, quality: Int, delay: Short, lost: Short) {
        super.onAudioQuality(uid, quality, delay, lost)
        Log.d(tag, "onAudioQuality uid," + uid + " quality," + quality + " delay," + delay + " lost," + lost + " ")
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        super.onNetworkQuality(uid, txQuality, rxQuality)

        // uid 0 is uploaded under "Self", and only the remote uid is uploaded under "Connectors".
        // Any other uid is not uploaded, yet every uid is still forwarded to the listener.
        if(uid == 0) {
            LogUpUtil.logNetworkQuality("Self", txQuality, rxQuality)
        }
        else {
            if(uid == ChatSession.getRemoteUid()) {
                LogUpUtil.logNetworkQuality("Connectors", txQuality, rxQuality)
            }
        }
        videoCallBack?.onNetworkQuality(uid.toString(),txQuality,rxQuality)
        // 网络对应的状态
        Log.d(tag, "onNetworkQuality uid," + uid + " txQuality," + txQuality + " rxQuality," + rxQuality + " ")
    }

    override fun onWarning(warn: Int) {
        super.onWarning(warn)
        LogUpUtil.log("Agora onWarning:$warn")
        Log.d(tag, "onWarning warn," + warn)
    }

    override fun onError(err: Int) {
        super.onError(err)
        LogUpUtil.log("Agora onError:$err")

        // The error code is not passed to the listener, which gets only the local uid and room id
        // as strings. The code reaches only the upload log and logcat.
        videoCallBack?.onCallError(ChatSession.getLocalUid().toString(), ChatSession.getRoomId().toString())
        Log.d(tag, "onError err," + err)

    }
}
