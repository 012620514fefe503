/*
 * Draws its dots in onDraw from the pager's adapter item count, so no dots appear until a pager
 * with an adapter is set. The current index changes only when the pager's scrolling comes to rest.
 * It is then read from the pager's current page, and the view redraws.
 */
package taldator.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot for each page of a MyListPager; the dot of the page on screen is filled in the accent
 * colour, the others in grey.
 */
public class CircleIndicator extends View {
  private static final int SELECTED_COLOR = 0xFFFF4081;
  private static final int NORMAL_COLOR = 0xFFBDBDBD;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private MyListPager pager;
  private int current;

  public CircleIndicator(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public void setLstPager(final MyListPager pager) {
    this.pager = pager;
    pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          current = pager.getCurrentPage();
          invalidate();
        }
      }
    });
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    // The dot radius is half the view height, and centres are four radii apart, centred across the
    // width. For example, height 10 and width 100 with 3 dots give radius 5, step 20 and centres
    // at 30, 50 and 70.
    float radius = getHeight() / 2f;
    float step = radius * 4;
    float start = (getWidth() - step * (count - 1)) / 2f;
    for (int i = 0; i < count; i++) {
      paint.setColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
      canvas.drawCircle(start + i * step, radius, radius, paint);
    }
  }
}
