/*
 * A DialogFragment that builds a centred vertical panel holding a spinner and a message. The style
 * and the first message are stored before the view exists, and onCreateView reads them.
 * updateMessage changes the text live once the view has been created, and before that it only
 * stores the text.
 */
package taldator.student.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a progress message that can be updated while the dialog shows.
 */
public class UploadingDialog extends DialogFragment {

    /** The colours of the message and of the panel behind it. */
    public static class Style {
        final int textColor;
        final int backgroundColor;

        public Style(int textColor, int backgroundColor) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }

        public static Style defaultStyle() {
            // The colour string is ARGB, so its first byte makes the dark panel partly
            // see-through.
            return new Style(Color.WHITE, Color.parseColor("#CC333333"));
        }
    }

    /**
     * Read only in onCreateView, so applyStyle must come before the dialog is shown to take
     * effect.
     */
    private Style style = Style.defaultStyle();
    private String message;
    /**
     * Null until onCreateView, which is why updateMessage checks it.
     */
    private TextView messageTv;

    public void applyStyle(Style style) {
        this.style = style;
    }

    /** The message shown when the dialog opens. */
    public void setMessage(String message) {
        this.message = message;
    }

    public void updateMessage(String message) {
        this.message = message;
        // Before the view exists, the text is only stored, and onCreateView shows it.
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(style.backgroundColor);
        panel.addView(new ProgressBar(getActivity()));
        messageTv = new TextView(getActivity());
        messageTv.setTextColor(style.textColor);
        messageTv.setText(message);
        panel.addView(messageTv);
        return panel;
    }
}
