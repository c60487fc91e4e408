/*
 * Feeds synthetic flings to a SwipeListener whose callbacks each append one letter, so each case
 * yields the string of detected swipes. fling starts at (200,200), moves by the given
 * displacement, passes the given velocities and asserts that onFling leaves the event unconsumed.
 */
package de.ixnevik.andabt1.util;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SwipeListener's directions and bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeListenerTest {
    private final StringBuilder swipes = new StringBuilder();
    private final SwipeListener listener = new SwipeListener(new SwipeCallbacks() {
        public void onSwipeRight() {
            swipes.append('R');
        }

        public void onSwipeLeft() {
            swipes.append('L');
        }

        public void onSwipeDown() {
            swipes.append('D');
        }

        public void onSwipeUp() {
            swipes.append('U');
        }
    });

    private String fling(final float dx, final float dy, final float vx, final float vy) {
        swipes.setLength(0);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0);
        assertFalse(listener.onFling(down, up, vx, vy));
        return swipes.toString();
    }

    @Test
    public void theLargerDisplacementDecidesAndBothDistanceAndSpeedMustPass100() {
        // The larger displacement picks the axis, and a tie at 150 goes to vertical. A distance of
        // exactly 100 or a speed of 80 triggers nothing, so both must exceed 100.
        assertEquals("R", fling(150, 20, 150, 0));
        assertEquals("L", fling(-150, 20, -150, 0));
        assertEquals("D", fling(20, 150, 0, 150));
        assertEquals("U", fling(20, -150, 0, -150));
        assertEquals("D", fling(150, 150, 150, 150));
        assertEquals("", fling(100, 0, 500, 0));
        assertEquals("", fling(150, 0, 80, 0));
        assertEquals("", fling(0, -100, 0, -500));
        // onDown claims the gesture, while null events are ignored without any callback.
        assertTrue(listener.onDown(null));
        swipes.setLength(0);
        assertFalse(listener.onFling(null, null, 500, 500));
        assertEquals("", swipes.toString());
    }
}
