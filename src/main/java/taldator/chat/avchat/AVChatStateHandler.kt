/*
 * Receives audio and video call events from the NetEase AVChat SDK as an AVChatStateObserver, logs
 * most of them and passes the ones that affect the call on to a VideoCallBack. Join results,
 * network quality and user join or leave events read the self account, peer account and channel id
 * from ChatSession.CallSession before forwarding. Peer join and leave events also write the peer
 * state kept there. A successful join additionally sends a RequestUpVideoId carrying the channel
 * id, the audio and video file names and a user type.
 */
package taldator.chat.avchat

import android.util.Log
import com.netease.nimlib.sdk.avchat.AVChatStateObserver
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame
import taldator.chat.chatbase.ChatEndReasons
import taldator.chat.chatbase.ChatSession
import taldator.chat.chatbase.VideoCallBack
import taldator.chat.logupload.LogUpUtil
import taldator.network.impl.RequestUpVideoId

class AVChatStateHandler(videoCallBack: VideoCallBack) : AVChatStateObserver {
    private val logTag: String = "AVChatStateHandler"
    /**
     * Kept as a nullable var, so each forward goes through a safe call; in this class it is only
     * set from the constructor.
     */
    private var callBack: VideoCallBack? = videoCallBack

    override fun onAudioDeviceChanged(device: Int) {

    }

    override fun onAudioMixingEvent(event: Int) {
        Log.d(logTag, "onAudioMixingEvent $event")
    }

    override fun onFirstVideoFrameAvailable(account: String?) {
        Log.d(logTag, "onFirstVideoFrameAvailable  $account")
    }

    override fun onTakeSnapshotResult(account: String?, success: Boolean, filePath: String?) {

    }

    override fun onDeviceEvent(code: Int, desc: String?) {
        Log.d(logTag, "onDeviceEvent  $code  $desc")
        LogUpUtil.logUpChat("code:" + code + "  desc:" + desc)
    }

    override fun onConnectionTypeChanged(netType: Int) {
        Log.d(logTag, "onConnectionTypeChanged  $netType")
    }

    override fun onSessionStats(sessionStats: AVChatSessionStats?) {

    }

    override fun onFirstVideoFrameRendered(account: String?) {
        Log.d(logTag, "onFirstVideoFrameRendered  $account")
    }

    override fun onLiveEvent(liveConfig: Int) {
        Log.d(logTag, "onLiveEvent $liveConfig")
    }

    override fun onAudioMixingProgressUpdated(currentTime: Long, totalTime: Long) {

    }

    override fun onJoinedChannel(code: Int, audioFile: String, videoFile: String, elapsed: Int) {
        Log.d(logTag, "onJoinedChannel $code ")
        // 200 means the channel was joined successfully
        if (code == 200) {
            // The video info request is sent before the listener hears about the join.
            reportVideoInfo(audioFile, videoFile)
            callBack?.onJoinChannelSuccess(ChatSession.CallSession.getSelfAccount(), ChatSession.CallSession.getChannelId().toString())
        } else {
            // A failed join reports the same account and channel id as a successful one, so the
            // listener can tell which attempt failed.
            callBack?.onJoinChannelFailed(ChatSession.CallSession.getSelfAccount(), ChatSession.CallSession.getChannelId().toString())
        }
    }

    /**
     * Builds the request from CallSession; role 1 maps to user type 1 and any other role maps to
     * 2, so role 0 becomes 2. The request result is not handled here.
     */
    private fun reportVideoInfo(audioFile: String, videoFile: String) {
        var req = RequestUpVideoId()
        req.setChannelId(ChatSession.CallSession.getChannelId().toString())
        req.setAudioFile(audioFile)
        req.setVideoFile(videoFile)
        if (ChatSession.CallSession.getUserRole() == 1) {
            req.setUserType(1)
        } else {
            req.setUserType(2)
        }
        req.send()

    }

    override fun onReportSpeaker(speakers: MutableMap<String, Int>?, mixedEnergy: Int) {

    }

    override fun onLeaveChannel() {
        Log.d(logTag, "onLeaveChannel ")
    }

    override fun onAVRecordingCompletion(account: String?, filePath: String?) {

    }

    override fun onVideoFrameResolutionChanged(account: String?, width: Int, height: Int, rotate: Int) {
        Log.d(logTag, "onVideoFrameResolutionChanged $account $width $height $rotate")
    }

    override fun onNetworkQuality(account: String, quality: Int, stats: AVChatNetworkStats) {
        // Only the self account (logged as "up") and the peer account (logged as "down") reach
        // LogUpUtil; other accounts are still forwarded below.
        if (account == ChatSession.CallSession.getSelfAccount()) {
            LogUpUtil
                    .logNetwork(account, "up", quality, stats.rtt, stats.audioLostRate, stats.videoLostRate)
        } else if (account == ChatSession.CallSession.getPeerAccount()) {
            LogUpUtil
                    .logNetwork(account, "down", quality, stats.rtt, stats.audioLostRate, stats.videoLostRate)
        }
        // The third argument is always 0 here.
        callBack?.onNetworkQualityChanged(account, quality, 0)
        // A quality of -1 reaches the listener twice: first as a quality change, then as a lost
        // network.
        if (quality == -1) {
            callBack?.onNetworkLost(account)
        }
    }

    override fun onLowStorageSpaceWarning(availableSize: Long) {
        Log.d(logTag, "onLowStorageSpaceWarning  $availableSize")
    }

    /**
     * Accepts every audio frame without inspecting it.
     */
    override fun onAudioFrameFilter(frame: AVChatAudioFrame?): Boolean {
        return true
    }

    override fun onAudioRecordingCompletion(filePath: String?) {

    }

    override fun onDisconnectServer(code: Int) {
        Log.d(logTag, "onConnectionTypeChanged  $code  ")
        LogUpUtil.logUpChat("onDisconnectServer code:" + code)
    }

    override fun onCallEstablished() {
        Log.d(logTag, "onCallEstablished ")
    }

    override fun onUserJoined(account: String) {
        Log.d(logTag, "onUserJoined $account")
        // The peer state changes only when the joining account is the peer, but the listener hears
        // about every account that joins.
        if (ChatSession.CallSession.getPeerAccount() == account) {
            ChatSession.CallSession.setPeerState(1)
        }
        callBack?.onUserJoined(account)
    }

    override fun onProtocolIncompatible(status: Int) {

    }

    /**
     * Accepts every video frame without inspecting it.
     */
    override fun onVideoFrameFilter(frame: AVChatVideoFrame?, maybeDuplicatedFrame: Boolean): Boolean {
        return true
    }

    override fun onVideoFpsReported(account: String?, fps: Int) {

    }

    override fun onUserLeave(account: String?, event: Int) {
        Log.d(logTag, "onUserLeave account:$account $event")
        if (ChatSession.CallSession.getPeerAccount() == account) {
            ChatSession.CallSession.setPeerState(0)
        }
        // Event -1 maps to the timeout reason and event 0 to the leave reason; any other event,
        // such as 1, leaves the reason at 0.
        var failReason = 0
        when (event) {
            -1 -> failReason = ChatEndReasons.CallStatus.getTimeoutReason();
            0 ->failReason = ChatEndReasons.CallStatus.getLeaveReason();

        }
        // A null account reaches the listener as the string "null", because Kotlin's toString on a
        // null reference returns that text.
        callBack?.onUserLeft(account.toString(), failReason)
    }
}
