package de.ixnevik.andabt1.views;

import android.graphics.Color;
import android.text.format.Time;

import de.ixnevik.andabt1.gatt.ConnectionListener;
import de.ixnevik.andabt1.gatt.StatusListener;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;

/**
 * Turns device status readings into the gauge state that StatusView shows: a needle fraction and
 * 18 segment values. onStatusReceived stores the target percentage and switches between Idle,
 * Drawing and GoToIdle based on alarm activity. A StatusUpdateThread, started when the connection
 * reaches ServicesInitialised, steps position toward target, lights segments during Drawing and
 * posts redraws. That thread shares position, phase, the segment values and drawnSegments, and
 * every change to drawnSegments is made while holding its lock.
 */
public class StatusController implements ConnectionListener, StatusListener {

    private static final String TAG = StatusController.class.getName();
    StatusView statusView;
    /**
     * Latest percentage from the device; the animation thread moves position toward it one step at
     * a time.
     */
    int target;

    /**
     * The segment under the current position; null until the first reading.
     */
    SegmentValue currentSegment;
    private StatusUpdateThread animationThread;
    /**
     * Both timeouts are seconds without an alarm, compared with diff in onStatusReceived.
     */
    private final int drawingTimeout = 5;
    private final int goToIdleTimeout = 10;
    private Time lastActivity = new Time();
    private Time currentTime = new Time();
    /**
     * Index where the previous trail ended; a new Drawing phase lights every segment from here to
     * the current one.
     */
    private int lastSegment = 8;

    final double startRatio = 0.1666;
    final double endRatio = 0.6666;
    /**
     * Needle fraction, equal to startRatio + 0.005 * position, so positions 0 to 100 give 0.1666
     * to 0.6666.
     */
    double fraction = 0.5;
    private final int segmentCount = 18;
    private final int startAngle = 60;
    private final int maxAngle = 90;
    private final int minValue = 5;
    boolean running = false;
    int position = -1;
    SegmentValue[] segments = new SegmentValue[segmentCount];
    /**
     * Segments lit in the current Drawing phase, oldest first. This list is also the lock shared
     * with the animation thread.
     */
    final SegmentHistory drawnSegments = new SegmentHistory(this);
    /**
     * Copy of the last trail, whose values are zeroed when the phase reaches Idle.
     */
    private SegmentHistory idleSegments = new SegmentHistory(this);
    private final Device source;
    StatusState phase;

    {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new SegmentValue(i, 0);
        }
    }

    public StatusController(Device source) {
        this.source = source;
        this.phase = StatusState.Idle;

    }

    public int segmentColor(int index) {
        // The index is reversed and scaled into 0.5..1, so segment 0 gets 247 in its channel and
        // segment 17 gets 127.
        index = segmentCount - (index + 1);
        float ratio = index / (float) segmentCount;
        float p = 0.5f;
        ratio = p + (ratio * (1f - p));
        int color;
        // Color setting 0 is blue, 1 red, 2 green, and 3 or any other value yellow.
        switch (source.getColor()) {
            case 0:
                color = Color.argb(1, 0, 0, (int) (255f * ratio));
                break;
            case 1:
                color = Color.argb(1, (int) (255f * ratio), 0, 0);
                break;
            case 2:
                color = Color.argb(1, 0, (int) (255f * ratio), 0);
                break;
            case 3:
                color = Color.argb(1, (int) (255f * ratio), (int) (255f * ratio), 0);
                break;
            default:
                color = Color.argb(1, (int) (255f * ratio), (int) (255f * ratio), 0);
        }
        return color;
    }

    @Override
    public void onConnectionStateChanged(Device device) {
        // Only a fully initialised connection runs the animation; any other state interrupts it.
        if (device.getState() == ConnectionState.ServicesInitialised) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Redraws the attached view's segments and needle; nothing without a view.
     */
    public void refresh() {
        if (statusView != null) {
            statusView.refreshSegments();
        }
    }

    SegmentValue segmentAt(int position) {
        // Positions 0 to 99 divide by 100/18 into segments 0 to 17, e.g. 50 gives 9. Position 100
        // would give 18, past the end, so it maps to the last segment.
        if (position == 100) {
            return segments[17];
        }
        return segments[(int) (position / 5.555555555555555)];
    }

    public void setStatusView(StatusView statusView) {
        this.statusView = statusView;
    }

    public SegmentValue[] getSegments() {
        return segments;
    }

    public double getFraction() {
        return fraction;
    }

    public int getSegmentSweep() {
        // Degrees per segment; 18 segments of 5 degrees cover the 90 in maxAngle.
        return 5;
    }

    @Override
    public void onStatusReceived(Device device) {
        boolean updated = false;
        target = device.getPercentage();
        // -1 means no reading yet, so the first reading places the needle, and the segment under
        // it, at once instead of sweeping there; the animation thread waits for it.
        if (position == -1) {
            position = target;
            currentSegment = segmentAt(position);
        }
        if (device.isAnyAlarm()) {
            lastActivity.setToNow();
        }
        currentTime.setToNow();
        // Whole seconds since the last reading that carried an alarm.
        long diff = (currentTime.toMillis(true) - lastActivity.toMillis(true)) / 1000;

        // At most one transition happens per reading. Idle goes to Drawing on an alarm, Drawing
        // goes to GoToIdle after more than 5 quiet seconds, and GoToIdle returns to Drawing on an
        // alarm or moves on to Idle after more than 10.
        switch (phase) {
            case GoToIdle:
                if (device.isAnyAlarm()) {
                    phase = StatusState.Drawing;
                    updated = true;
                } else if (diff > goToIdleTimeout) {
                    phase = StatusState.Idle;
                    updated = true;
                }
                break;
            case Drawing:
                if (diff > drawingTimeout) {
                    phase = StatusState.GoToIdle;
                    updated = true;
                }
                break;
            case Idle:
                if (device.isAnyAlarm()) {
                    phase = StatusState.Drawing;
                    updated = true;
                }
                break;
        }

        if (updated) {
            synchronized (drawnSegments) {
                switch (phase) {
                    case Drawing:
                        // Entering Drawing clears everything, then lights every segment from
                        // lastSegment to the current one in either direction, e.g. 8 to 11 lights
                        // 8, 9, 10 and 11.
                        for (int i = 0; i < segments.length; i++) {
                            segments[i].setValue(0);
                        }
                        int curIndex = currentSegment.getIndex();
                        if (curIndex >= lastSegment) {
                            for (int i = lastSegment; i <= curIndex; i++) {
                                SegmentValue seg = segments[i];
                                drawnSegments.addUnique(seg);
                                seg.setValue(1f);
                            }
                        } else if (curIndex < lastSegment) {
                            for (int i = lastSegment; i >= curIndex; i--) {
                                SegmentValue seg = segments[i];
                                drawnSegments.addUnique(seg);
                                seg.setValue(1f);
                            }
                        }
                        break;
                    case GoToIdle:
                        // The trail moves to idleSegments, but its values stay 1 until Idle zeroes
                        // them. The next trail starts where this one ended.
                        idleSegments.clear();
                        idleSegments.addAll(drawnSegments);
                        drawnSegments.clear();
                        lastSegment = currentSegment.getIndex();
                        break;
                    case Idle:
                        for (int i = 0; i < idleSegments.size(); i++) {
                            ((SegmentValue) idleSegments.get(i)).setValue(0);
                        }
                        break;
                }
            }
        }
    }

    public int getStartAngle() {
        return startAngle;
    }

    public boolean isRunning() {
        return running;
    }

    public void startAnimation() {
        // A new thread is created only when none is alive, so repeated connection events do not
        // start a second animator.
        if (animationThread == null || !animationThread.isAlive()) {
            animationThread = new StatusUpdateThread(this);
            animationThread.start();
        }
    }

    public void stopAnimation() {
        if (animationThread != null && animationThread.isAlive()) {
            // Interruption ends the thread's loop, after which the thread resets all segments and
            // the phase.
            animationThread.interrupt();
        }
    }
}
