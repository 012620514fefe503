/*
 * Wraps one shared IjkExoMediaPlayer, built with the application context, and remembers which
 * media path it last loaded. play, playAtPosition, playOrResume and seekTo compare the requested
 * path with that stored path. On a match they resume the existing player. Otherwise they reset it,
 * set the new source, prepare it asynchronously and start playback in the prepared callback. The
 * completion listener reaches the player's completion event and is also called directly by play
 * before it switches sources. Most other methods check for a null player and otherwise pass the
 * call straight through.
 */
package taldator.student.utils;

import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import taldator.student.App;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerHelper {
    private static final String TAG = "MediaUtil";
    /**
     * Created when the class loads, so the player is built once and every getInstance caller
     * shares it.
     */
    private static MediaPlayerHelper INSTANCE = new MediaPlayerHelper();
    private IjkExoMediaPlayer player;
    private CompletionListener completionListener;
    /**
     * Source last handed to the player; the play methods compare against it to choose between
     * resuming and reloading.
     */
    private String mediaPath;

    public String getMediaPath() {
        return mediaPath;
    }

    private MediaPlayerHelper() {
        this.player = new IjkExoMediaPlayer(App.getApp());
    }

    public static MediaPlayerHelper getInstance() {
        return INSTANCE;
    }

    public IjkExoMediaPlayer getPlayer() {
        return player;
    }

    public void setCompletionListener(final CompletionListener completionListener) {
        if (player != null) {
            // The callback reads the parameter rather than the field, so the player keeps calling
            // the listener passed in this call.
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            });
        }
        this.completionListener = completionListener;
    }

    public void play(String mediaPath) {
        this.mediaPath = mediaPath;
        // Tells the listener the previous item has ended before its source is replaced, even when
        // it was cut off rather than finished.
        if (completionListener != null) {
            completionListener.onCompletion();
        }
        // reset returns the player to idle, so it can take a new data source.
        player.reset();
        player.setDataSource(mediaPath);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Preparation runs in the background; playback begins in the prepared callback, not on
        // this line.
        player.prepareAsync();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
            }
        });
    }


    public void playAtPosition(String mediaPath, int position) {
        // On the same path only playback resumes and position is ignored. For example,
        // playAtPosition(p, 5000) on the loaded p continues from where it paused, not from 5000.
        if (TextUtils.equals(mediaPath, this.mediaPath)) {
            if (!player.isPlaying()) {
                player.start();
            }
            Log.w("way", "start  mediaPath:" + this.mediaPath);
        } else {
            this.mediaPath = mediaPath;
            player.reset();
            player.setDataSource(mediaPath);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
            player.setOnPreparedListener(mp -> {
                mp.start();
                // The seek runs once the source is prepared and playing; position is in
                // milliseconds.
                mp.seekTo(position);
                Log.w("way", "start position:" + position);
            });

        }
    }

    public boolean isPlaying() {
        return (player != null && player.isPlaying());
    }

    public void seekTo(int msec, String mediaPath) {
        if (player != null) {
            // A different path is loaded first through playAtPosition, which also seeks once
            // preparation completes.
            if (!TextUtils.equals(this.mediaPath, mediaPath)) {
                playAtPosition(mediaPath, msec);
            }
            player.seekTo(msec);
            player.start();
            Log.e("way", "seekTo-->msec:" + msec + "  url:" + mediaPath + "  duration:" + player.getDuration());
        }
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
            if (TextUtils.equals(this.mediaPath, mediaPath)) {
                if (!player.isPlaying()) {
                    player.start();
                }
            } else {
                play(mediaPath);
            }
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public long getDuration() {
        // -1 stands for "no player".
        return (player != null) ? player.getDuration() : -1;
    }

    public void reset() {
        if (player != null) {
            // With the stored path cleared, a later request for the old path reloads it instead of
            // resuming the stopped player.
            this.mediaPath = "";
            player.stop();
        }
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
