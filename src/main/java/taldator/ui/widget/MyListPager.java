package taldator.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal list that turns one whole page at a time.
 */
public class MyListPager extends RecyclerView {

  public MyListPager(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // The snap helper settles each fling on a single item, which gives the whole-page turns.
    new PagerSnapHelper().attachToRecyclerView(this);
  }

  /** The page on screen, or 0 before the list is laid out. */
  public int getCurrentPage() {
    LayoutManager layoutManager = getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      // Returns -1 (NO_POSITION) while no item is fully visible, such as mid-scroll; that is
      // clamped to 0.
      return Math.max(0, ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition());
    }
    return 0;
  }
}
