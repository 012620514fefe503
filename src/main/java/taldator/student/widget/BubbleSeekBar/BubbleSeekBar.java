/*
 * A SeekBar that installs its own change listener when built and forwards every event to one
 * custom listener, passing the integer progress again as the float value. ConfigBuilder starts
 * from the current maximum and sets a new one on build.
 */
package taldator.student.widget.BubbleSeekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose maximum is set through its config builder and whose listener is told of
 * progress changes and of the start and end of a drag.
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    /**
     * An inner class, so it can read and set the outer bar's maximum.
     */
    public class ConfigBuilder {
        /**
         * The initialiser runs when the builder is created, so an unchanged builder rebuilds the
         * same maximum.
         */
        private float max = getMax();

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            // The float is truncated: 99.9 becomes a maximum of 99.
            setMax((int) max);
        }
    }

    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The forwarder goes through the base setter. If setOnSeekBarChangeListener is called
        // later, it replaces the forwarder and the custom listener stops getting events.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The float argument is the same integer progress widened to float.
                    listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // A drag always starts from touch, so fromUser is passed as true.
                    listener.onStartTrackingTouch(BubbleSeekBar.this, getProgress(), getProgress(), true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(BubbleSeekBar.this, getProgress(), getProgress());
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    /**
     * Only one listener is kept, and null stops the forwarding.
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}
