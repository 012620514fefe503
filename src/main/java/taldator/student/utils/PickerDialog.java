/*
 * Shared base of the picker dialogs. The type parameter T is the concrete subclass, so every
 * setter returns it and chains keep the subclass's own methods. show asks the subclass for a fresh
 * picker view, applies the text style to every text view inside it, and adds an optional custom
 * title. It then builds and shows the alert, and afterwards colours the buttons and replaces their
 * click handling. Listeners receive the subclass instance, so they can read the picked value
 * through its getters. Setters should be called before show, because show reads the fields once.
 */
package taldator.student.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * What DatePickerHelper and OptionPickerDialog share: an alert holding a picker view, with a
 * title, cancel and confirm buttons whose listeners get the dialog, the helper (to read the
 * picked value) and the tapped button. Styles are (typeface style, text size in sp); colours
 * are (colour, typeface style); 0 keeps the default.
 */
public abstract class PickerDialog<T extends PickerDialog<T>> {

    /**
     * P is the concrete picker type, so a listener reads the value without a cast.
     */
    public interface Listener<P> {
        void onClick(DialogInterface dialog, P picker, View view);
    }

    protected final Context context;
    private String title;
    private String confirmText = "确定";
    private String cancelText = "取消";
    /**
     * Zero values give style 0, which is Typeface.NORMAL, and a size of 0 leaves the default text
     * size.
     */
    private int textStyle, textSize, titleStyle, titleSize;
    /**
     * A colour of 0 leaves the button's default text colour; styles still apply.
     */
    private int confirmColor, confirmStyle, cancelColor, cancelStyle;
    private Listener<T> confirmListener;
    private Listener<T> cancelListener;
    private DialogInterface.OnShowListener showListener;

    PickerDialog(Context context) {
        this.context = context;
    }

    protected abstract View createPicker();

    /**
     * The unchecked cast holds when each subclass passes its own type as T, as DatePickerHelper
     * and OptionPickerDialog do.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setTitleStyle(int style, int size) {
        titleStyle = style;
        titleSize = size;
        return self();
    }

    public T setTextStyle(int style, int size) {
        textStyle = style;
        textSize = size;
        return self();
    }

    public T setConfirmText(String text) {
        confirmText = text;
        return self();
    }

    public T setConfirmTextColor(int color, int style) {
        confirmColor = color;
        confirmStyle = style;
        return self();
    }

    public T setCancelText(String text) {
        cancelText = text;
        return self();
    }

    public T setCancelTextColor(int color, int style) {
        cancelColor = color;
        cancelStyle = style;
        return self();
    }

    public T setOnConfirmListener(Listener<T> listener) {
        confirmListener = listener;
        return self();
    }

    public T setOnCancelListener(Listener<T> listener) {
        cancelListener = listener;
        return self();
    }

    public T setOnShowListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
        return self();
    }

    public AlertDialog show() {
        // A new picker is made on each show, so the subclass's picker field always points to the
        // one last shown.
        View picker = createPicker();
        styleTexts(picker, textStyle, textSize);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(picker)
                .setPositiveButton(confirmText, null).setNegativeButton(cancelText, null);
        if (title != null) {
            TextView titleView = new TextView(context);
            // A 16 dp padding converted to pixels: at a density of 2 that gives 32 pixels on the
            // left, top and right, and none at the bottom.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, 0);
            titleView.setText(title);
            styleTexts(titleView, titleStyle, titleSize);
            builder.setCustomTitle(titleView);
        }
        AlertDialog dialog = builder.create();
        // The show listener is set before show so it fires for this showing.
        dialog.setOnShowListener(showListener);
        dialog.show();
        // Buttons exist only once the dialog is shown, so they are styled and bound after show.
        bindButton(dialog, AlertDialog.BUTTON_POSITIVE, confirmListener, confirmColor, confirmStyle);
        bindButton(dialog, AlertDialog.BUTTON_NEGATIVE, cancelListener, cancelColor, cancelStyle);
        return dialog;
    }

    private void bindButton(AlertDialog dialog, int which, Listener<T> listener, int color, int style) {
        Button button = dialog.getButton(which);
        if (color != 0) {
            button.setTextColor(color);
        }
        // The typeface is reset with the chosen style even when the style is 0, which gives a
        // normal face.
        button.setTypeface(null, style);
        // Replacing the click listener bypasses the alert's automatic dismissal. A confirm
        // listener that does not dismiss keeps the dialog open, for example to reject a choice.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, self(), v);
            } else {
                dialog.dismiss();
            }
        });
    }

    /** Applies the style to every text view inside the given view. */
    private static void styleTexts(View view, int style, int size) {
        // The TextView check comes first, so text views and their subclasses are styled. The
        // search goes into every ViewGroup, including the pickers' own inner views.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(null, style);
            // A size of zero or less keeps the view's own text size.
            if (size > 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleTexts(group.getChildAt(i), style, size);
            }
        }
    }
}
