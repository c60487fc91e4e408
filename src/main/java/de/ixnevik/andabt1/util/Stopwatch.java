package de.ixnevik.andabt1.util;

/**
 * Track elapsed time
 */
public class Stopwatch {
    private long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds since the last start().
     */
    public long measureElapsed() {
        return System.currentTimeMillis() - startTime;
    }
}
