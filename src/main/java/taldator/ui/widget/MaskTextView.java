/*
 * A TextView that passes its XML attributes to MaskViewHelper.applyMask when it is built and then
 * makes itself clickable; both shorter constructors chain into the three-argument one, so every
 * construction path applies the mask.
 */
package taldator.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import taldator.utils.MaskViewHelper;

public class MaskTextView extends TextView {

    public MaskTextView(Context context) {
        this(context, null);
    }

    public MaskTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MaskViewHelper.applyMask(this, attrs);
        setClickable(true);
    }

}
