/*
 * Hosts one audio or video call screen. onCreate reads the launch intent either as a serialized
 * AVChatData for an incoming call or as account and call-type extras for an outgoing one, builds
 * an AVChatUI on the root view, and then shows the incoming call or starts dialing. While the
 * screen lives, it registers a set of call observers plus an online-status observer, and their
 * callbacks stop the ringer and drive AVChatUI through state changes and closeSession calls. The
 * companion's released flag is shared by every instance: onCreate clears it once setup succeeds,
 * and onDestroy sets it again after unregistering.
 */
package taldator.ui.activitys

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.AVChatStateObserver
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame

import taldator.base.BaseActivity
import taldator.chat.PhoneCallStateObserver
import taldator.chat.chatbase.ChatTipPlayer
import taldator.chat.ui.AVChatUI
import taldator.chat.ui.AVChatUI.AVChatUIListener
import taldator.chat.ui.AVChatUiEvents.UiListener
import taldator.chat.ui.CallStateEnum
import taldator.utils.NetworkUtils

import yusi.tv.taldator.R

/**
 * 音视频Activity
 */
class AvChatActivity : BaseActivity(), AVChatStateObserver, UiListener, AVChatUIListener {


    /**
     * Assigned in onCreate only after the released flag and the intent checks pass.
     */
    lateinit var avChatUI: AVChatUI
    /**
     * Numeric value of an AVChatType, taken from chatData or the call-type extra;
     * onCallEstablished compares it with AUDIO's value to choose the audio or video UI.
     */
    private var callType: Int = 0
    /**
     * Set only when the source extra is the data source, then handed to onIncomingCall.
     */
    private var chatData: AVChatData? = null
    /**
     * Peer account from the account extra, used only to start an outgoing call.
     */
    private var account: String? = null
    /**
     * True when the launch intent's in-calling extra asks for the incoming-call screen rather than
     * dialing.
     */
    private var inCalling: Boolean = false
    private var callEstablished: Boolean = false
    /**
     * Lets onResume resume video only after an onPause has paused it.
     */
    private var paused: Boolean = false
    private var finishing: Boolean = false


    /**
     * 在线状态观察者
     */
    private val onlineStatusObserver = Observer<StatusCode> { code: StatusCode ->
        if (code.wontAutoLogin()) {
            ChatTipPlayer.getInstance().stop()
            finish()
        }
    }

    /**
     * Whatever the code, the screen finishes.
     */
    override fun onAvChatFinished(code: Int) {
        finish()
    }

    override fun onUiDismissed() {

    }

    /**
     * Control notifications from the peer go to handleControlEvent, which maps command values to
     * AVChatUI calls.
     */
    private val controlObserver = Observer<AVChatControlEvent> { event: AVChatControlEvent ->
        handleControlEvent(event)
    }

    private val calleeAckObserver = Observer<AVChatCalleeAckEvent> { event: AVChatCalleeAckEvent ->
        ChatTipPlayer.getInstance().stop()
        // Every callee answer stops the ringer first. Busy switches the tip player to the
        // peer-busy tone before closing, reject releases the call before closing, and agree only
        // sets callAckReceived and callAgreed on AVChatUI without closing anything.
        when {
            event.event == AVChatEventType.CALLEE_ACK_BUSY -> {
                ChatTipPlayer.getInstance().setRingerType(ChatTipPlayer.RingerTypeEnum.PEER_BUSY)
                avChatUI.closeSession(6)
            }
            event.event == AVChatEventType.CALLEE_ACK_REJECT -> {
                avChatUI.releaseCall()
                avChatUI.closeSession(5)
            }
            event.event == AVChatEventType.CALLEE_ACK_AGREE -> {
                avChatUI.callAckReceived.set(true)
                avChatUI.callAgreed = true
            }
        }
    }

    private val timeoutObserver = Observer<Long> { timeoutChatId ->
        val data = avChatUI.currentChatData()
        // A timeout carries a chat id, and only one matching AVChatUI's current chat data closes
        // the session; a timeout for another chat, or one arriving with no current data, is
        // ignored.
        if (data != null && data.chatId == timeoutChatId) {
            avChatUI.closeSession(19)
            if (inCalling) {

            }
            ChatTipPlayer.getInstance().stop()
        }
    }

    /**
     * Any call-state value stops the ringer and closes the session.
     */
    private val phoneStateObserver = Observer<Int> { state ->
        ChatTipPlayer.getInstance().stop()
        avChatUI.closeSession(6)
    }

    /**
     * Stop the ringer, release the call, then close the session.
     */
    private val hangUpObserver = Observer<AVChatCommonEvent> { event: AVChatCommonEvent ->
        ChatTipPlayer.getInstance().stop()
        avChatUI.releaseCall()
        avChatUI.closeSession(2) // 挂断
        if (inCalling && !callEstablished) {

        }
    }

    private val onlineAckObserver: Observer<AVChatOnlineAckEvent> = Observer {
        ChatTipPlayer.getInstance().stop()
        var clientName: String? = null
        // Maps the ack's client type to a platform name; for example, type 2 gives iOS. Types
        // outside the five listed skip the toast, but the session is still closed below.
        when (it.clientType) {
            1 -> clientName = "Android"
            2 -> clientName = "iOS"
            4 -> clientName = "Windows"
            16 -> clientName = "Web"
            64 -> clientName = "Mac"
        }
        if (clientName != null) {
            val ack = if (it.event == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE) "接听！" else "拒绝！"
            Toast.makeText(this@AvChatActivity, "通话已在" + clientName + "端被" + ack, Toast.LENGTH_SHORT).show()
        }

        avChatUI.closeSession(-1)
    }

    /**
     * 音视频状态回调
     */
    override fun onCallEstablished() {

        // A zero time base counts as unset, so the first establishment stamps it and any later one
        // keeps the existing value.
        if (avChatUI.timeBase() == 0L) {
            avChatUI.updateTimeBase(SystemClock.elapsedRealtime())
        }

        // Any call type other than audio's value is treated as video, which calls prepareVideo
        // before the state change.
        if (callType == AVChatType.AUDIO.value) {
            avChatUI.onCallStateChange(CallStateEnum.AUDIO)
        } else {
            avChatUI.prepareVideo()
            avChatUI.onCallStateChange(CallStateEnum.VIDEO)
        }
        callEstablished = true
    }

    override fun onJoinedChannel(code: Int, audioFile: String, videoFile: String, elapsed: Int) {

    }

    /**
     * initPeerVideo takes the peer account kept by AVChatUI, not the account argument.
     */
    override fun onUserJoined(account: String) {
        avChatUI.onPeerJoined(account)
        avChatUI.initPeerVideo(avChatUI.peerAccount())
    }

    /**
     * Whichever user leaves and for whatever reason, the call is released and the session closed,
     * as on a hang-up.
     */
    override fun onUserLeave(account: String, event: Int) {
        avChatUI.releaseCall()
        avChatUI.closeSession(2)
    }

    override fun onLeaveChannel() {

    }

    override fun onSessionStats(sessionStats: AVChatSessionStats) {

    }

    override fun onLiveEvent(event: Int) {
    }

    override fun onLowStorageSpaceWarning(availableSize: Long) {

    }

    override fun onConnectionTypeChanged(netType: Int) {

    }

    override fun onNetworkQuality(account: String?, quality: Int, stats: AVChatNetworkStats?) {

    }

    override fun onDisconnectServer() {
    }

    override fun onFirstVideoFrameAvailable(account: String?) {
    }

    override fun onFirstVideoFrameRendered(account: String?) {
    }

    override fun onAudioDeviceChanged(selected: Int) {
    }

    override fun onVideoFrameResolutionChanged(account: String, width: Int, height: Int, rotate: Int) {

    }

    override fun onVideoFpsReported(account: String, fps: Int) {

    }

    override fun onReportSpeaker(speakersResult: MutableMap<String, Int>, totalVolume: Int) {

    }

    override fun onAudioRecordingCompletion(filePath: String) {

    }

    override fun onAVRecordingCompletion(account: String, filePath: String) {
    }

    override fun onAudioMixingEvent(event: Int) {

    }

    override fun onVideoFrameFilter(frame: AVChatVideoFrame?, maybeDuplicate: Boolean): Boolean {
        // Returns true for every video frame, while the audio filter below returns false for every
        // audio frame.
        return true
    }

    override fun onAudioFrameFilter(frame: AVChatAudioFrame?): Boolean {
        return false
    }

    override fun onDeviceEvent(code: Int, desc: String) {

    }

    override fun onTakeSnapshotResult(account: String, success: Boolean, file: String) {
    }

    override fun onProtocolIncompatible(status: Int) {
    }

    override fun onSpeakerToggled(speakerOn: Boolean) {

    }

    /**
     * Companion values are shared by all instances; the key strings name the intent extras that
     * onCreate and its helpers read.
     */
    companion object {

        private const val TAG = "AVChatActivity"

        private var inCallingKey = "KEY_IN_CALLING"
        private var accountKey = "KEY_ACCOUNT"
        private var callTypeKey = "KEY_CALL_TYPE"
        private var sourceKey = "source"
        private var callConfigKey = "KEY_CALL_CONFIG"

        private val intentAction = "INTENT_ACTION_AVCHAT"
        /**
         * The source extra selects the launch mode. Data means a serialized AVChatData, action
         * means account and call-type extras, and none is the default when the extra is missing,
         * which makes handleIntentSource fail.
         */
        private var SOURCE_NONE = -1
        private val SOURCE_DATA = 0
        private var SOURCE_ACTION = 1

        /**
         * Starts true so that the first call screen can open.
         */
        private var released = true

        private fun getInCallingKey(): String {
            return inCallingKey
        }

        private fun getAccountKey(): String {
            return accountKey
        }

        private fun getCallTypeKey(): String {
            return callTypeKey
        }


        private fun getSourceKey(): String {
            return sourceKey
        }

        private fun getCallConfigKey(): String {
            return callConfigKey
        }

        /**
         * The source getters are public, while the key getters stay private.
         */
        fun getSourceNone(): Int {
            return SOURCE_NONE
        }

        fun getSourceData(): Int {
            return SOURCE_DATA
        }

        fun getSourceAction(): Int {
            return SOURCE_ACTION
        }

        private fun isReleased(): Boolean {
            return released
        }

        private fun setReleased(released: Boolean) {
            AvChatActivity.released = released
        }


    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shared released flag is true while no call screen holds a call: a launch while
        // another call is not yet released finishes at once.
        if (!isReleased() || !handleIntentSource()) {
            finish()

        } else {
            inCalling = intent.getBooleanExtra(getInCallingKey(), false)
            // The root view is looked up through findViewCached, so it lands in the view cache.
            avChatUI = AVChatUI(this, findViewCached(R.id.root_view) as RelativeLayout?, this)

            // On failure the screen finishes before released is cleared or any observer is
            // registered.
            if (!avChatUI.initialize(this)) {
                finish()

            } else {
                // Released is cleared before observers are registered and the call starts, so a
                // second launch during this call finishes at once.
                setReleased(false)
                registerObservers(true)
                if (inCalling) {
                    showIncomingCall()
                } else {
                    startOutgoingCall()
                }
                callEstablished = false
                //监听在线状态,踢出时通知
                NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, true)

            }
        }

    }

    protected override fun useToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_av_chat
    }

    private fun handleIntentSource(): Boolean {
        // For example, source 0 reads chatData and always succeeds. Source 1 reads extras and
        // succeeds only for video's or audio's value, so a missing call-type extra, read as -1,
        // fails. A missing source extra gives -1 and fails.
        val intentSource = intent.getIntExtra(getSourceKey(), getSourceNone())
        if (intentSource == getSourceData()) {
            readChatData()
            return true

        } else if (intentSource == getSourceAction()) {
            readExtras()
            return callType == AVChatType.VIDEO.value || callType == AVChatType.AUDIO.value
        }
        return false
    }

    private fun readChatData() {
        // The cast and the !! make a missing or wrong config extra throw instead of yielding null.
        chatData = intent.getSerializableExtra(getCallConfigKey()) as AVChatData
        callType = (chatData?.chatType)!!.value
    }

    private fun readExtras() {
        this.account = intent.getStringExtra(getAccountKey())
        // Defaults to -1 when absent, which handleIntentSource rejects.
        this.callType = intent.getIntExtra(getCallTypeKey(), -1)
    }

    /**
     * One switch registers or unregisters six AVChatManager hooks and the phone-state observer,
     * which keeps onCreate and onDestroy symmetric.
     */
    private fun registerObservers(register: Boolean) {
        AVChatManager.getInstance().observeAVChatState(this, register)
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register)
        AVChatManager.getInstance().observeControlNotification(controlObserver, register)
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register)
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register)
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, register)
        PhoneCallStateObserver.getInstance().observeCallState(phoneStateObserver, register)

    }

    /**
     * Marks peer video on, then shows it for the account AVChatUI holds.
     */
    private fun resetVideoView() {
        avChatUI.onPeerVideoOn()
        avChatUI.showPeerVideo(avChatUI.peerAccount())
    }

    /**
     * The state moves to AUDIO before AVChatUI is told that the switch happened.
     */
    private fun switchToAudio() {
        avChatUI.onCallStateChange(CallStateEnum.AUDIO)

        avChatUI.onSwitchedToAudio()
    }

    /**
     * Created lazily on the first lookup; maps a view id to its view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        // A null from findViewById is stored too, but a null hit looks like a miss, so that id is
        // searched again on the next call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }

    private fun handleControlEvent(event: AVChatControlEvent) {

        // The command is converted to Int before matching. For example, 7 moves the UI back to
        // audio and shows the rejected-switch toast, and any value not listed is shown raw in a
        // toast.
        when (event.controlCommand.toInt()) {
            5 -> avChatUI.onPeerVideoOff()

            6 -> resetVideoView()

            8 -> switchToAudio()

            7 -> {
                avChatUI.onCallStateChange(CallStateEnum.AUDIO)
                Toast.makeText(this, R.string.avchat_switch_video_reject, Toast.LENGTH_SHORT).show()
            }

            4 -> avChatUI.onPeerAudioOff()

            3 -> avChatUI.onPeerAudioOn()

            else -> Toast.makeText(this, "对方发来指令值：" + event.controlCommand.toInt(), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showIncomingCall() {
        avChatUI.onIncomingCall(chatData)
    }

    private fun startOutgoingCall() {
        // Without a network the call is not attempted and the screen finishes.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show()
            finish()
            return
        } else {
            // typeOfValue turns the stored value back into an AVChatType; for the action source,
            // handleIntentSource has already limited it to audio or video.
            avChatUI.startCall(account, AVChatType.typeOfValue(callType))
        }

    }

    override fun finish() {
        // Records that finishing has begun before the base class finishes.
        finishing = true
        super.finish()
    }

    /**
     * Undoes onCreate's registrations in reverse order, then sets released so that the next call
     * screen can open.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, false)
        registerObservers(false)
        setReleased(true)
    }

    protected override fun onPause() {
        super.onPause()
        // Video is paused on every pause, and paused records this for onResume.
        avChatUI.pauseVideo()
        paused = true
    }

    protected override fun onResume() {
        super.onResume()
        // The first onResume after creation finds paused false and does nothing.
        if (paused) {
            avChatUI.resumeVideo()
            paused = false
        }
    }

}
