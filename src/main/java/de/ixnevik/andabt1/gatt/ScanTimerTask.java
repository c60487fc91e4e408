/*
 * Calls manager.simulateStatus directly on the Timer thread each time the task fires, without
 * posting to handler.
 */
package de.ixnevik.andabt1.gatt;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
    final BleService manager;

    ScanTimerTask(BleService manager) {
        this.manager=manager;
    }
    @Override
    public void run() {
        manager.simulateStatus();
    }
}
