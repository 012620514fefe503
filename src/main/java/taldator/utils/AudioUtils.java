package taldator.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio output state.
 */
public final class AudioUtils {
    private AudioUtils() {
    }

    /**
     * 1 for a wired headset, 2 for a Bluetooth one, -1 for none.
     */
    public static int getHeadsetState() {
        // Needs ContextHolder.init() to have run; before that getContext() is null.
        AudioManager manager = (AudioManager) ContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager.isWiredHeadsetOn()) {
            return 1;
        }
        // A wired headset wins when both are connected.
        if (manager.isBluetoothA2dpOn() || manager.isBluetoothScoOn()) {
            return 2;
        }
        return -1;
    }
}
