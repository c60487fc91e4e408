/*
 * Places the gauge's stacked layers by hand. onFinishInflate looks up the drawing view, the
 * buttons, the value text and the images by id. onLayout gives the drawing view, every segment,
 * the needle and the four button overlays the same square, as tall as the container and centered
 * horizontally. The value text is centered on the arc center, and the beam and logo sit at the
 * left edge. onMeasure takes the offered sizes and does not measure the children, so their bounds
 * come only from these layout calls.
 */
package de.ixnevik.andabt1.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.ixnevik.andabt1.R;

public class StatusContainerLayout extends ViewGroup {
    StatusView statusView;
    View pauseButton;
    View pauseActiveButton;
    View runActiveButton;
    View dropActiveButton;
    FixedSizeCenteredTextView valueText;
    View beamImage;
    View logoImage;

    public StatusContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusView = findViewById(R.id.vwStatusDrawing);
        pauseButton = findViewById(R.id.statusPauseButton);
        pauseActiveButton = findViewById(R.id.statusPauseActiveButton);
        runActiveButton = findViewById(R.id.statusRunAcive);
        dropActiveButton = findViewById(R.id.statusDropActive);
        valueText = findViewById(R.id.txtvStatusValue);
        beamImage = findViewById(R.id.imgvStatusBeam);
        logoImage = findViewById(R.id.imgvStatusLogo);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children move only when this container's bounds change; otherwise they keep the bounds
        // from the last changed pass.
        if (changed) {
            int cw = r - l;
            int ch = b - t;
            Rect rect = new Rect(0, 0, ch, ch);
            // Children are placed in this container's own coordinates, wherever it sits in its
            // parent. e.g. 1920x1080: the square is 1080 wide, left = 960 - 540 = 420, spanning
            // 420..1500.
            rect.offset(cw / 2 - ch / 2, 0);
            // Every layer gets the same bounds, so their drawings share one coordinate space.
            statusView.layout(rect.left, rect.top, rect.right, rect.bottom);
            for (SegmentView segmentView : statusView.segments) {
                segmentView.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
            statusView.needle.layout(rect.left, rect.top, rect.right, rect.bottom);
            // The pivot is set after the layout call, because the needle's width and height are
            // zero until it is first laid out. At 1080 the pivot lands at (322, 425), near the arc
            // center that SegmentView computes.
            statusView.needle.setPivotX(statusView.needle.getWidth() * 322f / 1080f);
            statusView.needle.setPivotY(statusView.needle.getHeight() * 425f / 1080f);
            pauseButton.layout(rect.left, rect.top, rect.right, rect.bottom);
            pauseActiveButton.layout(rect.left, rect.top, rect.right, rect.bottom);
            runActiveButton.layout(rect.left, rect.top, rect.right, rect.bottom);
            dropActiveButton.layout(rect.left, rect.top, rect.right, rect.bottom);
            // The text box side is about 0.379 of the height. At 1080 that is 409, which gives a
            // text size of 409 / 5 * 3 = 245.4 pixels.
            int height = (int) (ch * 0.37916666666666665);
            int width = (int) (ch * 0.37916666666666665);
            ViewGroup.LayoutParams layoutParams = valueText.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            valueText.setTextSize(height / 5f * 3);
            valueText.setLayoutParams(layoutParams);
            valueText.layout((int) (rect.left + (0.2986111111111111 * ch)) - width / 2, (int) (rect.top + (0.3958333333333333 * ch)) - height / 2
                , (int) (rect.left + (0.2986111111111111 * ch)) + width / 2, (int) (rect.top + (0.3958333333333333 * ch)) + height / 2);
            // At 1920x1080 the beam spans 712x562 at the top left, and the logo spans x 0 to 712
            // and y 667 to 1079.
            beamImage.layout(0, 0, (int) (cw * 0.37109375), (int) (ch * 0.5208333333333334));
            logoImage.layout(0, ch - (int) (ch * 0.3819444444444444) - 1, (int) (cw * 0.37109375), ch - 1);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
