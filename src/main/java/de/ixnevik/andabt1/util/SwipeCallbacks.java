package de.ixnevik.andabt1.util;

/**
 * Receives the swipes that SwipeListener detects.
 */
public interface SwipeCallbacks {
    void onSwipeRight();

    void onSwipeLeft();

    void onSwipeDown();

    void onSwipeUp();
}
