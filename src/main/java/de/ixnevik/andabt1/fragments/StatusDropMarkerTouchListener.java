/*
 * Detects a long press on the opaque pixels of the drop marker, and only while the status fragment
 * is in its large state. A down event schedules messageDropThreshold on the fragment's UI handler
 * at the long-press moment. A release, a cancel or a move onto a transparent pixel clears pending
 * messages. So StatusMessageCallback gets the message only if none of those comes first.
 */
package de.ixnevik.andabt1.fragments;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/*package-private*/ class StatusDropMarkerTouchListener implements View.OnTouchListener {
    /*package-private*/ final StatusFragment statusFragment;

    /*package-private*/ StatusDropMarkerTouchListener(StatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The marker's pixels are taken once from its drawing cache and kept on the fragment. If
        // the cache is null, the field stays null and the capture is retried on the next touch.
        if (statusFragment.dropMarkerBitmap == null) {
            statusFragment.dropActiveImage.buildDrawingCache();
            statusFragment.dropMarkerBitmap = statusFragment.dropActiveImage.getDrawingCache();
        }

        boolean consume = false;
        // Outside the large state nothing is cleared or consumed, and the listener returns false.
        if (statusFragment.dropMarkerBitmap != null && statusFragment.sizeState == StatusFragmentState.StatusFragmentStateLarge) {
            if (event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Touches outside the bitmap's bounds are neither consumed nor clear a pending
                // message.
                if (statusFragment.dropMarkerBitmap != null
                    && x >= 0 && x < statusFragment.dropMarkerBitmap.getWidth()
                        && y >= 0 && y < statusFragment.dropMarkerBitmap.getHeight()) {
                    // A touch on a fully transparent pixel is not consumed, and it also cancels
                    // any pending long press.
                    if (Color.alpha(statusFragment.dropMarkerBitmap.getPixel(x, y)) > 0) {//Allow transparency for clicks
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            statusFragment.clearHandlerMessages();
                            // Same long-press timing as the run marker's listener, but it sends
                            // messageDropThreshold. Clearing first leaves at most one pending
                            // message.
                            statusFragment.uiHandler.sendEmptyMessageAtTime(statusFragment.messageDropThreshold, event.getDownTime() + ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
                        }
                        consume = true;
                    } else {
                        statusFragment.clearHandlerMessages();
                    }
                }
            } else {
                // A release or cancel anywhere ends the press: the pending message is dropped and
                // the event consumed.
                statusFragment.clearHandlerMessages();
                consume = true;
            }
        }
        return consume;
    }
}
