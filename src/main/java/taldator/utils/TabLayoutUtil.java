/*
 * Reaches TabLayout's private tab strip by reflection and re-lays its tab views with equal weights
 * and dp margins, which shortens the indicator drawn under each tab.
 */
package taldator.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * TabLayout tweaks.
 */
public final class TabLayoutUtil {
    private TabLayoutUtil() {
    }

    /**
     * Narrows the indicator by giving every tab left and right margins, in dp.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout strip;
        try {
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            strip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If TabLayout has no field of that name or it can't be read, the tabs are left
            // unchanged.
            return;
        }
        int left = DensityUtils.dp2px(leftDip);
        int right = DensityUtils.dp2px(rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 shares the strip equally among the tabs. Padding is cleared
            // above so that only the margins set the inset.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
