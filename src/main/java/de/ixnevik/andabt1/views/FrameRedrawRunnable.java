/*
 * Posted to the main looper by StatusUpdateThread on each animation step, to push the segment
 * values and needle angle into the attached StatusView.
 */
package de.ixnevik.andabt1.views;

/*package-private*/ class FrameRedrawRunnable implements Runnable {
    /*package-private*/ final StatusUpdateThread thread;

    /*package-private*/ FrameRedrawRunnable(StatusUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.controller.statusView != null) {
            thread.controller.statusView.refreshSegments();
        }
    }
}
