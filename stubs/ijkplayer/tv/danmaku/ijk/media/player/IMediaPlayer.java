/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media), which the registry does not serve; written from the app's calls.
 * The player interface, with the listeners the app sets.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    /**
     * ijkplayer's version throws IOException; this stub declares no exceptions.
     */
    void setDataSource(String path);

    void setAudioStreamType(int streamType);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
