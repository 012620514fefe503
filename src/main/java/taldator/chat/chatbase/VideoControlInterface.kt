/*
 * Contract for running the classroom on Agora. After init and setVideoCallBack, joinChannel enters
 * a named channel. Local preview and remote video are bound to Views by account, and onDestroy
 * ends it all.
 */
package taldator.chat.chatbase

import android.view.View

/**
 * The classroom over Agora (AgoraControl).
 */
interface VideoControlInterface {
    fun init()
    fun setVideoCallBack(videoCallBack: VideoCallBack)
    fun joinChannel(channel: String)
    fun exitChannel()
    fun openVideo()
    fun closeVideo()
    fun muteLocalVideoStream(muted: Boolean)
    fun setEnableSpeak(canSpeak: Boolean)
    fun startPreView(view: View, account: String)
    fun stopPreView()
    fun setupRemoteVideo(view: View, account: String)
    fun onDestroy()
}
