package taldator.student.utils;

import android.content.Context;

import taldator.utils.SpannableBuilder;

/**
 * The confirm / cancel alert with a coloured message and no title.
 */
public class ConfirmDialog extends AlertDialogBuilder {

    private ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    /**
     * Colours the whole message. There is still no title unless setTitle is called.
     */
    public ConfirmDialog setMessage(String message, int color) {
        setMessage(SpannableBuilder.from(message).setForegroundColor(color).create());
        return this;
    }
}
