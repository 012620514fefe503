/*
 * Stand-in for Agora's engine constants (io.agora.rtc.Constants): the ones the app sets.
 */
package io.agora.rtc;

public final class Constants {
    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    private Constants() {
    }
}
