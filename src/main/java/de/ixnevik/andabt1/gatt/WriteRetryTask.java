/*
 * Repeats a failed write from the Timer thread. It takes the UUID from the completed
 * characteristic and the bytes from the GattOperation that was removed from the queue.
 */
package de.ixnevik.andabt1.gatt;

import java.util.TimerTask;

class WriteRetryTask extends TimerTask   {
    final CharacteristicWriteRunnable parent;
    final GattOperation operation;
    WriteRetryTask(CharacteristicWriteRunnable parent, GattOperation operation) {
        this.parent=parent;
        this.operation=operation;
    }
    @Override
    public void run() {
        parent.callback.manager.writeCharacteristic(parent.gatt, parent.characteristic.getUuid(), operation.value);
    }
}
