/*
 * Draws one line of text centered in the view with an anti-aliased, center-aligned paint. Each
 * setter changes the string or the paint and calls postInvalidate, which may be called from any
 * thread, to schedule a redraw.
 */
package de.ixnevik.andabt1.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class FixedSizeCenteredTextView extends View {

    String text = "";
    Paint paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    Rect textBounds = new Rect();

    public FixedSizeCenteredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // The text must not be null, because its length is read here.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // The baseline sits half the measured text height below the middle. For example, a view
        // height of 400 with bounds 100 tall draws at y 250.
        canvas.drawText(text, w / 2.0f, h / 2.0f + textBounds.height() / 2.0f, paint);
    }


    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        paint.setColor(textColor);
        postInvalidate();
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        postInvalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        postInvalidate();
    }
}
