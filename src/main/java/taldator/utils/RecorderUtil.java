/*
 * Records microphone audio as AAC in an ADTS stream to one fixed file in the app cache. Every
 * recording goes to the same path, and getFilePath returns it for playback.
 */
package taldator.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file in the cache, for the device check.
 */
public class RecorderUtil {
    private final String filePath = new File(ContextHolder.getContext().getCacheDir(), "device_check.aac").getAbsolutePath();
    private MediaRecorder recorder;

    public void startRecord() {
        // Stopping first releases any recorder that is still running, so only one recorder holds
        // the microphone.
        stopRecord();
        recorder = new MediaRecorder();
        // MediaRecorder needs these setters in this order (source, format, encoder, file) before
        // prepare, or it throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is released and cleared, so a later stopRecord does nothing.
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any audio was taken
            }
            recorder.release();
            recorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
