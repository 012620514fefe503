/*
 * A DialogFragment that walks the user through a four-stage device check: an intro, a microphone
 * record-and-playback test, a front-camera preview test and a network quality probe. Each click
 * handler moves between panels through showStep and the inner showVoiceStep and showCameraStep,
 * which hide every sibling panel and then show one. The recording and camera stages first request
 * their runtime permission with AndPermission and advance only once it is granted. The fields
 * camera, recorderUtil, isRecording and isNetChecked carry state between handlers. The dialog
 * cannot be cancelled, so on the network stage it is left only through the handlers that check
 * isNetChecked.
 */
package taldator.student.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.Toast

import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback
import com.netease.nimlib.sdk.avchat.AVChatNetDetector
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.device_check_new_view.*


import taldator.ui.widget.LiveCameraView
import taldator.utils.MediaUtil
import taldator.utils.RecorderUtil

import yusi.tv.taldator.R

class DeviceCheckNewDialog : DialogFragment() {

    /**
     * Set by initCamera and reset to null by stopCameraPreview, so a non-null value means a camera
     * that still has to be released.
     */
    private var camera: android.hardware.Camera? = null

    /**
     * Passed to Camera.open, so the preview test always uses the front-facing camera.
     */
    private var cameraId = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT

    /**
     * A single recorder for the dialog's lifetime; playRecordVoice reads its getFilePath, so
     * playback plays what this instance last recorded.
     */
    private val recorderUtil = RecorderUtil()
    private var isNetChecked = false
    private var isRecording = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogLayout = inflater.inflate(R.layout.device_check_new_view, null, false)
        // Uses the dialog already built by onCreateDialog, which runs before onCreateView, and
        // must come before the layout becomes the window's content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialogLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On the network stage the button waits for a detection result; on every other stage it
        // closes at once.
        close_btn.setOnClickListener {
            if (step_wifi_test.visibility == View.VISIBLE) {
                if (isNetChecked) {
                    closeDialog()
                }
            } else {
                closeDialog()
            }
        }
        showStep(step_start)
        start_check_tv.setOnClickListener {
            showStep(step_record)
        }
        // The voice stage opens on the record button, so entering step_record shows it ready to
        // record.
        showVoiceStep(start_record_tv)

        start_record_tv.setOnClickListener {
            val drawable = (iv_icon_record.drawable as AnimationDrawable)

            // The same button stops the recording while one is in progress and starts one
            // otherwise.
            if (isRecording) {
                recorderUtil.stopRecord()
                isRecording = false
                start_record_tv.text = "开始录音"
                if (drawable.isRunning) {
                    drawable.stop()
                    // Resets the animation to its first frame so the icon does not stay frozen
                    // mid-frame.
                    drawable.selectDrawable(0)
                }
                // Showing play_voice_layout calls playRecordVoice, so stopping a recording plays
                // it back straight away.
                showVoiceStep(play_voice_layout)
            } else {
                // Recording starts only inside onGranted, so isRecording and the button text change
                // only after RECORD_AUDIO is granted. On denial the button state stays as it was.
                AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                        .onGranted(Action<List<String>> { _ ->
                            recorderUtil.startRecord()
                            isRecording = true
                            start_record_tv.text = "停止录音"
                            if (!drawable.isRunning) {
                                drawable.start()
                            }
                        }
                        )
                        .onDenied(Action<List<String>> { _ ->
                            Toast.makeText(context, "请打开录音权限", Toast.LENGTH_SHORT).show()
                        }
                        ).start()
            }
        }
        // playRecordVoice stops any current playback first, so replay restarts from the beginning.
        replay_voice.setOnClickListener {
            playRecordVoice()
        }
        // Playback is stopped before the verdict panel is shown, whichever answer the user gives.
        play_has_voice.setOnClickListener {
            stopRecordVoice()
            showVoiceStep(play_voice_pass_next)
        }
        play_no_voice.setOnClickListener {
            stopRecordVoice()
            showVoiceStep(play_voice_setting_layout)
        }
        play_record_setting.setOnClickListener {
            startActivity(getAppDetailSettingIntent())
        }
        // showVoiceStep resets the button text and description, letting the user record again.
        play_record_retry.setOnClickListener {

            showVoiceStep(start_record_tv)
        }
        // The camera stage is entered only after CAMERA is granted; on denial the user stays on
        // the voice pass panel.
        play_voice_pass_next.setOnClickListener {
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                    .onGranted(Action<List<String>> { _ ->
                        showStep(step_camera_test)
                        showCameraStep(play_camera_layout)
                    }).onDenied(Action<List<String>> { _ ->
                Toast.makeText(activity, "请打开相机权限", Toast.LENGTH_SHORT).show()
            }
            ).start()
        }
        // The camera is released as soon as the user gives a verdict, before the result panel is
        // shown.
        camera_has_video.setOnClickListener {
            stopCameraPreview()
            showCameraStep(camera_pass_next)
        }
        camera_no_video.setOnClickListener {
            stopCameraPreview()
            showCameraStep(play_camera_setting_layout)
        }
        camera_test_setting.setOnClickListener {
            startActivity(getAppDetailSettingIntent())
        }
        // Releasing first matters: showCameraStep(play_camera_layout) opens the camera again, and
        // Camera.open throws while this dialog still holds it.
        camera_test_retry.setOnClickListener {
            stopCameraPreview()
            showCameraStep(play_camera_layout)
        }
        // Leaving the camera stage releases the camera before network detection starts.
        camera_pass_next.setOnClickListener {
            stopCameraPreview()
            showStep(step_wifi_test)
        }

        finish_device_test.setOnClickListener {
            if (isNetChecked) {
                closeDialog()
            }
        }
    }

    private fun netDetectForNrtc() {
        // The callback reports loss rates and round-trip times; only lossRate, rttMin and rttMax
        // feed the score.
        AVChatNetDetector.startNetDetect(4, object : AVChatNetDetectCallback {
            override fun onDetectResult(netDetectId: String, code: Int, lossRate: Int, upLoss: Int, downLoss: Int, rttMin: Int, rttMax: Int, tag: String) {
                // The callback can arrive after the view is gone, when the synthetic views are
                // null. In that case it returns before touching any text, the animation or
                // isNetChecked, whatever the code.
                if (tv_net_desc == null || iv_net_icon == null) {
                    return
                }
                // Any code other than 200 shows the detection-error text instead of a quality
                // band.
                if (code == 200) {
                    // weighted score of loss and round-trip times, lower is better
                    var netFactor = 0.0
                    // Each term divides in floating point, so the score is not cut to whole steps.
                    // For example, lossRate 30, rttMin 500 and rttMax 320 give 0.5*1.5 +
                    // 0.25*0.42 + 0.25*2.13 = 1.39, which falls in the last band.
                    netFactor += 0.5 * (lossRate / 20.0)
                    netFactor += 0.25 * (rttMin / 1200.0)
                    netFactor += 0.25 * (rttMax / 150.0)
                    // The bands sit at 0.2625, 0.55 and 1.0. For example, lossRate 0, rttMin 0 and
                    // rttMax 30 give 0.25*0.2 = 0.05, the first band; lossRate 10 alone gives
                    // 0.25, still the first. A value of exactly 0.2625 is caught here before the
                    // second range, which also includes it.
                    if (netFactor <= 0.5 * 0.525) {
                        tv_net_desc.text = "网络状况非常好，音视频通话流畅"
                    } else if (netFactor in (0.5 * 0.525)..1.1 * 0.5) {
                        tv_net_desc.text = "网络状况好，音视频通话偶有卡顿"
                    } else if (1.1 * 0.5 < netFactor && netFactor <= 2.0 * 0.5) {
                        tv_net_desc.text = "网络状况差，音频通话流畅"
                    } else if (netFactor > 2.0 * 0.5) {
                        tv_net_desc.text = "网络状况非常差，音频通话偶有卡顿"
                    }
                } else {
                    tv_net_desc.text = "网络检测异常"
                }
                // Stops the rotation that showStep started on iv_net_icon when it entered the
                // network stage.
                iv_net_icon.clearAnimation()
                // isNetChecked becomes true only here, once a detection result arrives. The close
                // button on the network step and finish_device_test both do nothing until then, so
                // the dialog cannot be left while detection is still running.
                isNetChecked = true
                finish_device_test.isEnabled = true
                finish_device_test.text = "完成检测"
            }
        })
    }


    /**
     * stopCameraPreview and stopRecordVoice do nothing harmful when nothing is open, so this works
     * from any stage.
     */
    private fun closeDialog() {
        // Releases the camera, the microphone and the playback before dismissing so none is left
        // open after the dialog goes away.
        stopCameraPreview()
        recorderUtil.stopRecord()
        stopRecordVoice()
        dismiss()
    }

    /**
     * The completed position passed to step_view_label runs from 0 to 3, one per stage. Entering
     * step_wifi_test also disables the finish button and starts a new detection each time, so its
     * result later re-enables the button.
     */
    private fun showStep(v: View) {
        step_start.visibility = View.GONE
        step_record.visibility = View.GONE
        step_camera_test.visibility = View.GONE
        step_wifi_test.visibility = View.GONE
        when (v) {
            step_start -> {
                step_start.visibility = View.VISIBLE
                step_view_label.setCompletedPosition(0)
                step_view_label.drawView()
            }
            step_record -> {
                step_record.visibility = View.VISIBLE
                step_view_label.setCompletedPosition(1)
                step_view_label.drawView()
            }
            step_camera_test -> {
                step_camera_test.visibility = View.VISIBLE
                step_view_label.setCompletedPosition(2)
                step_view_label.drawView()
            }
            step_wifi_test -> {
                step_wifi_test.visibility = View.VISIBLE
                step_view_label.setCompletedPosition(3)
                step_view_label.setBarColorIndicator(step_view_label.progressColorIndicator)
                step_view_label.drawView()
                finish_device_test.text = "正在检查"
                finish_device_test.isEnabled = false
                val rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_net) as RotateAnimation
                iv_net_icon.startAnimation(rotateAnimation)
                netDetectForNrtc()
            }
        }
    }

    /**
     * Each sub-step also sets voice_desc_tv. Only the play_voice_layout branch has a side effect:
     * it starts playback.
     */
    private fun showVoiceStep(v: View) {
        start_record_tv.visibility = View.GONE
        play_voice_layout.visibility = View.GONE
        play_voice_setting_layout.visibility = View.GONE
        play_voice_pass_next.visibility = View.GONE
        when (v) {
            start_record_tv -> {
                start_record_tv.visibility = View.VISIBLE
                start_record_tv.text = "开始录音"
                voice_desc_tv.setText(R.string.str_device_check_record_desc)

            }
            play_voice_layout -> {
                play_voice_layout.visibility = View.VISIBLE
                voice_desc_tv.setText(R.string.str_device_check_play_voice)
                playRecordVoice()
            }
            play_voice_setting_layout -> {
                play_voice_setting_layout.visibility = View.VISIBLE
                voice_desc_tv.setText(R.string.str_device_check_play_nopass)
            }
            play_voice_pass_next -> {
                play_voice_pass_next.visibility = View.VISIBLE
                voice_desc_tv.setText(R.string.str_device_check_play_pass)
            }

        }
    }

    /**
     * camera_root_view is visible only while previewing, and camera_pass_test only on the two
     * verdict panels. Only the play_camera_layout branch opens the camera.
     */
    private fun showCameraStep(v: View) {
        camera_root_view.visibility = View.GONE
        camera_pass_test.visibility = View.GONE
        play_camera_layout.visibility = View.GONE
        play_camera_setting_layout.visibility = View.GONE
        camera_pass_next.visibility = View.GONE
        when (v) {
            play_camera_layout -> {
                play_camera_layout.visibility = View.VISIBLE
                camera_root_view.visibility = View.VISIBLE
                startCameraPreview()
            }
            play_camera_setting_layout -> {
                play_camera_setting_layout.visibility = View.VISIBLE
                camera_pass_test.visibility = View.VISIBLE
                camera_desc_tv.setText(R.string.str_device_check_camera_nopass)
            }

            camera_pass_next -> {
                camera_pass_next.visibility = View.VISIBLE
                camera_pass_test.visibility = View.VISIBLE
                camera_desc_tv.setText(R.string.str_device_check_camera_pass)
            }
        }
    }

    /**
     * A new LiveCameraView is added on every call; stopCameraPreview clears camera_root_view, so
     * one preview view exists at a time when calls alternate.
     */
    private fun startCameraPreview() {
        initCamera()
        val liveCameraView = LiveCameraView(context, null, 0)
        liveCameraView.setCamera(camera)
        camera_root_view.addView(liveCameraView)
    }


    /**
     * The container is cleared even when no camera is open, so a leftover preview view is removed
     * too.
     */
    private fun stopCameraPreview() {
        if (camera != null) {
            camera?.stopPreview()
            camera?.release()
            camera = null
        }
        camera_root_view.removeAllViews()
    }


    /**
     * Camera.open throws RuntimeException when the camera cannot be opened, for example while
     * another client holds it; that case returns false and leaves camera as it was.
     */
    @SuppressLint("NewApi")
    private fun initCamera(): Boolean {
        try {
            camera = android.hardware.Camera.open(cameraId)
        } catch (e: RuntimeException) {
            return false
        }
        return camera != null
    }


    /**
     * Stopping first keeps two playbacks from overlapping when replay is pressed while audio is
     * still playing.
     */
    private fun playRecordVoice() {
        stopRecordVoice()
        MediaUtil.getInstance().play(recorderUtil.getFilePath())
    }

    private fun stopRecordVoice() {
        MediaUtil.getInstance().stop()
    }

    /**
     * Passes straight through to the DialogFragment implementation.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
    }

    /**
     * Together with the key listener below, these settings leave the dialog's own buttons as the
     * only way out.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // swallow the back key so the check can't be skipped
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK })
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds an intent to this app's system settings page so the user can grant a denied
     * permission there. FLAG_ACTIVITY_NEW_TASK lets it start from any context.
     */
    private fun getAppDetailSettingIntent(): Intent {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Because GINGERBREAD follows FROYO, the two branches between them cover every SDK level:
        // the standard app-details action is used from GINGERBREAD on, and the older
        // InstalledAppDetails component on FROYO and below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", activity?.packageName, null)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", activity?.packageName)
        }
        return intent
    }

}
