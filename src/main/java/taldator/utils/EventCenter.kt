/*
 * Groups small event types that carry call chat data, refresh and dialog-hiding signals, network
 * quality with a self flag, and audio and video file paths.
 */
package taldator.utils

import com.netease.nimlib.sdk.avchat.model.AVChatData

class EventCenter {
    class ChatInCallEvent(var mChatData: AVChatData?)
    class HhdRefreshEvent
    class HideBackDialog
    class NetWorkStateEvent(var isSelf: Boolean, var quality: Int)
    class VideoInfo(var audioFile: String, var videoFile: String)
}
