/*
 * Rewrites the given context's display metrics in place so that a 375×667 dp design scales with
 * the screen's short side, setting density, densityDpi and scaledDensity. The system density seen
 * on the first call is kept in a static field and limits how far later calls can raise the
 * density.
 */
package taldator.student.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityAdapter {

    /**
     * 度量密度
     */
    private static float baseDensity = -1;

    public static void adaptDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float shortPixel = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // 计算用户屏幕短边尺寸/默认dp尺寸 得到一个 相对 比率,这个比率应用于系统本身的 density 调节
        float kScreenWidthRatio = shortPixel / Math.min(375.0f, 667.0f);
        // 375x667 设计稿对角线 dp（375² + 667² = 585514），按 5 英寸折算
        //目标密度
        float targetDensity = (float) Math.sqrt(585514.0) / 5.0f / 160.0f * kScreenWidthRatio;
        if (DensityAdapter.baseDensity == -1) {
            DensityAdapter.baseDensity = displayMetrics.density;
        }

        // Example: a 1080 px short side gives a ratio of 2.88 and a target of about 2.755. With a
        // base density of 3 the target is kept as is. With a base of 2 it becomes 2 + 0.755×0.8 ≈
        // 2.60, and densityDpi becomes 416.
        if (targetDensity > DensityAdapter.baseDensity) {
            //如果目标密度大于初始密度,那么就使用初始密度+跟初始密度的一定比率增加
            //比率:(目标密度-初始密度)*0.8
            targetDensity = DensityAdapter.baseDensity + (targetDensity - DensityAdapter.baseDensity) * 0.8f;
        }
        displayMetrics.density = targetDensity;
        displayMetrics.densityDpi = (int) (targetDensity * 160);
        //字体密度
        displayMetrics.scaledDensity = targetDensity;
    }

}
