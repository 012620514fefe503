/*
 * Builds one AVChatParameters object for the NetEase Yunxin audio/video call from fixed private
 * settings. Switches such as rotation, audio quality, DTX, howling suppression, server recording
 * and proximity are written as booleans. The echo cancelling, noise suppression and gain control
 * modes are stored as ints and translated into string values. Every setting is a val, so each call
 * to buildAVChatParameters produces the same configuration. Only the channel profile is exposed
 * separately, through its getter.
 */
package taldator.chat.avchat

import com.netease.nimlib.sdk.avchat.model.AVChatParameters

/**
 * 可以通过这里的配置进行初始化网易云信音视频的功能
 */
object AvChatConfig {

    /**
     * 录制
     */
    private val serverRecordAudio          = true
    /**
     * Both server recording flags are true, so audio and video recording are requested together.
     */
    private val serverRecordVideo          = true
    /**
     * 视频通过重力感应旋转
     */
    private val videoAutoRotate            = false

    /**
     * Audio high quality is on, while DTX and howling suppression are off. All three are passed to
     * setBoolean unchanged.
     */
    private val audioHighQuality           = true
    private val audioDtx                   = false
    private val audioHowlingSuppress       = false

    /**
     * 当前频道配置
     */
    private val currentAVChatChannelProfile: Int = 0

    /**
     * Always returns 0, and buildAVChatParameters never reads this value.
     */
    fun getCurrentAVChatChannelProfile(): Int {
        return currentAVChatChannelProfile
    }


    /**
     * AEC，回声消除
     */
    private val audioEffectAecMode: Int = 1// 0=disable, 1=SDK builtin priority, 2=Platform builtin priority

    /**
     * NS
     */
    private val audioEffectNsMode: Int = 1// 0=disable, 1=SDK builtin priority, 2=Platform builtin priority


    /**
     * AGC
     */
    private val audioEffectAgcMode: Int = 0// 0=disable, 1=SDK builtin priority, 2=Platform builtin priority

    /**
     * 音视频距离传感器自动开关
     */
    private val autoCallProximity          = false


    /**
     * Creates a new instance on each call, so callers can change the result without affecting
     * later calls.
     */
    fun buildAVChatParameters(): AVChatParameters {
        val parameters = AVChatParameters()
        //设置视频旋转模式
        parameters.setBoolean(
                AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING,
                videoAutoRotate
        )

        //设置音频高清
        parameters.setBoolean(
                AVChatParameters.KEY_AUDIO_HIGH_QUALITY,
                audioHighQuality
        )

        //设置是否开启Dtx
        parameters.setBoolean(
                AVChatParameters.KEY_AUDIO_DTX_ENABLE,
                audioDtx
        )

        //设置是否收端啸叫抑制
        parameters.setBoolean(
                AVChatParameters.KEY_AUDIO_HOWLING_SUPPRESS,
                audioHowlingSuppress
        )

        //录制相关设置
        parameters.setBoolean(
                AVChatParameters.KEY_SERVER_AUDIO_RECORD,
                serverRecordAudio
        )
        parameters.setBoolean(
                AVChatParameters.KEY_SERVER_VIDEO_RECORD,
                serverRecordVideo
        )
        //设置视音频传感器是否根据距离自动开启
        parameters.setBoolean(
                AVChatParameters.KEY_AUDIO_CALL_PROXIMITY,
                autoCallProximity
        )

        //设置音频特效
        when (audioEffectAecMode) {
            // The int mode selects a string value: 0 disables the effect, 1 gives SDK built-in
            // priority and 2 gives platform built-in priority. A value outside 0..2 matches no
            // branch and leaves the key unset. With the current value 1, echo cancelling gets SDK
            // built-in priority.
            0 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER,
                    "audio_effect_mode_disable"
            )
            1 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER,
                    "audio_effect_mode_sdk_builtin_priority"
            )
            2 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER,
                    "audio_effect_mode_platform_builtin_priority"
            )
        }

        // Noise suppression uses the same mapping, and its current mode 1 selects the SDK built-in
        // priority string.
        when (audioEffectNsMode) {
            0 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_disable"
            )
            1 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_sdk_builtin_priority"
            )
            2 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority"
            )
        }

        when (audioEffectAgcMode) {
            // AGC mode 0 writes the disable string, so gain control is switched off explicitly
            // rather than left at the SDK default.
            0 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL, "audio_effect_mode_disable"
            )
            1 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL, "audio_effect_mode_sdk_builtin_priority"
            )
            2 -> parameters.setString(
                    AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL, "audio_effect_mode_platform_builtin_priority"
            )
        }
        return parameters
    }
}
