/*
 * Animation loop for one StatusController. Until interrupted, it steps position one unit toward
 * target, lights the segment under it while the phase is Drawing, updates the needle fraction and
 * posts a redraw to the main thread. On exit it zeroes every segment, clears running, sets the
 * phase to Idle and posts a final redraw.
 */
package de.ixnevik.andabt1.views;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StatusUpdateThread extends Thread {

    private int sleepMs;
    private int difference;
    final StatusController controller;

    public StatusUpdateThread(StatusController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        Log.i("StatusViewThread", "Thread started");
        controller.running = true;
        while (!isInterrupted()) {
            // Position stays -1 until the first reading, which then places the needle at once.
            difference = controller.position == -1 ? 0 : controller.target - controller.position;
            sleepMs = 15;
            // Larger gaps sleep less. Integer division makes a difference of 60 sleep 9 ms, 5
            // sleep 15 ms, and 100 sleep 5 ms.
            sleepMs = sleepMs - Math.abs(difference / 10);
            if (difference > 0) {
                controller.position++;
            } else if (difference < 0) {
                controller.position--;
            }
            if (controller.position != -1) {
                controller.currentSegment = controller.segmentAt(controller.position);
            }
            synchronized (controller.drawnSegments) {
                if (controller.phase == StatusState.Drawing) {
                    controller.drawnSegments.addUnique(controller.currentSegment);
                    controller.currentSegment.setValue(1f);
                }
            }
            controller.fraction = controller.startRatio + 0.005 * controller.position;
            if (controller.statusView != null) {
                new Handler(Looper.getMainLooper()).post(new FrameRedrawRunnable(this));
            }


            try {
                sleep(sleepMs);
            } catch (InterruptedException e) {
                Log.i("StatusViewThread", e.toString());
                // Catching the exception clears the interrupt flag, so the flag is set again here
                // to end the loop.
                interrupt();
            }
        }
        for (int i = 0; i < controller.segments.length; i++) {
            controller.segments[i].setValue(0);
        }
        controller.running = false;
        controller.phase = StatusState.Idle;
        if (controller.statusView != null) {
            new Handler(Looper.getMainLooper()).post(new ThreadStopRedrawRunnable(this));
        }
        Log.i("StatusViewThread", "Thread interrupted");
    }
}
