/*
 * Renders a view whose look comes from MaskViewHelper.MaskBuilder and samples one pixel inside its
 * left stroke to see which stroke colour is drawn in each state. GraphicsMode NATIVE makes
 * Robolectric rasterise real pixels, so getPixel returns the colour actually drawn.
 */
package taldator.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskViewHelperTest {
    /** The colour of the view's left edge, where the stroke lies. */
    private static int edge(View view) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // x 1 lies inside the 4-px stroke on the left edge, and y 10 is midway down the 20-px
        // view, away from the corners.
        return bitmap.getPixel(1, 10);
    }

    @Test
    public void theBuildersPressedStrokeColourShowsWhilePressedAndTheNormalOneWhenDisabled() {
        View view = new View(RuntimeEnvironment.getApplication());
        new MaskViewHelper.MaskBuilder().setStrokeWidth(4).setStrokeColor(ColorStateList.valueOf(Color.BLACK))
                .setPressedStrokeColor(ColorStateList.valueOf(Color.RED)).apply(view);
        // Laying the view out at 20 by 20 gives it the same bounds as the bitmap that edge() draws
        // into.
        view.layout(0, 0, 20, 20);
        view.setPressed(true);
        assertEquals(Color.RED, edge(view));

        view.setPressed(false);
        // The view is disabled and unpressed, and no colour is set for the disabled state, so the
        // normal stroke colour is drawn.
        view.setEnabled(false);
        assertEquals(Color.BLACK, edge(view));
    }
}
