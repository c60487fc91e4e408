package de.ixnevik.andabt1.gatt;

import de.ixnevik.andabt1.util.BleUuids;

import java.util.TimerTask;

class BatteryReadRetryTask extends TimerTask {
    final CharacteristicReadRunnable readRunnable;
    BatteryReadRetryTask(CharacteristicReadRunnable readRunnable) {
        this.readRunnable=readRunnable;
    }
    @Override
    public void run() {
        // Runs on the Timer thread after batteryCharUuid arrived without its control bit.
        readRunnable.callback.manager.readCharacteristic(readRunnable.gatt, BleUuids.batteryCharUuid);
    }
}
