/*
 * Stand-in for NetEase AVChat's engine settings (com.netease.nimlib.sdk.avchat.model.AVChatParameters): the keys
 * the app sets. With no media engine here to read them, the values are taken and dropped.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    /** A setting's name, typed by its value. */
    public static final class Key<T> {
        private Key() {
        }
    }

    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING = new Key<>();
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY = new Key<>();
    public static final Key<Boolean> KEY_AUDIO_DTX_ENABLE = new Key<>();
    public static final Key<Boolean> KEY_AUDIO_HOWLING_SUPPRESS = new Key<>();
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD = new Key<>();
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD = new Key<>();
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY = new Key<>();
    public static final Key<String> KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = new Key<>();
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = new Key<>();
    public static final Key<String> KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL = new Key<>();
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>();
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>();
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO = new Key<>();

    public void setBoolean(Key<Boolean> key, boolean value) {
    }

    public void setString(Key<String> key, String value) {
    }
}
