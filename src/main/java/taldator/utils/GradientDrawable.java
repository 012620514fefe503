package taldator.utils;

/**
 * The GradientDrawable that MaskViewHelper builds below Lollipop. The platform class on every
 * level this app runs on already takes the ColorStateList fill and stroke that it sets.
 */
public class GradientDrawable extends android.graphics.drawable.GradientDrawable {
}
