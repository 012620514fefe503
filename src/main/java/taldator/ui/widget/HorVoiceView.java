/*
 * Draws a level meter of ten bars mirrored about the view's center, with heights from barLevels
 * scaled by barWidth. updateLevels shifts new heights in at the front and requests a redraw.
 * beginAnimation starts a thread that feeds level 1 every 200 ms, so the bars fall back to rest,
 * until stopAnimation clears the flag and resets all ten bars to 1. onDraw and the methods that
 * change barLevels synchronize on the view, so the drawing and animation threads do not interleave
 * on the list.
 */
package taldator.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

import yusi.tv.taldator.R;

public class HorVoiceView extends View {

    private float barWidth = 8f;

    private int barColor;

    private float strokeWidth;

    private boolean animating = false;

    /**
     * Ten bar heights in units of barWidth; index 0 is drawn nearest the center.
     */
    LinkedList<Integer> barLevels = new LinkedList<>();

    private Paint paint;

    private int elapsedMillis;

    private Thread animThread;

    private Runnable animationRunnable;

    private float barSpacing;

    float centerGap;

    public HorVoiceView(Context context) {


        this(context, null);
    }

    public HorVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        for(int i = 0; i < 10; i++) {
            barLevels.add(1);
        }

        paint = new Paint();

        animationRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, hence postInvalidate; after stopAnimation the loop ends
                // at its next check, and an update still in flight only pushes a 1.
                while(animating) {
                    elapsedMillis += 200;
                    updateLevels(1);

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    postInvalidate();
                }
            }
        };

        //读取在布局文件中定义的属性值
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HorVoiceView);
        // barWidth and barSpacing both read voice_lineWidth, with different defaults.
        barColor = attributes.getColor(R.styleable.HorVoiceView_voice_color,Color.BLACK);
        strokeWidth = attributes.getDimension(R.styleable.HorVoiceView_voice_strokeWidth,35f);
        barWidth = attributes.getDimension(R.styleable.HorVoiceView_voice_lineWidth,8f);
        barSpacing = attributes.getDimension(R.styleable.HorVoiceView_voice_lineWidth,32f);
        centerGap = attributes.getDimension(R.styleable.HorVoiceView_voice_centerGap,200f);
        attributes.recycle();
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int canvasWidth = this.getWidth();
        int canvasHeight = this.getHeight();

        int hcanvasWidth = canvasWidth / 2;
        int hcanvasHeight = canvasHeight / 2;
        paint.setStrokeWidth(0f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);//设置是否要抗锯齿
        for (int i = 0; i < 10; i++) {
            // Right bar i is barWidth wide and starts centerGap/2 + barWidth + i * (2 * barWidth +
            // 10) from the center; the left bar mirrors it. The height is level * barWidth,
            // centered vertically, so with barWidth 8 a level of 3 is 24 pixels tall.
            RectF rectF1 = new RectF(hcanvasWidth+barWidth*2*i+centerGap/2+barWidth+10*i,
                    hcanvasHeight-barLevels.get(i) * barWidth / 2,
                    hcanvasWidth+barWidth*2*i+barWidth*2+centerGap/2+10*i, hcanvasHeight+barLevels.get(i) * barWidth / 2);

            RectF rectF2 = new RectF(hcanvasWidth-(barWidth*2*i+barWidth*2+centerGap/2)-10*i,
                    hcanvasHeight-barLevels.get(i) * barWidth / 2,
                    hcanvasWidth-(barWidth*2*i+centerGap/2+barWidth)-10*i, hcanvasHeight+barLevels.get(i) * barWidth / 2);

            canvas.drawRect(rectF1,paint);
            canvas.drawRect(rectF2,paint);
        }

    }
    public synchronized void updateLevels(Integer soundLevel) {
        // Every level step of 20 shifts one more bar: the oldest bars are removed from the tail
        // and new heights inserted at the front, falling by one per bar with a floor of 1. For
        // example, a level of 60 inserts 3, 2 and 1. A level of 180 or more shifts all ten bars.
        for(int i=0;i<=Math.min(soundLevel/20, 9);i++){
            // Removing index 9 before each insert keeps exactly ten entries. The loop runs
            // min(level / 20, 9) + 1 times, so level 60 inserts 3, 2, 1 and one further 1; levels
            // of -20 and below run no pass.
            this.barLevels.remove(9);
            this.barLevels.add(i,soundLevel/20-i>=1?soundLevel/20-i:1);
        }

        this.postInvalidate();
    }
    public synchronized void beginAnimation() {
        // Each call starts a new thread.
        elapsedMillis = 0;
        animating = true;
        new Thread(animationRunnable).start();
    }

    public synchronized void stopAnimation() {
        animating = false;
        // Refilled with ten bars at height 1, so the next draw shows the rest state.
        barLevels.clear();
        for(int i = 0; i < 10; i++) {
            barLevels.add(1);
        }
        this.postInvalidate();
    }

}
