/*
 * Stand-in for AndroidTagView (co.lujun.androidtagview), which the registry does not serve; written from the app's
 * calls. One tag of a TagContainerLayout: its text on a rounded grey chip. It has no cross, so onTagCrossClick is
 * never called.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);

        /** Overridden by one caller and not by the others; tags are not dragged here, so it is never called. */
        default void onSelectedTagDrag(int position, String text) {
        }
    }

    public TagView(Context context, String text) {
        super(context);
        // Colours and sizes are fixed here; AndroidTagView's tags take theirs from their
        // container.
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#333333"));
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F0F0F0"));
        background.setStroke((int) density, Color.parseColor("#DDDDDD"));
        background.setCornerRadius(15 * density);
        setBackground(background);
    }
}
