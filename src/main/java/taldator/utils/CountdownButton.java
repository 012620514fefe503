/*
 * Drives a one-minute CountDownTimer that rewrites the given TextView every second and keeps it
 * disabled during the count. At the end it restores the finish text and the enabled state, then
 * calls the optional listener.
 */
package taldator.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Turns a "send code" text into a 60 second countdown; it can't be tapped until the end, when it
 * shows the finish text again.
 */
public class CountdownButton {
    public interface OnFinishListener {
        void onFinish(View view);
    }

    private static final long TOTAL = 60 * 1000L;
    private final TextView view;
    private final String finishText;
    private OnFinishListener listener;

    public CountdownButton(TextView view, String finishText) {
        this.view = view;
        this.finishText = finishText;
    }

    /**
     * Returns this so the setter can be chained straight into start().
     */
    public CountdownButton setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        view.setEnabled(false);
        new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining millis up to whole seconds, so 59001 ms shows "60s" and 1
                // ms shows "1s".
                view.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The text and enabled state are restored before the listener runs, so the
                // listener sees the button ready again.
                view.setText(finishText);
                view.setEnabled(true);
                if (listener != null) {
                    listener.onFinish(view);
                }
            }
        }.start();
    }
}
