/*
 * Posted once after the animation thread stops, so the view shows the zeroed segments and the
 * hidden needle; nothing happens when no view is attached.
 */
package de.ixnevik.andabt1.views;

/*package-private*/ class ThreadStopRedrawRunnable implements Runnable {
    /*package-private*/ final StatusUpdateThread thread;

    /*package-private*/ ThreadStopRedrawRunnable(StatusUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.controller.statusView != null) {
            thread.controller.statusView.refreshSegments();
        }
    }
}
