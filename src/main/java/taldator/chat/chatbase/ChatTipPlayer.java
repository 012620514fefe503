/*
 * Plays a one-shot notification sound (teacher join, student join, peer busy) through one shared
 * instance, using a SoundPool on the ring stream. setRingerType picks a raw resource and calls
 * loadSound. loadSound stops any earlier playback, creates the pool and audio manager on first
 * use, registers a ringer-mode receiver, and loads the sound only in normal ringer mode. The
 * load-complete listener then starts playback at the ring stream's volume. A ringer-mode change
 * re-runs setRingerType. stop() ends the stream, unloads the sound and unregisters the receiver.
 */
package taldator.chat.chatbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;

import taldator.app.AppApplication;

import yusi.tv.taldator.R;

/**
 * 音视频提示音管理器
 */
public class ChatTipPlayer {
    private static final String TAG = "AVChatSoundPlayer";

    // 提示音类型
    public enum RingerTypeEnum {
        TEACHER_JOIN, // 老师加入
        STUDENT_JOIN, // 学生加入
        PEER_BUSY; // 对方忙
    }

    // 单例
    private static ChatTipPlayer instance;

    // context
    private Context context;

    // 音频播放
    private SoundPool soundPool;

    // 静音广播
    private RingerModeReceiver ringerReceiver;
    /**
     * Lets stop() unregister only when registered, because Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    // 最后一次的静音模式
    private int lastRingerMode = -1;

    // 提示音系统播放
    private ChatTipPlayer.RingerTypeEnum ringerType; // 提示音类型

    private AudioManager audioManager;
    /**
     * 0 means nothing is loaded or stop() has run since; the load listener checks this to drop
     * late completions.
     */
    private int loadedSoundId; // 加载完成的提示音id
    /**
     * 0 means no stream is playing, so stop() skips SoundPool.stop.
     */
    private int playStreamId; // 播放通路id
    private boolean looping; // 是否循环播放

    /**
     * Creates the instance lazily; the second null check inside the lock keeps two racing callers
     * from each constructing one.
     */
    public static ChatTipPlayer getInstance() {
        if (instance == null) {
            synchronized (ChatTipPlayer.class) {
                if (instance == null) {
                    instance = new ChatTipPlayer();
                }
            }
        }
        return instance;
    }

    public ChatTipPlayer() {
        // init ctx
        this.context = AppApplication.getInstance();

        soundPool = null;
        playStreamId = 0;
        loadedSoundId = 0;
        looping = false;
    }

    // 设置提示音类型
    public synchronized void setRingerType(ChatTipPlayer.RingerTypeEnum type) {
        ringerType = type;
        // A null type makes the switch throw NullPointerException; all three cases set looping to
        // false, so every tip plays once.
        int soundId = 0;
        switch (ringerType) {
            case STUDENT_JOIN:
                soundId = R.raw.chat_student_join;
                looping = false;
                break;
            case TEACHER_JOIN:
                soundId = R.raw.chat_teacher_join;
                looping = false;
                break;
            case PEER_BUSY:
                soundId = R.raw.chat_peer_busy;
                looping = false;
                break;
        }

        if (soundId == 0) {
            return; // 不需要播放铃声
        }

        loadSound(soundId);
    }

    // 终止播放
    public void stop() {
        if (soundPool != null) {
            if (playStreamId != 0) {
                soundPool.stop(playStreamId);
                playStreamId = 0;
            }
            if (loadedSoundId != 0) {
                soundPool.unload(loadedSoundId);
                loadedSoundId = 0;
            }
        }

        if (receiverRegistered) {
            registerRingerReceiver(false);
        }
    }

    // 加载提示音
    private void loadSound(int soundId) {
        initSoundPool();
        // In silent or vibrate mode nothing loads and loadedSoundId stays 0, but the receiver
        // stays registered so a switch back to normal can load and play the sound.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            loadedSoundId = soundPool.load(context, soundId, 1);
        }
    }

    private void initSoundPool() {
        // stop player first
        stop();

        if (soundPool == null) {
            // Allows one stream at a time on the ring stream, so each new tip replaces the last.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            soundPool.setOnLoadCompleteListener(loadListener);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Snapshot used by the receiver to tell a real mode change from a repeated broadcast.
            lastRingerMode = audioManager.getRingerMode();
        }

        registerRingerReceiver(true); // update ringer broadcast
    }

    // 静音广播注册
    private void registerRingerReceiver(boolean register) {
        if (ringerReceiver == null) {
            ringerReceiver = new RingerModeReceiver();
        }

        if (register) {
            receiverRegistered = true;
            IntentFilter soundFilter = new IntentFilter();
            soundFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(ringerReceiver, soundFilter);
        } else {
            context.unregisterReceiver(ringerReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 静音模式广播监听
     */
    private class RingerModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (lastRingerMode != -1) {
                int currentRingerMode = audioManager.getRingerMode();
                // The ringer-mode broadcast is sticky, so it fires as soon as the receiver
                // registers; it then matches lastRingerMode and is ignored.
                if (lastRingerMode != currentRingerMode) {
                    // 触发提示音模式更改(扬声器-静音)
                    if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                        // 触发了静音广播
                        lastRingerMode = audioManager.getRingerMode(); // 保存最后的模式
                        // Re-runs the whole stop, register and load sequence: silent to normal
                        // loads and plays the tip, normal to silent leaves it stopped and
                        // unloaded.
                        setRingerType(ringerType); // 重新设置提示音类型
                    }
                }
            }
        }
    }

    /**
     * 监听音频加载完成
     */
    SoundPool.OnLoadCompleteListener loadListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
            // stop() zeroes loadedSoundId, so a load that finishes after stop() does not start
            // playback.
            if (loadedSoundId == 0) {
                return; // 防止调用stop之后，异步导致加载完成被调用
            }

            // Status 0 means the load succeeded; the ringer mode is checked again because it may
            // have changed while the sound was loading.
            if (status == 0 && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING); // 获取当前的音量
                // Loop -1 repeats forever and 0 plays once; the returned stream id is kept so
                // stop() can end playback.
                playStreamId = soundPool.play(loadedSoundId, currentVolume, currentVolume, 1, looping ? -1 : 0, 1.0F);
            }
        }
    };
}
