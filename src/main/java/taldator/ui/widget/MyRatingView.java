/*
 * A RatingView whose touch handling picks a whole-star rating when the finger lifts, never going
 * below minCount, which defaults to 2 and has a getter and a setter.
 */
package taldator.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.ornolfr.ratingview.RatingView;

public class MyRatingView extends RatingView {


    public MyRatingView(Context context) {
        super(context);
    }

    public MyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float minCount = 2;

    public MyRatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming
                // to this listener.
                return true;
            case MotionEvent.ACTION_UP:
                // Adding 0.5 before rounding turns any touch inside star n into n: with width 500
                // and max 5, x=130 gives 1.3+0.5=1.8, which rounds to 2.
                float rating = Math.round(event.getX() / getWidth() * getMaxCount() + 0.5);
                // A result below the floor, such as 1 with the default minCount of 2, is replaced
                // by minCount.
                if (rating >= minCount) {
                    setRating(rating);
                } else {
                    setRating(minCount);
                }
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    public float getMinCount() {
        return minCount;
    }

    public void setMinCount(float minCount) {
        this.minCount = minCount;
    }
}
