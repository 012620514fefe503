/*
 * Builds a HorVoiceView from a context alone, lays it out at 400 by 100 and draws it onto a bitmap
 * of the same size, which must not throw. updateLevels(200) must then leave barLevels with ten
 * entries and 10 at its head.
 */
package taldator.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorVoiceViewTest {
    @Test
    public void aViewMadeInCodeDrawsAndALoudLevelShiftsEveryBar() {
        HorVoiceView view = new HorVoiceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 100);
        view.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));

        view.updateLevels(200);
        assertEquals(10, view.barLevels.size());
        assertEquals(10, view.barLevels.getFirst().intValue());
    }
}
