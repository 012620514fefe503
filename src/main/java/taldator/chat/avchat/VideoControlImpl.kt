/*
 * Drives a call through the NetEase AVChat SDK singleton behind the VideoControl interface. onInit
 * must run first: it enables RTC, creates the camera capturer once, registers a state handler
 * wrapped around the supplied callback and applies call parameters. joinRoom, leaveRoom and
 * createRoom2 all use the room id held in ChatSession.CallSession, and join failures go back
 * through the stored callback. The show and openVideo methods attach new renderer surfaces to
 * containers passed in by the caller. leaveRoom undoes the setup: it leaves the room, stops
 * preview, disables RTC and unregisters the handler instance stored by onInit.
 */
package taldator.chat.avchat

import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatParameters
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory

import taldator.app.AppApplication
import taldator.chat.chatbase.ChatSession
import taldator.chat.chatbase.VideoCallBack
import taldator.chat.chatbase.VideoControl
import taldator.chat.logupload.LogUpUtil

class VideoControlImpl : VideoControl {

    private val tag = "WYVideoControlImpl"

    /**
     * Assigned in onInit and null before it, so join failures before onInit reach no one because
     * of the safe calls.
     */
    private var videoCallBack: VideoCallBack? = null
    /**
     * Assigned only by openVideo, and each call replaces both renderers with new ones.
     */
    private var largeRender: SurfaceView? = null
    private var smallRender: SurfaceView? = null
    /**
     * Kept in a field so leaveRoom can unregister the same instance that onInit registered.
     */
    private var stateHandler: AVChatStateHandler? = null//网易云通讯状态监听
    /**
     * The capturer is created once per instance and reused by later onInit calls; setMeteringAreas
     * needs it to be non-null.
     */
    private var cameraCapturer: AVChatCameraCapturer? = null

    /**
     * Throws NullPointerException until openVideo has assigned the renderer.
     */
    override fun getLargeRender(): View {
        return largeRender!!
    }

    override fun getSmallRender(): View {
        return smallRender!!
    }

    override fun onInit(callBack: VideoCallBack) {
        LogUpUtil.log("onInit","网易-初始化======>")
        videoCallBack = callBack
        stateHandler = AVChatStateHandler(videoCallBack!!)

        //开启云通讯功能
        AVChatManager.getInstance().enableRtc()

        //设置本地预览画面
        if (cameraCapturer == null) {
            // Because of the null check, setupVideoCapturer runs only on the first onInit.
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer()
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer)
        }

        // 注册通话状态监听
        AVChatManager.getInstance().observeAVChatState(stateHandler, true)

        // 设置通用参数
        val parameters: AVChatParameters = AvChatConfig.buildAVChatParameters()
        // The bulk parameter set is applied first and the three single keys after it.
        AVChatManager.getInstance().setParameters(parameters)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4)
        // 设置是否直接开启扬声器
        AVChatManager.getInstance().setSpeaker(true)
        // 设置频道类型
        AVChatManager.getInstance().setChannelProfile(AvChatConfig.getCurrentAVChatChannelProfile())

        // 设置分辨率策略
        AVChatManager.getInstance()
            .setVideoQualityStrategy(1)
        Log.d(tag, "onInit ")
    }

    override fun muteVideoStream(mute: Boolean) {
        AVChatManager.getInstance().muteLocalVideo(mute)
    }

    override fun joinRoom() {
        LogUpUtil.log("joinRoom2","网易-开始加入房间======>")
        // Joins with AVChatType.AUDIO and the room id as a string. The later show and openVideo
        // methods add video through enableVideo.
        AVChatManager.getInstance().joinRoom2(ChatSession.CallSession.getRoomId().toString(),AVChatType.AUDIO,object : AVChatCallback<AVChatData> {
            override fun onSuccess(data: AVChatData) {
                // On success the chatId is stored in CallSession and uploaded, but videoCallBack
                // gets no notice.
                ChatSession.CallSession.setChatId(data.chatId.toString())
                LogUpUtil.uploadChatId(data.chatId.toString())
                Log.d(tag, "joinRoom2 " + ChatSession.CallSession.getRoomId() + " onSuccess chatId：" + data.chatId)
            }

            override fun onFailed(code: Int) {
                LogUpUtil.log("joinRoom2","网易-加入房间失败======> "+code)
                // Failure codes and exceptions both end here with the same account and room id, so
                // the caller cannot tell them apart.
                videoCallBack?.onJoinRoomFailed(ChatSession.CallSession.getAccount(),ChatSession.CallSession.getRoomId().toString())
                Log.d(tag, "joinRoom2 onFailed " + code)
            }

            override fun onException(exception: Throwable?) {
                LogUpUtil.log("joinRoom2","网易-加入房间异常======> "+exception?.message)
                videoCallBack?.onJoinRoomFailed(ChatSession.CallSession.getAccount(),ChatSession.CallSession.getRoomId().toString())
                Log.d(tag, "joinRoom2 onException " + exception?.message)

            }
        })
    }

    /**
     * Shows only the local camera. The renderer replaces every child of rootView and is not kept
     * in a field, so closeVideo and leaveRoom can stop the preview but cannot reach this view.
     */
    override fun showStudentGuideView(rootView: ViewGroup) {
        Log.d(tag, " showStudentGuideView ")
        // 创建一路视频
        AVChatManager.getInstance().enableVideo()

        // 设置本地预览画布
        val localRender = AVChatSurfaceViewRenderer(AppApplication.getInstance())
        localRender.setEnableHardwareScaler(true)
        AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2)
        rootView.removeAllViews()
        rootView.addView(localRender)
        AVChatManager.getInstance().startVideoPreview()
    }

    /**
     * Although the variable is named localRender, it shows the remote account's stream. No preview
     * is started because no local picture is drawn.
     */
    override fun showTeacherGuideView(root: ViewGroup) {
        Log.d(tag, " showTeacherGuideView ")
        // 创建一路视频
        AVChatManager.getInstance().enableVideo()
        val localRender = AVChatSurfaceViewRenderer(AppApplication.getInstance())
        localRender.setEnableHardwareScaler(true)
        root.removeAllViews()
        root.addView(localRender)
        AVChatManager.getInstance().setupRemoteVideoRender(
            ChatSession.CallSession.getRemoteAccount(),
            localRender,
            true,
            2
        )
    }


    override fun openVideo(lagerRoot: ViewGroup, smallRoot: ViewGroup) {
        Log.d(tag, " openVideo ")
        // 创建一路视频
        AVChatManager.getInstance().enableVideo()

        // New renderers on every call, so views returned earlier by getLargeRender or
        // getSmallRender are no longer the ones in use.
        largeRender = AVChatSurfaceViewRenderer(AppApplication.getInstance())
        smallRender = AVChatSurfaceViewRenderer(AppApplication.getInstance())

        // Puts the small surface above other SurfaceViews in the window, so the local picture
        // stays visible when it is stacked over the remote one.
        smallRender?.setZOrderMediaOverlay(true)

        // 设置远端与本地画布
        AVChatManager.getInstance().setupRemoteVideoRender(
            ChatSession.CallSession.getRemoteAccount(),
            largeRender as AVChatSurfaceViewRenderer,
            false, 2)
        AVChatManager.getInstance().setupLocalVideoRender(smallRender as AVChatSurfaceViewRenderer, false, 2)

        // Both containers are cleared before the new surfaces are added, so repeated calls do not
        // pile up old renderers.
        lagerRoot.removeAllViews()
        smallRoot.removeAllViews()
        smallRoot.addView(smallRender)
        lagerRoot.addView(largeRender)

        AVChatManager.getInstance().startVideoPreview()
    }

    /**
     * Removes the views and turns video off, but RTC and room membership stay as they are, so the
     * call can go on with audio only.
     */
    override fun closeVideo(lagerRoot: ViewGroup, smallRoot: ViewGroup) {
        Log.d(tag, " closeVideo ")
        lagerRoot.removeAllViews()
        smallRoot.removeAllViews()
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
    }

    override fun setEnableSpeak(canSpeak: Boolean) {
        // canSpeak is inverted into the mute flag, so true unmutes the microphone.
        AVChatManager.getInstance().muteLocalAudio(!canSpeak)
    }

    override fun leaveRoom() {

        //开启发声
        setEnableSpeak(true)
        // Local audio is unmuted before leaving. leaveRoom2 is asynchronous, so the three lines
        // after it run at once: RTC is disabled and the handler is removed before any result
        // arrives.
        AVChatManager.getInstance().leaveRoom2(ChatSession.CallSession.getRoomId().toString(), object : AVChatCallback<Void> {
            override fun onSuccess(v: Void?) {
                LogUpUtil.log("leaveRoom2", "网易-离开房间成功======> "+v)

                Log.d(tag, "leaveRoom2 onSuccess ")
                // v is a nullable Void, so toString() gives "null" here and does not throw.
                LogUpUtil.uploadLog(v.toString())
            }

            override fun onFailed(code: Int) {
                LogUpUtil.log("leaveRoom2","网易-离开房间失败======> "+code)
                Log.d(tag, "leaveRoom2 onFailed ")
                LogUpUtil.uploadLog(code.toString())
            }

            override fun onException(exception: Throwable?) {
                LogUpUtil.log("leaveRoom2","网易-离开房间异常======> "+exception?.message)

                Log.d(tag, "leaveRoom2 onException "+exception?.message)
                LogUpUtil.uploadLog(exception.toString())

            }
        })
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableRtc()
        // After this, onInit must run again before the next joinRoom, because RTC is off and no
        // state handler is registered.
        AVChatManager.getInstance().observeAVChatState(stateHandler, false)
    }

    /**
     * Outside the VideoControl interface. It creates a room from CallSession's room id and passes
     * each result unchanged to callBack; when callBack is null the results are only logged.
     */
    fun createRoom2(callBack: AVChatCallback<AVChatChannelInfo>?) {
        LogUpUtil.log("createRoom","网易-开始创建房间======>")
        AVChatManager.getInstance().createRoom(
            ChatSession.CallSession.getRoomId().toString(),
            "",
            object : AVChatCallback<AVChatChannelInfo> {
                override fun onSuccess(info: AVChatChannelInfo?) {
                    LogUpUtil.log("createRoom","网易-createRoom onSuccess======> "+info)

                    Log.d(tag, "createRoom onSuccess " + info)
                    callBack?.onSuccess(info)

                }

                override fun onFailed(code: Int) {
                    Log.d(tag, "createRoom onFailed " + code)
                    LogUpUtil.log("createRoom","网易-createRoom onFailed======> "+code)

                    callBack?.onFailed(code)

                }

                override fun onException(exception: Throwable?) {
                    LogUpUtil.log("createRoom","网易-createRoom onException======> "+exception?.message)

                    Log.d(tag, "createRoom onException " + exception)
                    callBack?.onException(exception)

                }
            })
    }

    /**
     * Passes x and y straight to the camera capturer, and does nothing before onInit has created
     * it.
     */
    fun setMeteringAreas(x: Float, y: Float) {
        if (cameraCapturer != null)
            cameraCapturer!!.setMeteringAreas(x, y)
    }
}
