package de.ixnevik.andabt1.fragments;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Waits for a long click event and fires up a messageRunThreshold
 */
/*package-private*/ class StatusRunMarkerTouchListener implements View.OnTouchListener {
    /*package-private*/ final StatusFragment statusFragment;

    /*package-private*/ StatusRunMarkerTouchListener(StatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cached on first touch like the other status bitmaps; it stays null until runActiveImage
        // has been drawn.
        if (statusFragment.runMarkerBitmap == null) {
            statusFragment.runActiveImage.buildDrawingCache();
            statusFragment.runMarkerBitmap = statusFragment.runActiveImage.getDrawingCache();
        }

        boolean consume = false;
        // Ignored in any size state other than large, and the touch is not consumed.
        if (statusFragment.runMarkerBitmap != null && statusFragment.sizeState == StatusFragmentState.StatusFragmentStateLarge) {
            if (event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (statusFragment.runMarkerBitmap != null
                    && x >= 0 && x < statusFragment.runMarkerBitmap.getWidth()
                        && y >= 0 && y < statusFragment.runMarkerBitmap.getHeight()) {
                    if (Color.alpha(statusFragment.runMarkerBitmap.getPixel(x, y)) > 0) {//Allow transparency for clicks
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            statusFragment.clearHandlerMessages();
                            // Fires messageRunThreshold when the press becomes a long press. Down
                            // time and the handler both use uptime milliseconds, e.g. down at 10000
                            // with 100 and 500 ms timeouts fires at 10600. Clearing first keeps
                            // only one pending message.
                            statusFragment.uiHandler.sendEmptyMessageAtTime(statusFragment.messageRunThreshold, event.getDownTime() + ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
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
