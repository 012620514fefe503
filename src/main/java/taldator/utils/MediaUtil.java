package taldator.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import taldator.app.AppApplication;

public class MediaUtil {

    /**
     * 当前播放音频文件时的 url 路径
     **/
    private String currentPath;


    public String getCurrentPath() {
        return currentPath;
    }

    private static final String TAG = "MediaUtil";
    /**
     * One shared player for the whole app; state such as currentPath is shared by every caller.
     */
    private static MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;
    private CompletionCallback completionCallback;

    private MediaUtil() {
        player = new MediaPlayer();
    }

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * The listener is attached at once to the current player; loadDuration attaches it again to
     * the player it makes.
     */
    public void setCompletionCallback(final CompletionCallback callback) {
        if (this.player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    callback.onPlaybackCompleted();
                }
            });
        }
        this.completionCallback = callback;
    }

    public void play(String path) {
        if (path == null || player == null) return;
        currentPath = path;
        try {
            if (completionCallback != null) {
                // The callback is fired before switching tracks, so the previous track is reported
                // finished even if it stopped early.
                completionCallback.onPlaybackCompleted();
            }
            player.reset();
            // A listener left by playAtPosition would seek this track to that call's position.
            player.setOnPreparedListener(null);
            player.setDataSource(path);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Blocking prepare; an IOException is only logged and leaves the player reset with no
            // source, and no current path, so a later call loads it again.
            player.prepare();
            player.start();
        } catch (IOException e) {
            currentPath = null;
            Log.e(TAG, "play error:" + e);
        }
    }

    public void playAtPosition(String mediaPath, int position) {
        if (player == null) return;
        // Same path resumes without seeking, so position is ignored here.
        if (TextUtils.equals(mediaPath, currentPath)) {
            player.start();
            Log.w("way", "start  mediaPath:" + currentPath);
        } else {
            currentPath = mediaPath;
            try {
                player.reset();
                player.setDataSource(mediaPath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepareAsync();
                // The listener is set after prepareAsync; playback starts first and then seeks to
                // position.
                player.setOnPreparedListener(mp -> {
                    mp.start();
                    mp.seekTo(position);
                    Log.w("way", "start position:" + position);
                });
            } catch (IOException e) {
                currentPath = null;
                e.printStackTrace();
            }

        }
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public void seekTo(int msec, String url) {
        if (player == null) return;
        // 更改音频的播放进度
        if (!TextUtils.equals(currentPath, url)) {
            // The new track is still preparing; its prepared listener seeks to msec.
            playAtPosition(url, msec);
            return;
        }
        player.seekTo(msec);
        // Playback restarts once each seek completes.
        player.setOnSeekCompleteListener(
            mp -> mp.start()
        );

        Log.e("way", "seekTo-->msec:" + msec + "  url:" + url + "  duration:" + player.getDuration());
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            Log.w("way", "pause");
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void playOrResume(String mediaPath) {
        if (player != null) {
            if (TextUtils.equals(currentPath, mediaPath)) {
                if (!player.isPlaying()) {
                    player.start();
                }
            } else {
                play(mediaPath);

            }
        }
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
            // A stopped player must be prepared again, so the track is loaded anew next time.
            currentPath = null;
        }
    }

    public int getDuration() {
        // -1 means no player; 0 comes from getCurrentPosition in the same case.
        return player != null ? player.getDuration() : -1;
    }

    /**
     * After release the player is null and most methods become no-ops until loadDuration creates a
     * new one.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public long loadDuration(String path) {
        // Replaces the shared player, releasing the old one; the new one holds path and gets the
        // completion listener. A path that cannot be opened keeps the old player and gives -1.
        MediaPlayer loaded = MediaPlayer.create(AppApplication.getInstance(), Uri.parse(path));
        if (loaded == null) return -1;
        if (player != null) player.release();
        player = loaded;
        currentPath = path;
        if (completionCallback != null) setCompletionCallback(completionCallback);
        return player.getDuration();
    }

    public interface CompletionCallback {
        void onPlaybackCompleted();
    }
}
