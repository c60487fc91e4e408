package de.ixnevik.andabt1.gatt;

import de.ixnevik.andabt1.util.BleUuids;

import java.util.TimerTask;

class SettingsReadRetryTask extends TimerTask  {
    final CharacteristicReadRunnable readRunnable;
    SettingsReadRetryTask(CharacteristicReadRunnable readRunnable) {
        this.readRunnable=readRunnable;
    }
    @Override
    public void run() {
        // Runs on the Timer thread after settingsCharUuid arrived without its control bit.
        readRunnable.callback.manager.readCharacteristic(readRunnable.gatt, BleUuids.settingsCharUuid);
    }
}
