/*
 * Feeds touch events straight to a VerticalSeekBar that is marked as sitting inside a scrolling
 * container. After a down at y 50, a move to 52 (2 px) must leave it unpressed, while a move to 80
 * (30 px from the down) must press it. The drag therefore starts only once the finger passes the
 * touch slop.
 */
package taldator.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {
    @Test
    public void inAScrollingContainerOnlyAMovePastTheSlopDrags() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setInScrollingContainer(true);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 52, 0));
        assertFalse(bar.isPressed());
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5, 80, 0));
        assertTrue(bar.isPressed());
    }
}
