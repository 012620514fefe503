/*
 * Stand-in for ijkplayer's exo player (tv.danmaku.ijk.media.exo), which the registry does not serve; written from
 * the app's calls. Plays through android.media.MediaPlayer, and takes calls the way the app makes them in any
 * state: start and seekTo before the source is prepared wait for it, and the other calls do nothing until then.
 */
package tv.danmaku.ijk.media.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExoMediaPlayer implements IMediaPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long seekWhenPrepared = -1;

    public IjkExoMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (seekWhenPrepared >= 0) {
                player.seekTo((int) seekWhenPrepared);
                seekWhenPrepared = -1;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
            if (startWhenPrepared && !player.isPlaying()) {
                player.start();
            }
            startWhenPrepared = false;
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return onErrorListener != null && onErrorListener.onError(this, what, extra);
        });
    }

    /** A path or URL; a source that can't be opened is reported to the OnErrorListener. */
    @Override
    public void setDataSource(String path) {
        // Unlike ijkplayer's IMediaPlayer, whose setDataSource declares IOException and other
        // exceptions for the caller to catch, this stub never throws from here.
        try {
            player.setDataSource(context, Uri.parse(path));
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void prepareAsync() {
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (prepared) {
            player.pause();
        }
    }

    /** Stops playing; the source must be set and prepared again to play. */
    @Override
    public void stop() {
        startWhenPrepared = false;
        if (prepared) {
            prepared = false;
            player.stop();
        }
    }

    @Override
    public void reset() {
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = -1;
        player.reset();
    }

    @Override
    public void seekTo(long msec) {
        if (prepared) {
            player.seekTo((int) msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
