/*
 * Reserves space and paints in two separate steps that must agree. getItemOffsets adds the height
 * under each row whose adapter position comes before the last. onDraw fills that same strip for
 * the children on screen, between the parent's left and right padding.
 */
package taldator.ui.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height in pixels and colour below every row but the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
  private final int height;
  private final Paint paint = new Paint();

  public DividerDecoration(int height, int color) {
    this.height = height;
    paint.setColor(color);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // For example, with 5 items positions 0 to 3 get the gap, and the last at position 4 does not.
    if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
      outRect.bottom = height;
    }
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
        canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
      }
    }
  }
}
