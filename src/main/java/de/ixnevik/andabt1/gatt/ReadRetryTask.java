/*
 * Reads again, from the Timer thread, the same characteristic UUID whose read finished with a
 * nonzero status in CharacteristicReadRunnable.
 */
package de.ixnevik.andabt1.gatt;

import java.util.TimerTask;

class ReadRetryTask extends TimerTask {
    final CharacteristicReadRunnable readRunnable;
    ReadRetryTask(CharacteristicReadRunnable readRunnable) {
        this.readRunnable=readRunnable;
    }
    @Override
    public void run() {
        readRunnable.callback.manager.readCharacteristic(readRunnable.gatt, readRunnable.characteristic.getUuid());
    }
}
