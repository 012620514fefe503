/*
 * Builds state-dependent rounded backgrounds for views out of GradientDrawable shapes and installs
 * them with setBackgroundDrawable. applyMask reads its settings from MaskView XML attributes,
 * MaskBuilder collects them through chained setters, and the applyColors family takes colours or
 * colour resources directly. Every path ends in createBackground and a StateListDrawable with
 * three entries in fixed order: pressed-and-enabled shows the normal shape with the pressed shape
 * layered on top, enabled shows the normal shape, and the empty state list catches everything
 * else. The paths differ in how they treat the view's padding.
 */
package taldator.utils;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import yusi.tv.taldator.R;

/**
 * Helper methods for masked views.
 */
public class MaskViewHelper {

    /**
     * Reads the MaskView attributes from attrs, with a fallback for every absent value, then
     * builds normal, disabled and pressed shapes that share the same corners, stroke width and
     * dashes.
     */
    public static void applyMask(View view, AttributeSet attrs) {
        // save the padding because setting the background overrides existing padding.
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        // The MaskView_* indexes below are positions within the MaskView styleable array, in its
        // attribute order.
        TypedArray attributes = view.getContext().obtainStyledAttributes(attrs, R.styleable.MaskView);
        // getColorStateList returns null when the attribute is not set, so each colour is
        // null-checked and given a default.
        ColorStateList fillColor = attributes.getColorStateList(R.styleable.MaskView_mask_color);
        if (fillColor == null) {
            fillColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        ColorStateList pressedColor = attributes.getColorStateList(R.styleable.MaskView_mask_pressedColor);
        if (pressedColor == null) {
            // The default pressed tint is black with alpha 0x30, so the normal shape stays visible
            // beneath it.
            pressedColor = ColorStateList.valueOf(0x30000000);
        }
        int radius = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_corner, 0);
        // Each corner falls back to mask_corner, which itself falls back to 0. With mask_corner at
        // 8px and mask_cornerTopLeft at 2px, the corners become 2, 8, 8 and 8 px.
        int topLeftRadius = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_cornerTopLeft, radius);
        int topRightRadius = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_cornerTopRight, radius);
        int bottomLeftRadius = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_cornerBottomLeft, radius);
        int bottomRightRadius = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_cornerBottomRight, radius);
        int strokeWidth = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_strokeWidth, 0);
        ColorStateList strokeColor = attributes.getColorStateList(R.styleable.MaskView_mask_strokeColor);
        if (strokeColor == null) {
            strokeColor = ColorStateList.valueOf(Color.BLACK);
        }
        int strokeDashWidth = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_strokeDashWidth, 0);
        int strokeDashGap = attributes.getDimensionPixelSize(R.styleable.MaskView_mask_strokeDashGap, 0);
        ColorStateList disabledColor = attributes.getColorStateList(R.styleable.MaskView_mask_disabledColor);
        if (disabledColor == null) {
            disabledColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        ColorStateList disabledStrokeColor = attributes.getColorStateList(R.styleable.MaskView_mask_disabledStrokeColor);
        if (disabledStrokeColor == null) {
            // Without a dedicated disabled stroke, the disabled shape reuses the normal stroke
            // colour, which already defaults to black above.
            disabledStrokeColor = strokeColor;
        }
        // All reads must happen before recycle, because a recycled TypedArray may not be used
        // again.
        attributes.recycle();

        // createBackground takes the corners clockwise from top-left, so bottom-right comes before
        // bottom-left here, unlike the attribute read order.
        Drawable normal = createBackground(fillColor, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
        Drawable disabled = createBackground(disabledColor, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, strokeWidth, disabledStrokeColor, strokeDashWidth, strokeDashGap);
        Drawable pressed = createBackground(pressedColor, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);

        // The pressed shape is drawn over the normal one, so a translucent pressed colour tints
        // the normal fill rather than replacing it.
        LayerDrawable pressedForeground = new LayerDrawable(new Drawable[]{normal, pressed});

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first entry whose states all match, so this order is
        // required. The empty entry matches any state and must come last, and a pressed but
        // disabled view falls through to the disabled shape.
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedForeground);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{}, disabled);
        view.setBackgroundDrawable(drawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private static Drawable createBackground(ColorStateList fillColor, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius, int strokeWidth, ColorStateList strokeColor, float strokeDashWidth, float strokeDashGap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable compat = new GradientDrawable();
            // Eight values give an x and a y radius for each corner, in clockwise order from
            // top-left; repeating the same value makes each corner circular.
            compat.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            // A dash width of 0 draws a solid outline; stroke width, dash width and gap are all in
            // pixels.
            compat.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
            // The fill is a ColorStateList, so it can itself vary with the view's state inside
            // each list entry.
            compat.setColor(fillColor);
            return compat;
        } else {
            GradientDrawable compat = new GradientDrawable();
            compat.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            compat.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
            compat.setColor(fillColor);
            return compat;
        }
    }

    /**
     * Mutable fluent builder in which each setter stores one value and returns this, and apply
     * builds the same three-state background as applyMask. Radii, padding, stroke width and dashes
     * default to 0, fill and disabled fill to transparent, pressed fill to opaque gray 0xFFAAAAAA,
     * and stroke to black.
     */
    public static class MaskBuilder {
        int radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight;
        int paddingLeft, paddingTop, paddingRight, paddingBottom;

        ColorStateList fillColor = ColorStateList.valueOf(Color.TRANSPARENT);
        ColorStateList pressedFillColor = ColorStateList.valueOf(0xFFAAAAAA);

        int strokeWidth;
        ColorStateList strokeColor = ColorStateList.valueOf(Color.BLACK);
        ColorStateList pressedStrokeColor;
        int dashWidth, dashGap;

        ColorStateList disabledFillColor = ColorStateList.valueOf(Color.TRANSPARENT);

        public MaskBuilder setRadius(int radius) {
            radiusBottomRight = radiusTopRight = radiusBottomLeft = radiusTopLeft = radius;
            return this;
        }

        /**
         * Arguments run clockwise from top-left, the same order createBackground expects.
         */
        public MaskBuilder setRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
            radiusTopLeft = topLeft;
            radiusTopRight = topRight;
            radiusBottomRight = bottomRight;
            radiusBottomLeft = bottomLeft;
            return this;
        }

        /**
         * apply writes these values to the view, replacing its existing padding; left at the
         * default 0, they clear that padding.
         */
        public MaskBuilder setPadding(int padding) {
            paddingBottom = paddingRight = paddingTop = paddingLeft = padding;
            return this;
        }

        public MaskBuilder setPaddings(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            return this;
        }

        public MaskBuilder setFillColor(ColorStateList fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public MaskBuilder setPressedFillColor(ColorStateList pressedFillColor) {
            this.pressedFillColor = pressedFillColor;
            return this;
        }

        public MaskBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public MaskBuilder setStrokeColor(ColorStateList strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public MaskBuilder setDashWidth(int dashWidth) {
            this.dashWidth = dashWidth;
            return this;
        }

        public MaskBuilder setDashGap(int dashGap) {
            this.dashGap = dashGap;
            return this;
        }

        public MaskBuilder setDisabledFillColor(ColorStateList disabledFillColor) {
            this.disabledFillColor = disabledFillColor;
            return this;
        }

        public MaskBuilder setPressedStrokeColor(ColorStateList pressedStrokeColor) {
            this.pressedStrokeColor = pressedStrokeColor;
            return this;
        }

        public void apply(View view) {
            // Filling in the default writes the field. After one apply, the pressed stroke stays
            // at that stroke colour, even if setStrokeColor is called later without
            // setPressedStrokeColor.
            if (pressedStrokeColor == null) {
                pressedStrokeColor = strokeColor;
            }
            Drawable normal = createBackground(fillColor, radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft, strokeWidth, strokeColor, dashWidth, dashGap);
            // The pressed state is drawn with pressedStrokeColor, while the disabled state keeps
            // strokeColor.
            Drawable disabled = createBackground(disabledFillColor, radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft, strokeWidth, strokeColor, dashWidth, dashGap);
            Drawable pressed = createBackground(pressedFillColor, radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft, strokeWidth, pressedStrokeColor, dashWidth, dashGap);

            // The default pressed fill here is opaque, unlike applyMask's, so the pressed layer
            // covers the normal fill entirely.
            LayerDrawable pressedForeground = new LayerDrawable(new Drawable[]{normal, pressed});

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedForeground);
            drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
            drawable.addState(new int[]{}, disabled);
            view.setBackgroundDrawable(drawable);
            // Padding comes from the builder rather than from the view, unlike applyMask, which
            // keeps the view's own values.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * A radius of 0 gives square corners.
     */
    public static void applyColors(View view, ColorStateList fillColor, ColorStateList pressedFillColor, ColorStateList strokeColor) {
        applyColorsWithRadius(view, fillColor, pressedFillColor, strokeColor, 0);
    }

    /**
     * The three ints are colour resource ids, resolved through the view's Resources.
     */
    public static void applyColorResources(View view, int fillColor, int pressedFillColor, int strokeColor) {
        applyColors(view, view.getResources().getColorStateList(fillColor), view.getResources().getColorStateList(pressedFillColor), view.getResources().getColorStateList(strokeColor));
    }

    /**
     * Every shape has stroke width 0, so no outline is drawn. strokeColor is used instead as the
     * fill of a third shape laid over the normal one while pressed, and pressedFillColor fills the
     * shape shown when the view is not enabled.
     */
    public static void applyColorsWithRadius(View view, ColorStateList fillColor, ColorStateList pressedFillColor, ColorStateList strokeColor, int radius) {
        Drawable normal = createBackground(fillColor, radius, radius, radius, radius, 0, null, 0, 0);
        Drawable pressed = createBackground(pressedFillColor, radius, radius, radius, radius, 0, null, 0, 0);
        Drawable stroke = createBackground(strokeColor, radius, radius, radius, radius, 0, null, 0, 0);

        LayerDrawable pressedForeground = new LayerDrawable(new Drawable[]{normal, stroke});

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedForeground);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{}, pressed);
        view.setBackgroundDrawable(drawable);
        // Padding is read after the new background is set, so this writes back whatever the view
        // holds at that point rather than values saved beforehand, as applyMask does.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void applyColorResourcesWithRadius(View view, int fillColor, int pressedFillColor, int strokeColor, int radius) {
        // radius is a dimension resource id, converted to whole pixels before use; for example, a
        // 4dp dimension at density 2 becomes 8 px.
        applyColorsWithRadius(view, view.getResources().getColorStateList(fillColor), view.getResources().getColorStateList(pressedFillColor), view.getResources().getColorStateList(strokeColor), view.getResources().getDimensionPixelSize(radius));
    }
}
