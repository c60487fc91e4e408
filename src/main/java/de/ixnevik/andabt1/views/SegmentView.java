/*
 * Draws one pie-shaped wedge of the gauge in a single color, once configure has supplied its
 * index, color, sweep and start angle; before that, onDraw paints nothing. Many instances are
 * stacked on the same square, and each shows or hides its slice through its view alpha.
 */
package de.ixnevik.andabt1.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SegmentView extends View {
    private boolean configured;
    private int index;
    private int sweep;
    private int startAngle;
    private int color;
    public int value;


    public SegmentView(Context context) {
        super(context);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(int index, int color, int sweep, int startAngle) {
        // Only the first call takes effect. The view starts fully transparent, so unlit segments
        // stay hidden.
        if (!this.configured) {
            this.color = color;
            this.index = index;
            this.sweep = sweep;
            this.startAngle = startAngle;
            postInvalidate();
            setAlpha(0f);
            configured = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (configured) {
            // The arc's center and radius scale with the view. For a 1080 square the center is
            // (322, 427) and the radius 967 - 322 = 645, so the bounding box reaches past the
            // view's left edge.
            int cx = (int) (getWidth() * 0.2986111111111111);
            int cy = (int) (getHeight() * 0.3958333333333333);
            int r = (int) (getWidth() * 0.8958333333333334) - cx;
            RectF rect = new RectF(-r + cx, cy - r, cx + r, cy + r);
            // paint the sliver
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // The configured color's alpha is replaced by 255 here; fading comes from the view's
            // own alpha.
            paint.setAlpha(255);
            // Wedge start is startAngle - sweep*index, swept counter-clockwise. With
            // startAngle 60 and sweep 5, index 2 covers 50 to 45, and index 17 ends at -30.
            canvas.drawArc(rect, startAngle - (sweep * index), -sweep, true, paint);

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
