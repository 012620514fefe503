/*
 * Stand-in for NetEase AVChat's engine (com.netease.nimlib.sdk.avchat.AVChatManager), which needs native media
 * libraries and NetEase's cloud. Creating, joining and leaving a room answer their callbacks and tell the state
 * observers of the local side's join and leave, on the main looper; with no cloud, nobody else is ever in the room,
 * so no call, ack, hang-up or timeout event comes: a call placed gets its chat id and is never answered; taking a
 * call (which can only come from a test) establishes it at once. Camera, video, audio and the engine settings have no media
 * engine to act on: those calls are taken and dropped, and a renderer stays a plain SurfaceView.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private long lastChatId = System.currentTimeMillis();

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            stateObservers.add(observer);
        } else {
            stateObservers.remove(observer);
        }
    }

    public void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback) {
        onMain(() -> callback.onSuccess(new AVChatChannelInfo()));
    }

    /** The local side joins at once; 200 is the join code the observers are told, with no recording files. */
    public synchronized void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        AVChatData data = new AVChatData(++lastChatId, type);
        long start = SystemClock.elapsedRealtime();
        onMain(() -> {
            callback.onSuccess(data);
            for (AVChatStateObserver observer : stateObservers) {
                observer.onJoinedChannel(200, "", "", (int) (SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public synchronized void call2(String account, AVChatType type, AVChatCallback<AVChatData> callback) {
        AVChatData data = new AVChatData(++lastChatId, type);
        onMain(() -> callback.onSuccess(data));
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        onMain(() -> {
            callback.onSuccess(null);
            for (AVChatStateObserver observer : stateObservers) {
                observer.onCallEstablished();
            }
        });
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        if (callback != null) {
            onMain(() -> callback.onSuccess(null));
        }
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        onMain(() -> {
            callback.onSuccess(null);
            for (AVChatStateObserver observer : stateObservers) {
                observer.onLeaveChannel();
            }
        });
    }

    public void enableRtc() {
    }

    public void disableRtc() {
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
    }

    public void setParameters(AVChatParameters parameters) {
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
    }

    public void setSpeaker(boolean on) {
    }

    public void setChannelProfile(int profile) {
    }

    public void setVideoQualityStrategy(int strategy) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
    }

    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror,
                                       int scalingType) {
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
    }

    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
