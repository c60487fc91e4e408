/*
 * Makes the pause button react to its opaque pixels only. A down event on a pixel with nonzero
 * alpha toggles pause and is consumed; every other event returns false.
 */
package de.ixnevik.andabt1.fragments;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/*package-private*/ class StatusPixelTouchListener implements View.OnTouchListener {
    /*package-private*/ final StatusFragment statusFragment;

    /*package-private*/ StatusPixelTouchListener(StatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The button's drawing cache is captured on the first touch, and the capture is retried
        // while it stays null.
        if (statusFragment.pauseButtonBitmap == null) {
            statusFragment.pauseButton.buildDrawingCache();
            statusFragment.pauseButtonBitmap = statusFragment.pauseButton.getDrawingCache();
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean consume = false;
        if (statusFragment.pauseButtonBitmap != null
            && x >= 0 && x < statusFragment.pauseButtonBitmap.getWidth()
                && y >= 0 && y < statusFragment.pauseButtonBitmap.getHeight()) {
            // Only ACTION_DOWN toggles, so one press flips the state once; move and up events are
            // left unconsumed.
            if (Color.alpha(statusFragment.pauseButtonBitmap.getPixel(x, y)) > 0
                    && event.getAction() == MotionEvent.ACTION_DOWN) {//Allow transparency for clicks
                statusFragment.togglePause();
                consume = true;
            }
        }
        return consume;
    }
}
