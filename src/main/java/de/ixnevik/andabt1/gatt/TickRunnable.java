/*
 * Runs requestBatteryLevels on manager.handler's thread after TickTask posts it from the Timer
 * thread.
 */
package de.ixnevik.andabt1.gatt;

class TickRunnable implements Runnable{

    final TickTask task;
    TickRunnable(TickTask task) {
        this.task=task;
    }

    @Override
    public void run() {
        task.manager.requestBatteryLevels();
    }
}
