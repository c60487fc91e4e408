package de.ixnevik.andabt1.fragments;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Waits for a long click event and fires up a messageRunPhase
 */
/*package-private*/ class StatusPrimaryTouchListener implements View.OnTouchListener {
    /*package-private*/ final StatusFragment statusFragment;

    /*package-private*/ StatusPrimaryTouchListener(StatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cached on first touch like the other status bitmaps; it stays null until runActiveImage
        // has been drawn.
        if (statusFragment.dropBitmap == null) {
            statusFragment.runActiveImage.buildDrawingCache();
            statusFragment.dropBitmap = statusFragment.runActiveImage.getDrawingCache();
        }

        boolean consume = false;
        // Ignored in any size state other than large, and the touch is not consumed.
        if (statusFragment.dropBitmap != null && statusFragment.sizeState == StatusFragmentState.StatusFragmentStateLarge) {
            if (event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (statusFragment.dropBitmap != null
                    && x >= 0 && x < statusFragment.dropBitmap.getWidth()
                        && y >= 0 && y < statusFragment.dropBitmap.getHeight()) {
                    if (Color.alpha(statusFragment.dropBitmap.getPixel(x, y)) > 0) {//Allow transparency for clicks
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            statusFragment.clearHandlerMessages();
                            // Fires messageRunPhase when the press becomes a long press. Down time
                            // and the handler both use uptime milliseconds, e.g. down at 10000
                            // with 100 and 500 ms timeouts fires at 10600. Clearing first keeps
                            // only one pending message.
                            statusFragment.uiHandler.sendEmptyMessageAtTime(statusFragment.messageRunPhase, event.getDownTime() + ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
                        }
                        consume = true;
                    } else {
                        // Sliding onto a transparent pixel cancels the pending long press.
                        statusFragment.clearHandlerMessages();
                    }
                }
            } else {
                // Lifting or cancelling before the delay removes the message, so no phase change
                // happens; the gesture is consumed.
                statusFragment.clearHandlerMessages();
                consume = true;
            }
        }
        return consume;
    }
}
