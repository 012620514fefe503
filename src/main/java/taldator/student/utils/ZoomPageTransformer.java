/*
 * Scales and fades ViewPager pages by their offset from the centre. Pages more than one page away
 * sit at 0.7 scale and 0.5 alpha. Nearer pages shrink faster on the left (1 + 0.5·position) than
 * on the right (1 − 0.3·position).
 */
package taldator.student.utils;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.7f;

  private static final float SIDE_ALPHA = 0.5f;

  @Override
  public void transformPage(@NonNull View page, float position) {
    if (position < -1f || position > 1f) {
      page.setAlpha(SIDE_ALPHA);
      page.setScaleX(MIN_SCALE);
      page.setScaleY(MIN_SCALE);
    } else if (position <= 1f) {
      final float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
      if (position < 0) {
        final float leftScale = (1 + 0.5f * position);
        page.setScaleX(leftScale);
        page.setScaleY(leftScale);
      } else {
        final float rightScale = (1 - 0.3f * position);
        page.setScaleX(rightScale);
        page.setScaleY(rightScale);
      }
      // Alpha maps the clamped scale, 0.7 to 1, onto 0.5 to 1. At position 0.2 the scale is 0.8,
      // which gives an alpha of 0.5 + (0.1/0.3)×0.5 ≈ 0.67.
      page.setAlpha(SIDE_ALPHA + (((scale - MIN_SCALE) / (1f - MIN_SCALE)) * (1f - SIDE_ALPHA)));
    }
  }
}
