package de.ixnevik.andabt1.gatt;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final BleService manager;

    TickTask(BleService manager) {
        this.manager=manager;
    }
    /**
     * Timer thread only. requestBatteryLevels is handed to manager.handler rather than called here.
     */
    public void run() {
        manager.handler.post(new TickRunnable(this));
    }
}
