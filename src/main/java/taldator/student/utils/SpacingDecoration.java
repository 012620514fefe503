/*
 * Gives each list item spacing after it and edgeSpacing before the first item and after the last,
 * along the list's direction. The direction is read from the layout manager once, in create.
 * onDraw paints a strip of the given colour in the gap behind each visible child.
 */
package taldator.student.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of one colour between the rows (or columns) of a list, and at its two ends.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Fixed at creation, so the direction does not follow a later change of layout manager or
     * orientation.
     */
    private final boolean vertical;
    private final int spacing;
    private final int edgeSpacing;
    private final Paint paint = new Paint();

    private SpacingDecoration(boolean vertical, int spacing, int edgeSpacing, int color) {
        this.vertical = vertical;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        paint.setColor(color);
    }

    public static SpacingDecoration create(RecyclerView list, int spacing, int edgeSpacing, int color) {
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // Any manager other than a LinearLayoutManager counts as vertical. GridLayoutManager
        // extends LinearLayoutManager, so its orientation is used.
        boolean vertical = !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
        return new SpacingDecoration(vertical, spacing, edgeSpacing, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With three items, spacing 8 and edgeSpacing 16, the offsets are 16 before and 8 after
        // the first item, 0 and 8 for the second, and 0 and 16 for the last.
        int position = parent.getChildAdapterPosition(view);
        int before = position == 0 ? edgeSpacing : 0;
        // The last item takes edgeSpacing instead of spacing, so a single item gets edgeSpacing on
        // both sides.
        int after = position == state.getItemCount() - 1 ? edgeSpacing : spacing;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (vertical) {
                // The strip starts at the child's bottom and is spacing tall, inside the list's
                // left and right padding.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + spacing, paint);
            } else {
                // The same strip for a horizontal list, starting at the child's right edge and
                // inside the top and bottom padding.
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + spacing,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
