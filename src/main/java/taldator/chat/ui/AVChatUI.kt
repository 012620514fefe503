/*
 * Runs one NetEase AVChat call in the views under root. initialize must succeed before any other
 * method, because it binds the lateinit views and buttons and enables RTC. A call is placed with
 * startCall or taken with onIncomingCall followed by accept; both keep the AVChatData. The video
 * flag, set by onCallStateChange, decides whether peer video is drawn and whether preview is
 * paused, resumed or torn down. closeSession is the single way out: it releases media, hangs up,
 * disables RTC and reports the code.
 */
package taldator.chat.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer
import java.util.concurrent.atomic.AtomicBoolean
import yusi.tv.taldator.R

/**
 * A one-to-one call as the call screen shows it, in the views of its root: places or takes the
 * call, shows this side's camera small and the peer large, the call's state and length, and the
 * answer, hang-up and speaker buttons; closing the session hangs up and tells the screen.
 */
class AVChatUI(private val context: Context, private val root: RelativeLayout?, private val listener: AVChatUIListener) {

    interface AVChatUIListener {
        fun onAvChatFinished(code: Int)
    }

    val callAckReceived = AtomicBoolean(false)
    /**
     * Set to true only when accept2 succeeds.
     */
    var callAgreed = false
    private var uiListener: AVChatUiEvents.UiListener? = null
    private var chatData: AVChatData? = null
    private var peer = ""
    private var timeBase = 0L
    private var video = false
    private var speaker = true
    /**
     * Makes closeSession act at most once, even when an SDK failure and the hang-up button both
     * end the call.
     */
    private var closed = false
    private lateinit var peerVideo: ViewGroup
    private lateinit var localVideo: ViewGroup
    private lateinit var stateView: TextView
    private lateinit var timeView: Chronometer
    private lateinit var acceptButton: View

    fun initialize(uiListener: AVChatUiEvents.UiListener): Boolean {
        // With no root, nothing is bound and false is returned; the lateinit views then stay
        // unset, and any later method that touches them throws.
        val root = root ?: return false
        this.uiListener = uiListener
        peerVideo = root.findViewById(R.id.peer_video)!!
        localVideo = root.findViewById(R.id.local_video)!!
        stateView = root.findViewById(R.id.avchat_state_tv)!!
        timeView = root.findViewById(R.id.avchat_time)!!
        acceptButton = root.findViewById(R.id.avchat_accept)!!
        acceptButton.setOnClickListener { accept() }
        // The hang-up button closes with code 2; SDK failures close with -1.
        root.findViewById<View>(R.id.avchat_hang_up)!!.setOnClickListener { closeSession(2) }
        root.findViewById<View>(R.id.avchat_speaker)!!.setOnClickListener {
            // speaker starts true, so the first tap turns the speaker off; the SDK and the
            // listener both get the new value.
            speaker = !speaker
            AVChatManager.getInstance().setSpeaker(speaker)
            uiListener.onSpeakerToggled(speaker)
        }
        AVChatManager.getInstance().enableRtc()
        return true
    }

    fun startCall(account: String?, type: AVChatType) {
        // A null account is turned into an empty string before it is passed to call2.
        peer = account ?: ""
        stateView.text = "正在呼叫 $peer"
        // Local preview starts before the call is placed.
        if (type == AVChatType.VIDEO) prepareVideo()
        AVChatManager.getInstance().call2(peer, type, object : AVChatCallback<AVChatData> {
            override fun onSuccess(data: AVChatData) {
                // chatData is only stored on success; if the call fails first, closeSession finds
                // it null and skips hangUp2.
                chatData = data
            }

            override fun onFailed(code: Int) = closeSession(-1)

            override fun onException(exception: Throwable?) = closeSession(-1)
        })
    }

    fun onIncomingCall(data: AVChatData?) {
        chatData = data
        stateView.text = if (data?.chatType == AVChatType.VIDEO) "视频来电" else "语音来电"
        acceptButton.visibility = View.VISIBLE
    }

    private fun accept() {
        // Does nothing until onIncomingCall or a successful startCall has stored chat data.
        val data = chatData ?: return
        acceptButton.visibility = View.GONE
        AVChatManager.getInstance().accept2(data.chatId, object : AVChatCallback<Void> {
            override fun onSuccess(v: Void?) {
                callAgreed = true
            }

            override fun onFailed(code: Int) = closeSession(-1)

            override fun onException(exception: Throwable?) = closeSession(-1)
        })
    }

    fun currentChatData(): AVChatData? = chatData

    fun timeBase(): Long = timeBase

    fun updateTimeBase(base: Long) {
        timeBase = base
        // Chronometer counts from base on the elapsedRealtime clock, so passing
        // SystemClock.elapsedRealtime() starts the display at 00:00.
        timeView.base = base
        timeView.start()
    }

    fun onCallStateChange(state: CallStateEnum) {
        // Any state other than VIDEO is treated as audio.
        video = state == CallStateEnum.VIDEO
        stateView.text = if (video) "视频通话中" else "语音通话中"
        acceptButton.visibility = View.GONE
    }

    fun prepareVideo() {
        AVChatManager.getInstance().enableVideo()
        val render = AVChatSurfaceViewRenderer(context)
        // Puts the local surface above the peer's surface, so the small view stays visible.
        render.setZOrderMediaOverlay(true)
        // Clearing the container first keeps repeated calls from stacking renderers.
        localVideo.removeAllViews()
        localVideo.addView(render)
        AVChatManager.getInstance().setupLocalVideoRender(render, false, 2)
        AVChatManager.getInstance().startVideoPreview()
    }

    fun onPeerJoined(account: String) {
        peer = account
    }

    fun peerAccount(): String = peer

    fun initPeerVideo(account: String) {
        // In an audio call the peer's video is not drawn.
        if (video) showPeerVideo(account)
    }

    fun showPeerVideo(account: String) {
        val render = AVChatSurfaceViewRenderer(context)
        peerVideo.removeAllViews()
        peerVideo.addView(render)
        AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 2)
    }

    fun onPeerVideoOff() {
        peerVideo.visibility = View.INVISIBLE
        stateView.text = "对方关闭了摄像头"
    }

    fun onPeerVideoOn() {
        peerVideo.visibility = View.VISIBLE
        stateView.text = "视频通话中"
    }

    /**
     * Also used by releaseCall to take video down at the end of a call.
     */
    fun onSwitchedToAudio() {
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
        peerVideo.removeAllViews()
        localVideo.removeAllViews()
    }

    fun onPeerAudioOff() {
        stateView.text = "对方已静音"
    }

    fun onPeerAudioOn() {
        stateView.text = if (video) "视频通话中" else "语音通话中"
    }

    fun pauseVideo() {
        if (video) AVChatManager.getInstance().stopVideoPreview()
    }

    fun resumeVideo() {
        if (video) AVChatManager.getInstance().startVideoPreview()
    }

    /** Stops this side's media. */
    fun releaseCall() {
        if (video) onSwitchedToAudio()
        // Clearing the flag makes later pauseVideo, resumeVideo and initPeerVideo calls do
        // nothing.
        video = false
        timeView.stop()
    }

    /** Hangs up (once) and tells the screen why the call ended. */
    fun closeSession(code: Int) {
        if (closed) return
        closed = true
        releaseCall()
        // Hangs up only when chat data was stored, passing no callback.
        chatData?.let { AVChatManager.getInstance().hangUp2(it.chatId, null) }
        AVChatManager.getInstance().disableRtc()
        // The call UI is told before the screen listener gets the end code.
        uiListener?.onUiDismissed()
        listener.onAvChatFinished(code)
    }
}
