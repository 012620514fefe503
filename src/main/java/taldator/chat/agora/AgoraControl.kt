/*
 * Wraps one Agora RtcEngine behind VideoControlInterface. getInstance builds the single instance
 * with double-checked locking and calls init at once. init creates the engine with an
 * AgoraEventHandler, sets the audio and channel profiles, makes this client a broadcaster and
 * turns on volume indication. Every other method forwards to the engine through safe calls, so
 * each does nothing while the engine is null. Video callbacks go to the event handler rather than
 * being held here. onDestroy stops the preview, disables video and clears the callback, but it
 * neither leaves the channel nor releases the engine.
 */
package taldator.chat.agora

import android.util.Log
import android.view.SurfaceView
import android.view.View
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import taldator.app.AppApplication
import taldator.chat.chatbase.ChatSession
import taldator.chat.chatbase.VideoCallBack
import taldator.chat.chatbase.VideoControlInterface

class AgoraControl private constructor() : VideoControlInterface {

    private val TAG = "AgoraControl"
    private var mRtcEngine: RtcEngine? = null
    private var mVideoCallBack: VideoCallBack? = null
    private var mAgoraRtcEventHandler: AgoraEventHandler? = null

    companion object {

        private var mAgoraControl: AgoraControl? = null

        /**
         * init runs only when the instance is first created, inside the lock, so callers receive
         * an instance that is already initialised.
         */
        fun getInstance(): AgoraControl? {

            if (mAgoraControl == null) {

                synchronized(this) {

                    if (mAgoraControl == null) {

                        mAgoraControl = AgoraControl()

                        mAgoraControl?.init()
                    }
                }
            }

            return mAgoraControl
        }
    }

    override fun muteLocalVideoStream(muted: Boolean) {

        mRtcEngine?.muteLocalVideoStream(muted)
    }

    override fun init() {

        // Once the engine exists, later calls to init return at once, so the handler and the
        // engine are never created twice.
        if (mRtcEngine != null) return

        //创建事件监听器实例
        mAgoraRtcEventHandler = AgoraEventHandler()

        //创建声网WebRtc引擎
        mRtcEngine = RtcEngine.create(AppApplication.getInstance(),
                AgoraConstants.appId, mAgoraRtcEventHandler)

        //设置音频参数
        mRtcEngine?.setAudioProfile(io.agora.rtc.Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, 4)

        //设置频道形象
        mRtcEngine?.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        mRtcEngine?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER)

        //开启音量提示
        mRtcEngine?.enableAudioVolumeIndication(200, 3)
        mRtcEngine?.setVideoProfile(40, false)
    }

    override fun setVideoCallBack(videoCallBack: VideoCallBack) {

        // The callback is stored only in the event handler; if the handler were null, it would be
        // dropped without notice.
        mAgoraRtcEventHandler?.setVideoCallBack(videoCallBack)
    }

    fun unSetVideoCallBack() {

        this.mVideoCallBack = null

        mAgoraRtcEventHandler?.clearVideoCallBack()
    }

    override fun joinChannel(channel: String) {

        // Joins with a null token, a fixed optional-info string and ChatSession's uid. The result
        // is only logged.
        val ret = mRtcEngine?.joinChannel(null, channel, "OpenVCall",
                ChatSession.getUid())

        Log.d(TAG, "joinChannel:${channel}     ${ret} ${ChatSession.getUid()}")
    }

    override fun exitChannel() {

        mRtcEngine?.leaveChannel()
    }

    override fun openVideo() {

        mRtcEngine?.enableVideo()
    }

    override fun closeVideo() {

        mRtcEngine?.disableVideo()
    }

    override fun setEnableSpeak(canSpeak: Boolean) {

        mRtcEngine?.muteLocalAudioStream(!canSpeak)
    }

    override fun startPreView(view: View, account: String) {

        if (view is SurfaceView) {

            // account must parse as an Int. For example, "1024" works, but "u1024" throws a
            // NumberFormatException.
            mRtcEngine?.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN,
                    account.toInt()))
            mRtcEngine?.startPreview()

            Log.d(TAG, "startPreView ${account.toInt()}")

        } else {

            // Any view that is not a SurfaceView throws here, before anything reaches the engine.
            throw Exception("must set a SurfaceView")
        }
    }

    override fun stopPreView() {

        mRtcEngine?.stopPreview()
        mRtcEngine?.setupLocalVideo(null)
    }

    override fun setupRemoteVideo(view: View, account: String) {

        if (view is SurfaceView) {

            mRtcEngine?.setupRemoteVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN,
                    account.toInt()))

            Log.d(TAG, "setupRemoteVideo ${account.toInt()}")

        } else {

            // This matches startPreView: a view of any other type throws.
            throw Exception("must set a SurfaceView")
        }
    }

    override fun onDestroy() {

        // The preview is stopped and video disabled first, and only then are the callbacks
        // detached.
        stopPreView()
        closeVideo()
        unSetVideoCallBack()
    }

    fun setLocalVideoMirrorMode(mode: Int) {

        mRtcEngine?.setLocalVideoMirrorMode(mode)
    }

    fun setVideoMirror(mirror: Boolean) {

        // Puts the Boolean into a JSON parameter string. For example, true gives
        // {"che.video.enableRemoteViewMirror":true}.
        mRtcEngine?.setParameters("{\"che.video.enableRemoteViewMirror\":$mirror}")
    }
}
