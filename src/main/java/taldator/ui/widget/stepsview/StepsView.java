/*
 * Reads the labels once from android:entries in the constructor. The setters only store values;
 * nothing is redrawn until drawView, or the system, invalidates the view. onDraw gives each label
 * an equal cell and paints, for each step, the bar from the previous dot, then the dot, then the
 * label.
 */
package taldator.ui.widget.stepsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of step dots joined by a bar, with a label under each; the steps up to the completed
 * position are drawn in the progress colour. The labels come from android:entries.
 */
public class StepsView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private CharSequence[] labels = new CharSequence[0];
  /**
   * -1 means no step is done; step i is coloured when i <= completedPosition.
   */
  private int completedPosition = -1;
  private int labelColor = 0xFF333333;
  private int barColorIndicator = 0xFFBDBDBD;
  private int progressColorIndicator = 0xFF3F51B5;

  public StepsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
    if (attributes.getTextArray(0) != null) {
      labels = attributes.getTextArray(0);
    }
    attributes.recycle();
  }

  public void setCompletedPosition(int completedPosition) {
    this.completedPosition = completedPosition;
  }

  public void setLabelColor(int labelColor) {
    this.labelColor = labelColor;
  }

  public void setBarColorIndicator(int barColorIndicator) {
    this.barColorIndicator = barColorIndicator;
  }

  public int getProgressColorIndicator() {
    return progressColorIndicator;
  }

  /** Draws again with the values set. */
  public void drawView() {
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int count = labels.length;
    if (count == 0) {
      return;
    }
    // Sizes scale with the view. For example, width 300 and height 60 with 3 labels give cells of
    // 100 and radius 10. The dots sit at y 20 and x 50, 150 and 250, with text size 20 and the
    // label baseline at y 55.
    float cell = getWidth() / (float) count;
    float radius = getHeight() / 6f;
    float cy = radius * 2;
    paint.setTextSize(radius * 2);
    paint.setTextAlign(Paint.Align.CENTER);
    for (int i = 0; i < count; i++) {
      float cx = cell * i + cell / 2;
      paint.setColor(i <= completedPosition ? progressColorIndicator : barColorIndicator);
      // The bar into step i takes step i's colour, so the bar reaching the last completed dot is
      // coloured too.
      if (i > 0) {
        paint.setStrokeWidth(radius / 2);
        canvas.drawLine(cx - cell, cy, cx, cy, paint);
      }
      canvas.drawCircle(cx, cy, radius, paint);
      paint.setColor(labelColor);
      canvas.drawText(labels[i].toString(), cx, getHeight() - radius / 2, paint);
    }
  }
}
