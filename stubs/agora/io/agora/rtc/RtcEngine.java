/*
 * Stand-in for Agora's RTC engine (io.agora.rtc.RtcEngine), which needs native media libraries and Agora's cloud.
 * Joining and leaving a channel tell the event handler of the local user's join and leave, on the main looper; with
 * no cloud, nobody else is ever in the channel. Camera, video, audio and the engine settings have no media engine
 * to act on: those calls are taken and dropped.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** Joins at once as the given uid and answers 0, Agora's code for a call that was taken. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        channel = channelName;
        long start = SystemClock.elapsedRealtime();
        // Here the handler runs on the main looper; Agora calls it on its own thread.
        onMain(() -> handler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - start)));
        return 0;
    }

    /** Leaving when in no channel tells the handler nothing. */
    public void leaveChannel() {
        if (channel != null) {
            channel = null;
            onMain(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
    }

    public void setAudioProfile(int profile, int scenario) {
    }

    public void setChannelProfile(int profile) {
    }

    public void setClientRole(int role) {
    }

    public void enableAudioVolumeIndication(int interval, int smooth) {
    }

    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
    }

    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void muteLocalVideoStream(boolean muted) {
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void setupLocalVideo(VideoCanvas local) {
    }

    public void setupRemoteVideo(VideoCanvas remote) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void setLocalVideoMirrorMode(int mode) {
    }

    public void setParameters(String parameters) {
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
