/*
 * Three RecyclerView item decorations: one spaces grid cells by their column, one separates rows
 * with a line, and one draws a 1 px divider only above items of chosen view types. In each,
 * getItemOffsets reserves the gap, and in the two line decorations onDraw paints into that gap,
 * skipping adapter position 0 for offsets and the first attached child for drawing.
 */
package taldator.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;

import yusi.tv.taldator.R;

public class RecyclerDecorations {
    /**
     * Splits spacing among the columns so that neighbouring cells together add up to one spacing.
     * In the non-reversed vertical branch with spanCount 3 and spacing 30, the left/right offsets
     * are 30/10, 20/20 and 10/30, so every inner gap is 30 and both outer edges are 30.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean vertical;
        private boolean reversed;

        public GridSpacingDecoration(int spanCount, int spacing, boolean vertical, boolean reversed) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.vertical = vertical;
            this.reversed = reversed;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Each item is treated as one cell, so position 7 in a 3-span grid is column 1.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (vertical) {
                if (reversed) {
                    // Integer division rounds each share down: with spacing 10 and spanCount 3,
                    // column 1 gets 10-10/3=7 and 20/3=6.
                    outRect.top = spacing - column * spacing / spanCount;
                    outRect.bottom = (column + 1) * spacing / spanCount;
                    if (position < spanCount) {
                        outRect.left = spacing;
                    }
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing - column * spacing / spanCount;
                    outRect.right = (column + 1) * spacing / spanCount;
                    // The leading edge is added only for the first span of items; every item then
                    // adds a full spacing on the trailing edge.
                    if (position < spanCount) {
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing;
                }
            } else {
                if (reversed) {
                    outRect.top = column * spacing / spanCount;
                    outRect.bottom = spacing - (column + 1) * spacing / spanCount;
                    if (position >= spanCount) {
                        outRect.left = spacing;
                    }
                } else {
                    // The horizontal branches split spacing with no outer margin: with spanCount 3
                    // and spacing 30 the pairs are 0/20, 10/10 and 20/0. An extra spacing goes
                    // only on items after the first span.
                    outRect.left = column * spacing / spanCount;
                    outRect.right = spacing - (column + 1) * spacing / spanCount;
                    if (position >= spanCount) {
                        outRect.top = spacing;
                    }
                }
            }
        }
    }

    /**
     * Reserves lineWidth pixels above each item after the first (below it after setDrawAtBottom)
     * and draws a line of that stroke width there. The first two constructors use a transparent
     * paint, so only the gap shows.
     */
    public static class LineDecoration extends RecyclerView.ItemDecoration {
        int lineWidth = 1;
        Paint paint = new Paint();

        boolean drawAtBottom = false;
        public LineDecoration() {
            lineWidth = 1;
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(lineWidth);
        }

        public LineDecoration(int lineWidth) {
            this.lineWidth = lineWidth;
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(lineWidth);
        }

        public LineDecoration(int lineWidth, int color) {
            this.lineWidth = lineWidth;
            paint.setColor(color);
            paint.setStrokeWidth(lineWidth);
        }

        public void setDrawAtBottom() {
            drawAtBottom = true;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets no offset, so no gap sits above the first item of the list.
            if (parent.getChildAdapterPosition(view) > 0) {
                if (drawAtBottom) {
                    outRect.set(0, 0, 0, lineWidth);
                } else {
                    outRect.set(0, lineWidth, 0, 0);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // i counts attached children, not adapter positions, so the topmost child on screen is
            // skipped whatever its position.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (drawAtBottom) {
                    c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
                } else {
                    // The line sits lineWidth above the child's top, inside the gap that
                    // getItemOffsets reserved.
                    c.drawLine(child.getLeft(), child.getTop() - lineWidth, child.getRight(), child.getTop() - lineWidth, paint);
                }
            }
        }
    }

    /**
     * Adds a 1 px gap and a line above each item whose view type is in the set, except at adapter
     * position 0. Duplicate types in the constructor array collapse in the HashSet.
     */
    public static class TypeDividerDecoration extends RecyclerView.ItemDecoration {
        HashSet<Integer> viewTypes = new HashSet<>();
        Paint dividerPaint = new Paint();

        public TypeDividerDecoration(int viewType) {
            this.viewTypes.add(viewType);
        }

        public TypeDividerDecoration(int[] viewTypes) {
            for (int viewType : viewTypes) {
                this.viewTypes.add(viewType);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos > 0 && viewTypes.contains(parent.getAdapter().getItemViewType(pos))) {
                outRect.set(0, 1, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The colour is read from R.color.line on every draw instead of once in the
            // constructor.
            dividerPaint.setColor(parent.getResources().getColor(R.color.line));
            dividerPaint.setStrokeWidth(1);
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (viewTypes.contains(parent.getChildViewHolder(child).getItemViewType())) {
                    c.drawLine(child.getLeft(), child.getTop() - 1, child.getRight(), child.getTop() - 1, dividerPaint);
                }
            }
        }
    }


}
