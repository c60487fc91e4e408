package de.ixnevik.andabt1.gatt;

import java.util.TimerTask;

class SimulationTask extends TimerTask {
    final BleService manager;

    SimulationTask(BleService manager) {
        this.manager=manager;
    }
    @Override
    public void run() {
        manager.simulateStatus();
    }
}
