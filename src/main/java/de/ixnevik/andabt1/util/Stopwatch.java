package de.ixnevik.andabt1.util;

import android.text.format.Time;

/**
 * Track elapsed time
 */
public class Stopwatch {
    private final Time startTime = new Time();

    private final Time endTime = new Time();

    public void start() {
        startTime.setToNow();
    }

    /**
     * Milliseconds since the last start(). toMillis(true) ignores the daylight-saving flag.
     */
    public long measureElapsed() {
        endTime.setToNow();
        return endTime.toMillis(true) - startTime.toMillis(true);
    }
}
