/*
 * Collects a title, a message, the confirm text and two listeners, then show builds the alert with
 * null button handlers and shows it. After that it replaces each button's click listener. The
 * dialog therefore stays open when a listener runs, unless that listener dismisses it. Buttons
 * with no listener only dismiss.
 */
package taldator.student.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Builds and shows a two-button alert: an optional title, the message, cancel and confirm. Each
 * button hands the dialog and the tapped view to its listener; a button with no listener just
 * dismisses the dialog.
 */
public class AlertDialogBuilder {

    /**
     * The listener gets the dialog, so it can decide whether to dismiss it.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog, View view);
    }

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    /**
     * Default confirm label; the cancel label is fixed in show.
     */
    private String confirmText = "确定";
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;

    /**
     * Protected so subclasses such as ConfirmDialog can add setters while keeping the same show.
     */
    protected AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public static AlertDialogBuilder with(Context context) {
        return new AlertDialogBuilder(context);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public AlertDialogBuilder setOnConfirmListener(OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, null)
                .setNegativeButton("取消", null)
                .create();
        // The dialog must be shown before getButton, because the alert's buttons exist only after
        // show.
        dialog.show();
        bindButton(dialog, AlertDialog.BUTTON_POSITIVE, confirmListener);
        bindButton(dialog, AlertDialog.BUTTON_NEGATIVE, cancelListener);
        return dialog;
    }

    static void bindButton(AlertDialog dialog, int which, OnClickListener listener) {
        // Setting the click listener on the button itself overrides the alert's own click
        // handling, which would otherwise dismiss on every tap.
        dialog.getButton(which).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, v);
            } else {
                dialog.dismiss();
            }
        });
    }
}
