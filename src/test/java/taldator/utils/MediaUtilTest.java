/*
 * Tests MediaUtil.getInstance() against Robolectric's shadow MediaPlayer, which plays only paths
 * registered with a duration and fails on paths registered with an exception. The @Before method
 * registers the tracks and creates a player through loadDuration only when getPlayer returns none.
 * It also sets the shadow's invalid-state behaviour to EMULATE, so a call made in the wrong state
 * moves the player to ERROR, the state the tests assert against. Pending player events are
 * delivered by idling the main looper.
 */
package taldator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The app's shared audio player, on tracks the host's player knows; a call in a wrong state gives an error, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilTest {
    private static final String TRACK = "/sdcard/track1.mp3";
    private static final String OTHER = "/sdcard/track2.mp3";
    private static final String MISSING = "/sdcard/missing.mp3";
    private final MediaUtil media = MediaUtil.getInstance();

    @Before
    public void tracks() {
        // Each MediaInfo gives a duration in milliseconds (60 s for TRACK, 30 s for OTHER) and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new MediaInfo(60_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OTHER), new MediaInfo(30_000, 0));
        // Setting MISSING as the data source throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MISSING), new IOException("no such file"));
        if (media.getPlayer() == null) {
            media.loadDuration(TRACK);
        }
        shadowOf(media.getPlayer()).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
    }

    private State state() {
        return shadowOf(media.getPlayer()).getState();
    }

    private static void idle() {
        // Runs what is queued on the main looper, where the shadow player delivers pending events
        // such as a finished seek.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTrackThatFailedToLoadIsLoadedAgainAndNotResumed() {
        media.play(MISSING);
        // Resuming after a failed load must open the path again rather than call start() on an
        // unprepared player, which would put it in ERROR.
        media.playOrResume(MISSING);
        assertNotEquals(State.ERROR, state());
        media.playAtPosition(MISSING, 0);
        media.playAtPosition(MISSING, 0);
        assertNotEquals(State.ERROR, state());
    }

    @Test
    public void aStoppedTrackPlaysAgain() {
        media.play(TRACK);
        // After stop() a MediaPlayer must be prepared again, so playOrResume has to start from the
        // path instead of resuming.
        media.stop();
        media.playOrResume(TRACK);
        assertTrue(media.isPlaying());
    }

    @Test
    public void aPositionIsSeekedInItsOwnTrackOnce() {
        media.play(OTHER);
        media.playAtPosition(TRACK, 20_000);
        idle();
        assertEquals(20_000, media.getCurrentPosition());
        // Playing OTHER afterwards must start at 0, so the 20_000 position stays with TRACK and is
        // used only once.
        media.play(OTHER);
        idle();
        assertEquals(0, media.getCurrentPosition());

        // seekTo names TRACK while OTHER is loaded, so it must load TRACK and start it at 5_000
        // without reaching ERROR.
        media.seekTo(5_000, TRACK);
        assertNotEquals(State.ERROR, state());
        idle();
        assertTrue(media.isPlaying());
        assertEquals(5_000, media.getCurrentPosition());
    }

    @Test
    public void loadDurationReleasesTheOldPlayerAndKeepsTheCompletionListener() {
        int[] completed = new int[1];
        media.setCompletionCallback(() -> completed[0]++);
        MediaPlayer old = media.getPlayer();
        // loadDuration opens OTHER in a new player and returns the 30-second duration registered
        // for it, while the previous player is released, which its shadow shows as END.
        assertEquals(30_000, media.loadDuration(OTHER));
        assertEquals(State.END, shadowOf(old).getState());
        // Firing completion on the new player reaches the callback set before the swap, exactly
        // once.
        shadowOf(media.getPlayer()).invokeCompletionListener();
        assertEquals(1, completed[0]);
    }

    @Test
    public void aPathThatCannotBeOpenedKeepsThePlayerAndAReleasedOneIsNotPlayed() {
        MediaPlayer old = media.getPlayer();
        // An IOException on opening gives -1, and the current player stays in place.
        assertEquals(-1, media.loadDuration(MISSING));
        assertSame(old, media.getPlayer());

        media.release();
        media.play(TRACK);
        media.playAtPosition(TRACK, 0);
        // After release, play and playAtPosition create no new player.
        assertNull(media.getPlayer());
        media.loadDuration(TRACK);
    }
}
