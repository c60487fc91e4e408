/*
 * Shows a StatusController's state through child views. refreshSegments copies each SegmentValue
 * into the matching SegmentView's alpha, then rotates or hides the needle, and each change goes
 * through the activity's runOnUiThread. setController configures every segment with its index,
 * color, sweep and start angle, so segments must already be assigned when it is called.
 */
package de.ixnevik.andabt1.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import de.ixnevik.andabt1.BiteIndicatorApplication;

public class StatusView extends View {
    private static final String TAG = StatusView.class.getName();
    public SegmentView[] segments;
    public ImageView needle;
    StatusController controller;
    private int segmentSweep;
    private int startAngle;
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private int height = 0;
    private int width = 0;
    float needleFraction = 0f;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity whose application is a BiteIndicatorApplication; either
        // cast throws otherwise.
        BiteIndicatorApplication application = (BiteIndicatorApplication) ((Activity) context).getApplication();
        Log.d(TAG, "" + application.getFont());
        this.strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        strokePaint.setColor(Color.rgb(250, 150, 0));
    }

    public void updateNeedle() {
        Activity activity = ((Activity) getContext());
        if (activity != null) {
            // runOnUiThread runs the change immediately when already on the UI thread, as with
            // redraws posted by the animation thread, and queues it otherwise.
            activity.runOnUiThread(new NeedleRotationRunnable(this));
        }
    }

    public void setSegmentAlpha(final int index, final float alpha, final int value) {
        ((Activity) getContext()).runOnUiThread(new SegmentAlphaRunnable(this, index, alpha, value));
    }

    public void refreshSegments() {
        //Get the segment values and apply them to the segment views
        SegmentValue[] segmentValues = controller.getSegments();
        for (int i = 0; i < segmentValues.length; i++) {
            // Values 0 and 1 become fully transparent or fully opaque, and each segment's value
            // field is reset to 0 every time.
            setSegmentAlpha(i, (float) segmentValues[i].getValue(), 0);
        }
        updateNeedle();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setController(StatusController controller) {
        this.controller = controller;
        this.startAngle = controller.getStartAngle();
        this.segmentSweep = controller.getSegmentSweep();
        for (int i = 0; i < segments.length; i++) {
            // SegmentView.configure ignores repeat calls, so a later controller does not change
            // the colors or angles.
            segments[i].configure(i, controller.segmentColor(i), controller.getSegmentSweep(), controller.getStartAngle());
        }
    }
}
