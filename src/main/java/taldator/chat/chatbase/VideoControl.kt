/*
 * Contract for running the classroom on NetEase AVChat. Renders come back as Views, and video is
 * opened or closed into a large and a small container. onInit supplies the callback, and the other
 * calls join, mute and leave the room.
 */
package taldator.chat.chatbase

import android.view.View
import android.view.ViewGroup

/**
 * The classroom over NetEase AVChat (VideoControlImpl).
 */
interface VideoControl {
    fun getLargeRender(): View
    fun getSmallRender(): View
    /**
     * The callback given here receives the room's events.
     */
    fun onInit(callBack: VideoCallBack)
    fun muteVideoStream(mute: Boolean)
    fun joinRoom()
    fun showStudentGuideView(rootView: ViewGroup)
    fun showTeacherGuideView(root: ViewGroup)
    fun openVideo(lagerRoot: ViewGroup, smallRoot: ViewGroup)
    fun closeVideo(lagerRoot: ViewGroup, smallRoot: ViewGroup)
    fun setEnableSpeak(canSpeak: Boolean)
    fun leaveRoom()
}
