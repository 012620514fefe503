/*
 * Walks the user through a device check in a dialog that neither the back key nor an outside touch
 * can cancel. It has a microphone step that records a clip and plays it back, a camera step that
 * shows a live preview, and a network panel filled in by a detector started when the dialog is
 * shown. Button handlers set up in onViewCreated move between steps through toStep, which swaps
 * the visible step panel and advances the StepsView marker. The recorder, the shared MediaUtil
 * player and the opened Camera are the state the steps share, and the recording and camera steps
 * each wait for a runtime permission. The caller gets the outcome through OnCheckedListener: true
 * from the finish button, false from the close button, and both paths release the camera, recorder
 * and playback before dismissing.
 */
package taldator.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback
import com.netease.nimlib.sdk.avchat.AVChatNetDetector
import com.yanzhenjie.permission.AndPermission

import yusi.tv.taldator.R.id as Id
import taldator.ui.widget.LiveCameraView
import taldator.ui.widget.stepsview.StepsView
import taldator.utils.MediaUtil
import taldator.utils.RecorderUtil

import yusi.tv.taldator.R

class DeviceCheckDialog : DialogFragment() {
    private val mRecorderUtil: RecorderUtil
    /**
     * Decides what the next tap on the record button does: false starts a recording after the
     * permission check, true stops it and moves to playback.
     */
    private var isRecording: Boolean = false
    /**
     * The camera held during the camera step, or null once released, so stopCameraPreview can run
     * any number of times.
     */
    private var camera: Camera? = null
    /**
     * Passed to Camera.open on every preview start.
     */
    private var cameraId = 1

    private var onCheckedListener: OnCheckedListener? = null

    /**
     * One recorder per dialog; playRecordVoice plays this instance's file path, so recording and
     * playback must go through the same object.
     */
    init {
        mRecorderUtil = RecorderUtil()
    }

    /** Told when the check ends: checked is true when every step was passed. */
    fun interface OnCheckedListener {
        fun onChecked(dialog: DialogFragment, checked: Boolean)
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, listener: OnCheckedListener) {
            val dialog = DeviceCheckDialog()
            // Set before showing so that the close and finish handlers already have someone to
            // report to.
            dialog.onCheckedListener = listener
            // This goes through the overridden show below, which also starts the network
            // detection.
            dialog.show(activity.supportFragmentManager, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.device_check_view, null, false)
        // Called here because requestWindowFeature has to run before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports a failed check, then releases every device and dismisses.
        view.findViewById<ImageView>(Id.close_btn).setOnClickListener {
            onCheckedListener?.onChecked(this, false)
            finshCheckDevice()
        }
        view.findViewById<TextView>(Id.start_check_tv).setOnClickListener {
            toStep(1)
        }
        view.findViewById<TextView>(Id.start_record_tv).setOnClickListener {
            // Stopping saves the clip and goes straight to step 2, which plays it back at once.
            if (isRecording) {
                mRecorderUtil.stopRecord()
                isRecording = false
                view.findViewById<TextView>(Id.start_record_tv).setText("开始录音")
                toStep(2)
            } else {
                // The recording starts and the label flips only once RECORD_AUDIO is granted; on
                // denial isRecording stays false, so the next tap asks again.
                AndPermission.with(this@DeviceCheckDialog).runtime().permission(Manifest.permission.RECORD_AUDIO).onGranted {
                    mRecorderUtil.startRecord()
                    isRecording = true
                    view.findViewById<TextView>(Id.start_record_tv).setText("停止录音")
                }.onDenied {
                    Toast.makeText(activity, "请打开录音权限", Toast.LENGTH_SHORT).show()
                }.start()
            }
        }
        view.findViewById<ImageView>(Id.replay_voice).setOnClickListener {
            playRecordVoice()
        }
        view.findViewById<TextView>(Id.play_has_voice).setOnClickListener {
            // Playback is stopped before the result panel replaces the play panel, so the clip
            // doesn't keep playing behind it.
            stopRecordVoice()
            view.findViewById<RelativeLayout>(Id.play_view).visibility = View.GONE
            view.findViewById<RelativeLayout>(Id.play_pass_test).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(Id.play_no_pass_view).visibility = View.GONE
        }
        view.findViewById<TextView>(Id.play_no_voice).setOnClickListener {
            stopRecordVoice()
            view.findViewById<RelativeLayout>(Id.play_view).visibility = View.GONE
            view.findViewById<RelativeLayout>(Id.play_pass_test).visibility = View.GONE
            view.findViewById<RelativeLayout>(Id.play_no_pass_view).visibility = View.VISIBLE
        }
        view.findViewById<TextView>(Id.play_voice_pass_next).setOnClickListener {
            // The camera step opens the camera immediately, so CAMERA must be granted before
            // toStep(3) runs.
            AndPermission.with(this@DeviceCheckDialog).runtime().permission(Manifest.permission.CAMERA).onGranted {
                toStep(3)
            }.onDenied {
                Toast.makeText(activity, "请打开相机权限", Toast.LENGTH_SHORT).show()
            }.start()
        }
        view.findViewById<TextView>(Id.play_record_setting).setOnClickListener {
            startActivity(getAppDetailSettingIntent())
        }
        // Returns to the record panel so a new clip can be recorded and checked.
        view.findViewById<TextView>(Id.play_record_retry).setOnClickListener {
            toStep(1)
        }
        view.findViewById<TextView>(Id.camera_has_video).setOnClickListener {
            view.findViewById<RelativeLayout>(Id.camera_view).visibility = View.GONE
            view.findViewById<RelativeLayout>(Id.camera_pass_test).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(Id.camera_no_pass_view).visibility = View.GONE
            // The camera is released as soon as the user answers, whichever answer it is.
            stopCameraPreview()
        }
        view.findViewById<TextView>(Id.camera_no_video).setOnClickListener {
            view.findViewById<RelativeLayout>(Id.camera_view).visibility = View.GONE
            view.findViewById<RelativeLayout>(Id.camera_pass_test).visibility = View.GONE
            view.findViewById<RelativeLayout>(Id.camera_no_pass_view).visibility = View.VISIBLE
            stopCameraPreview()
        }
        view.findViewById<TextView>(Id.camera_pass_next).setOnClickListener {
            toStep(4)
            // The camera is usually null here already; stopCameraPreview releases it only if it is
            // still held, and clears the preview container either way.
            stopCameraPreview()
        }
        view.findViewById<TextView>(Id.camera_test_setting).setOnClickListener {
            startActivity(getAppDetailSettingIntent())
        }
        view.findViewById<TextView>(Id.camera_test_retry).setOnClickListener {
            view.findViewById<RelativeLayout>(Id.camera_view).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(Id.camera_pass_test).visibility = View.GONE
            view.findViewById<RelativeLayout>(Id.camera_no_pass_view).visibility = View.GONE
            // Releasing first matters because Camera.open throws while the same camera is still
            // held, which would leave the retry without a camera.
            stopCameraPreview()
            startCameraPreview()
        }
        view.findViewById<TextView>(Id.finish_device_test).setOnClickListener {
            onCheckedListener?.onChecked(this, true)
            finshCheckDevice()
        }
    }

    private fun netDetectForNrtc() {
        // The callback may run after the dialog is gone, which is why it reads view through null
        // checks.
        AVChatNetDetector.startNetDetect(4, object : AVChatNetDetectCallback {
            override fun onDetectResult(returnStatus: String?, code: Int, staticRTTDelayInMS: Int, staticUpPackLostRate: Int, staticDownPackLostRate: Int, staticAudioJitterInMS: Int, staticVideoJitterInMS: Int, usedJsonData: String?) {
                // 200 is treated as a successful detection; any other code shows the error text
                // and the bad-network icon.
                if (code == 200) {
                    // Weights the round-trip delay at 0.5 and the two jitters at 0.25 each, each
                    // scaled by its own divisor. Example: delay 10, audio jitter 0, video jitter 0
                    // gives 0.25, the best tier; delay 20, audio jitter 120, video jitter 15 gives
                    // 0.5 + 0.025 + 0.025 = 0.55, the second tier.
                    var nomal = staticRTTDelayInMS / 20.0 * 0.5 + staticAudioJitterInMS / 1200.0 * 0.25 + staticVideoJitterInMS / 150.0 * 0.25
                    // The result can arrive before the view exists or after it is destroyed; then
                    // nothing is shown.
                    if (view?.findViewById<TextView>(Id.tv_net_desc) == null || view?.findViewById<ImageView>(Id.iv_net_icon) == null) {
                        return
                    }
                    // The four tiers split at 0.2625, 0.55 and 1, each bound belonging to the
                    // lower tier; the middle two tiers share the general icon and differ only in
                    // their text.
                    if (nomal <= 0.2625) { //网络非常好 音视频通话流畅
                        view!!.findViewById<TextView>(Id.tv_net_desc).setText("网络状况非常好，音视频通话流畅")
                        view!!.findViewById<ImageView>(Id.iv_net_icon).setImageResource(R.drawable.ic_check_wifi_good)
                    } else if (nomal <= 0.55 && nomal > 0.2625) { //网络状况好 音视频偶有卡顿
                        view!!.findViewById<TextView>(Id.tv_net_desc).setText("网络状况好，音视频通话偶有卡顿")
                        view!!.findViewById<ImageView>(Id.iv_net_icon).setImageResource(R.drawable.ic_check_wifi_general)
                    } else if (0.55 < nomal && nomal <= 1) { //网络状况差 音频通话流畅
                        view!!.findViewById<TextView>(Id.tv_net_desc).setText("网络状况差，音频通话流畅")
                        view!!.findViewById<ImageView>(Id.iv_net_icon).setImageResource(R.drawable.ic_check_wifi_general)
                    } else if (nomal > 1) { //网络非常差 音频偶有卡顿
                        view!!.findViewById<TextView>(Id.tv_net_desc).setText("网络状况非常差，音频通话偶有卡顿")
                        view!!.findViewById<ImageView>(Id.iv_net_icon).setImageResource(R.drawable.ic_check_wifi_bad)
                    }
                } else { //检测有异常
                    view?.findViewById<TextView>(Id.tv_net_desc)?.setText("网络检测异常")
                    view?.findViewById<ImageView>(Id.iv_net_icon)?.setImageResource(R.drawable.ic_check_wifi_bad)
                }
            }
        })
    }

    /**
     * The camera, the recorder and the playback are released before dismissing, so none is left
     * held or playing after the dialog closes.
     */
    private fun finshCheckDevice() {
        stopCameraPreview()
        mRecorderUtil.stopRecord()
        stopRecordVoice()
        dismiss()
    }

    /**
     * Each step hides the panels of earlier steps, shows its own and marks the StepsView position
     * one below the step number as completed; steps 2 and 3 also start playback or the camera on
     * entry.
     */
    private fun toStep(step: Int) {
        when (step) {
            0 -> {
                // Hides the marker row, leaving the panels as they are.
                view!!.findViewById<StepsView>(Id.step_view_label).visibility = View.INVISIBLE
            }

            1 -> {
                view!!.findViewById<StepsView>(Id.step_view_label).visibility = View.VISIBLE
                // Step 1 is also where retry lands, so the marker is reset to the first position
                // here.
                view!!.findViewById<StepsView>(Id.step_view_label).setCompletedPosition(0)
                view!!.findViewById<StepsView>(Id.step_view_label).setLabelColor(Color.WHITE)
                view!!.findViewById<StepsView>(Id.step_view_label).drawView()
                view!!.findViewById<View>(Id.step_start).visibility = View.GONE
                view!!.findViewById<View>(Id.step_record).visibility = View.VISIBLE
                view!!.findViewById<View>(Id.step_play_voice).visibility = View.GONE
            }

            2 -> {
                view!!.findViewById<StepsView>(Id.step_view_label).setCompletedPosition(1)
                view!!.findViewById<StepsView>(Id.step_view_label).setLabelColor(Color.WHITE)
                view!!.findViewById<StepsView>(Id.step_view_label).drawView()
                view!!.findViewById<View>(Id.step_start).visibility = View.GONE
                view!!.findViewById<View>(Id.step_record).visibility = View.GONE
                view!!.findViewById<View>(Id.step_play_voice).visibility = View.VISIBLE
                // Play panel visible and both result panels hidden, so that a step entered again
                // starts from the question and not from the last answer.
                view!!.findViewById<RelativeLayout>(Id.play_view).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(Id.play_pass_test).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(Id.play_no_pass_view).visibility = View.GONE

                // Plays the file the recorder just wrote; the earlier playback is stopped inside
                // playRecordVoice.
                playRecordVoice()
            }
            3 -> {
                view!!.findViewById<StepsView>(Id.step_view_label).setCompletedPosition(2)
                view!!.findViewById<StepsView>(Id.step_view_label).setLabelColor(Color.WHITE)
                view!!.findViewById<StepsView>(Id.step_view_label).drawView()
                view!!.findViewById<View>(Id.step_start).visibility = View.GONE
                view!!.findViewById<View>(Id.step_record).visibility = View.GONE
                view!!.findViewById<View>(Id.step_play_voice).visibility = View.GONE
                view!!.findViewById<View>(Id.step_camera_test).visibility = View.VISIBLE
                view!!.findViewById<View>(Id.step_wifi_test).visibility = View.GONE
                // The camera opens on entry, after CAMERA was granted in play_voice_pass_next.
                startCameraPreview()
            }
            4 -> {
                // Step 4 opens no device; its panel shows the network result written by
                // netDetectForNrtc.
                view!!.findViewById<StepsView>(Id.step_view_label).setCompletedPosition(3)
                view!!.findViewById<StepsView>(Id.step_view_label).setLabelColor(Color.WHITE)
                view!!.findViewById<StepsView>(Id.step_view_label).drawView()
                view!!.findViewById<View>(Id.step_start).visibility = View.GONE
                view!!.findViewById<View>(Id.step_record).visibility = View.GONE
                view!!.findViewById<View>(Id.step_play_voice).visibility = View.GONE
                view!!.findViewById<View>(Id.step_camera_test).visibility = View.GONE
                view!!.findViewById<View>(Id.step_wifi_test).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every call adds one more LiveCameraView, so a single preview stays attached only because
     * stopCameraPreview clears the container before each restart.
     */
    private fun startCameraPreview() {
        initCamera()
        var liveCameraView = LiveCameraView(activity, null, 0)
        liveCameraView.setCamera(camera)
        view!!.findViewById<FrameLayout>(Id.camera_root_view).addView(liveCameraView)
    }

    private fun stopCameraPreview() {
        if (camera != null) {
            camera?.stopPreview()
            camera?.release()
            camera = null
        }
        // Runs even when no camera was open; view!! requires the fragment view to still exist.
        view!!.findViewById<FrameLayout>(Id.camera_root_view).removeAllViews()
    }

    @SuppressLint("NewApi")
    private fun initCamera(): Boolean {
        try {
            camera = Camera.open(cameraId)
        } catch (e: RuntimeException) {
            return false
        }
        return camera != null
    }

    private fun playRecordVoice() {
        // Stopping first makes a replay tap restart the clip instead of playing over the running
        // playback.
        stopRecordVoice()
        MediaUtil.getInstance().play(mRecorderUtil.getFilePath())

    }

    private fun stopRecordVoice() {
        // MediaUtil is reached through getInstance, so this stops whatever that shared player is
        // playing.
        MediaUtil.getInstance().stop()
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        // The detection starts right after show, before the view may exist, and runs independently
        // of the step the user is on.
        netDetectForNrtc()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        // Outside touches, cancel and the back key are all blocked, so the dialog closes only
        // through finshCheckDevice from this class's buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Returning true for KEYCODE_BACK consumes the key; other keys return false and keep their
        // normal handling.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        return dialog
    }

    private fun getAppDetailSettingIntent(): Intent {
        var intent = Intent()
        // The settings screen opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var pkgName: String? = null
        // From GINGERBREAD on, the app details screen opens by action with a package: URI for this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", activity?.packageName, null)
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                // Older devices name the settings component directly and pass the package name as
                // an extra; if activity is null, pkgName's null is passed.
                intent.putExtra("com.android.settings.ApplicationPkgName", activity?.packageName ?: pkgName)
            }
        }
        return intent
    }
}
