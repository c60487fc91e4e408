/*
 * A view holding start and end ratios equal to StatusController's needle range, value and target
 * fields starting at 0.5, and an anti-aliased orange stroke paint 5 pixels wide built in the
 * constructor.
 */
package de.ixnevik.andabt1.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NeedleView extends View {
    final double startRatio = 0.1666;
    final double endRatio = 0.6666;
    private double value = 0.5f;
    private double target = 0.5f;
    private final double tipRatio = 0.035;
    private Paint paint = new Paint();

    public NeedleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.rgb(250, 150, 0));
    }


}
