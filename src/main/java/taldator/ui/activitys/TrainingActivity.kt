/*
 * Holds one of two video controls, chosen once in onCreate by the audio_channel extra: nim
 * (VideoControlImpl) when it is 0, agora (AgoraControl) otherwise. The other field stays null, and
 * the callbacks reach them through null-safe calls or null checks. The VideoCallBack methods post
 * their view work with runOnUiThread. A Handler tick redraws the clock every second from
 * startMillis until onDestroy removes it, and onDestroy also leaves the joined room.
 */
package taldator.ui.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import taldator.base.BaseActivity
import taldator.chat.agora.AgoraControl
import taldator.chat.avchat.VideoControlImpl
import taldator.chat.chatbase.ChatSession
import taldator.chat.chatbase.ChatTipPlayer
import taldator.chat.chatbase.VideoCallBack
import taldator.chat.logupload.LogUpUtil
import yusi.tv.taldator.R

/**
 * The classroom: joins the lesson's room over NetEase AVChat, or over Agora when the lesson's
 * audio_channel is not 0, shows the peer large and this side small (in a guide lesson one view:
 * the student sees the own camera, the teacher the student), plays the join tone when the peer
 * comes in, and leaves the room when the screen is left. The session (accounts, uids, room) is
 * filled in ChatSession by the screen that starts this one.
 */
class TrainingActivity : BaseActivity(), VideoCallBack {

    companion object {
        @JvmOverloads
        fun start(context: Context, peerAccount: String, isTeacher: Boolean, id: String, startMillis: Long,
                  isGuide: String?, audioChannel: Int, scheduleId: Int = 0, teacherName: String = "",
                  teacherPhoto: String = "", studentName: String = "", studentPhoto: String = "") {
            context.startActivity(Intent(context, TrainingActivity::class.java)
                    .putExtra("peer_account", peerAccount).putExtra("is_teacher", isTeacher)
                    .putExtra("id", id).putExtra("start_millis", startMillis).putExtra("is_guide", isGuide)
                    .putExtra("audio_channel", audioChannel).putExtra("schedule_id", scheduleId)
                    .putExtra("teacher_name", teacherName).putExtra("teacher_photo", teacherPhoto)
                    .putExtra("student_name", studentName).putExtra("student_photo", studentPhoto))
        }
    }

    private var isTeacher = false
    private var guide = false
    private var startMillis = 0L
    private var nim: VideoControlImpl? = null
    private var agora: AgoraControl? = null
    private lateinit var largeView: ViewGroup
    private lateinit var smallView: ViewGroup
    private lateinit var statusView: TextView
    private lateinit var timeView: TextView
    private val clock = Handler()
    /**
     * Shows the absolute difference from startMillis in whole seconds, choosing the prefix by
     * whether the start is still ahead. For example, 125 seconds before the start shows 02:05.
     * Minutes are not wrapped into hours, so 3700 seconds shows 61:40.
     */
    private val tick = object : Runnable {
        override fun run() {
            val seconds = Math.abs(System.currentTimeMillis() - startMillis) / 1000
            val prefix = if (System.currentTimeMillis() < startMillis) "距离上课 " else "已上课 "
            timeView.text = String.format("%s%02d:%02d", prefix, seconds / 60, seconds % 60)
            // Reposts itself, so the clock keeps running until onDestroy removes the callbacks.
            clock.postDelayed(this, 1000)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_training

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isTeacher = intent.getBooleanExtra("is_teacher", false)
        guide = intent.getStringExtra("is_guide") == "1"
        // With no start time the current time is used, so the clock starts at 00:00 and counts up.
        startMillis = intent.getLongExtra("start_millis", System.currentTimeMillis())
        largeView = findViewById(R.id.large_video)!!
        smallView = findViewById(R.id.small_video)!!
        statusView = findViewById(R.id.status_tv)!!
        timeView = findViewById(R.id.time_tv)!!
        val peerName = intent.getStringExtra(if (isTeacher) "student_name" else "teacher_name")
        // The title shows the other side's name: a teacher sees the student's name. An empty name
        // falls back to the peer account, and then to an empty title.
        setTitle(if (peerName.isNullOrEmpty()) intent.getStringExtra("peer_account") ?: "" else peerName)
        statusView.text = "等待对方进入教室"
        clock.post(tick)
        // 0, which is also the default for a missing extra, picks nim. Any other value picks
        // agora, which previews this side in the small view before joining the channel named by
        // the id extra.
        if (intent.getIntExtra("audio_channel", 0) == 0) {
            nim = VideoControlImpl()
            nim?.onInit(this)
            nim?.joinRoom()
        } else {
            agora = AgoraControl.getInstance()
            agora?.setVideoCallBack(this)
            agora?.openVideo()
            agora?.startPreView(surfaceIn(smallView, true), ChatSession.getUid().toString())
            agora?.joinChannel(intent.getStringExtra("id") ?: "")
        }
    }

    /**
     * Replaces whatever the container held with one new SurfaceView. The overlay flag puts the
     * small preview's surface above the large one.
     */
    private fun surfaceIn(root: ViewGroup, overlay: Boolean): SurfaceView {
        val view = SurfaceView(this)
        view.setZOrderMediaOverlay(overlay)
        root.removeAllViews()
        root.addView(view)
        return view
    }

    /**
     * Only the nim path lays out video here; for agora the remote view is made in onUserJoined. A
     * guide lesson uses largeView alone, for example showTeacherGuideView for a teacher.
     */
    override fun onJoinChannelSuccess(account: String, channel: String) = runOnUiThread {
        val nim = nim ?: return@runOnUiThread
        when {
            guide && isTeacher -> nim.showTeacherGuideView(largeView)
            guide -> nim.showStudentGuideView(largeView)
            else -> nim.openVideo(largeView, smallView)
        }
    }

    override fun onJoinChannelFailed(account: String, channel: String) = onEnterFailed()

    override fun onJoinRoomFailed(account: String, roomId: String) = onEnterFailed()

    override fun onCallError(account: String, roomId: String) = onEnterFailed()

    /**
     * All three entry failures show the same toast and finish, which leads on to the cleanup in
     * onDestroy.
     */
    private fun onEnterFailed() = runOnUiThread {
        Toast.makeText(this, "进入教室失败，请稍后重试", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onUserJoined(account: String) = runOnUiThread {
        statusView.text = "对方已进入教室"
        ChatTipPlayer.getInstance().setRingerType(
                if (isTeacher) ChatTipPlayer.RingerTypeEnum.STUDENT_JOIN else ChatTipPlayer.RingerTypeEnum.TEACHER_JOIN)
        // Only the agora path needs the remote surface made here; with nim the safe call does
        // nothing.
        agora?.setupRemoteVideo(surfaceIn(largeView, false), account)
    }

    override fun onUserOffline(account: String, reason: Int) = onUserLeft(account, reason)

    override fun onUserLeft(account: String, reason: Int) = runOnUiThread {
        statusView.text = "对方已离开教室"
        // Clears the peer's surface on the agora path only; with nim the views are left as they
        // are.
        if (agora != null) largeView.removeAllViews()
    }

    override fun onNetworkLost(account: String) = runOnUiThread {
        statusView.text = "网络连接中断"
    }

    override fun onNetworkQuality(account: String, txQuality: Int, rxQuality: Int) {
    }

    override fun onNetworkQualityChanged(account: String, quality: Int, extra: Int) {
    }

    /**
     * Stops the tick first so it cannot touch views after this point, then the tone, then the
     * room. For agora, the log upload comes after exitChannel and onDestroy.
     */
    override fun onDestroy() {
        clock.removeCallbacks(tick)
        ChatTipPlayer.getInstance().stop()
        nim?.leaveRoom()
        agora?.let {
            it.exitChannel()
            it.onDestroy()
            LogUpUtil.uploadLog()
        }
        super.onDestroy()
    }
}
