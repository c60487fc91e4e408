package de.ixnevik.andabt1.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Detects swipe motions from gesture events.
 */
public final class SwipeListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Target receives the detected swipes.
     */
    final SwipeCallbacks callbacks;

    /**
     * Swipe listener needs a target to receive swipes.
     *
     * @param callbacks Swipe callbacks
     */
    public SwipeListener(final SwipeCallbacks callbacks) {
        super();
        this.callbacks = callbacks;
    }

    /**
     * Common gesture callback, always report a match.
     *
     * @param event The down event
     */
    @Override
    public boolean onDown(final MotionEvent event) {
        // Must return true, otherwise GestureDetector drops the rest of the gesture and onFling is
        // never called.
        return true;
    }

    /**
     * Gesture callback, distinguish motions that are "mainly left-right" from
     * "mainly up-down"
     * @param event1 The first down motion event that started the fling.
     * @param event2 The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
     */
    @Override
    public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX, final float velocityY) {
        // Any exception, including one from a null event, is printed and the fling is ignored.
        try {
            final float deltaY = event2.getY() - event1.getY();
            final float deltaX = event2.getX() - event1.getX();
            // The larger displacement decides the axis, and ties go to vertical. A diagonal fling
            // counts only along its dominant axis.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                // Distance in pixels and speed in pixels per second must both exceed 100. A 150 px
                // flick at 80 px/s reports nothing.
                if (Math.abs(deltaX) > /* SWIPE_THRESHOLD */ 100 && Math.abs(velocityX) > /* SWIPE_VELOCITY_THRESHOLD */100) {
                    if (deltaX > 0) {
                        callbacks.onSwipeRight();
                    } else {
                        callbacks.onSwipeLeft();
                    }
                }
            } else {
                if (Math.abs(deltaY) > /* SWIPE_THRESHOLD */ 100 && Math.abs(velocityY) > /* SWIPE_VELOCITY_THRESHOLD */100) {
                    if (deltaY > 0) {
                        callbacks.onSwipeDown();
                    } else {
                        callbacks.onSwipeUp();
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // False leaves the fling unconsumed, even when a swipe was reported.
        return false;
    }
}
