/*
 * Handles a completed characteristic write on manager.handler's thread. It clears queueBusy, drops
 * the queue head when the head is this same write, schedules WriteRetryTask two seconds later on a
 * nonzero status, and then calls processQueue.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

class CharacteristicWriteRunnable  implements Runnable {
    final GattCallback callback;
    final int status;
    final BluetoothGatt gatt;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicWriteRunnable(GattCallback callback, int status, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.callback=callback;
        this.status=status;
        this.gatt=gatt;
        this.characteristic = characteristic;
    }
    public void run() {
        Log.d(callback.manager.TAG, "onCharacteristicWrite completed with Status: "+status);
        callback.manager.queueBusy=false;
        GattOperation operation = callback.manager.operationQueue.peek();
        if (operation != null) {
            // Both gatt and characteristic must match by reference. Otherwise the head stays
            // queued and no retry is scheduled, even after a failure.
            if (operation.gatt == gatt && operation.characteristic == characteristic) {
                callback.manager.operationQueue.remove();
                if (status!=0){
                    callback.manager.retryTimer.schedule(new WriteRetryTask(this, operation), 2 * 1000);

                }
            }
        }
        callback.manager.processQueue();
        Log.d(callback.manager.TAG, "ON WRITE");
    }
}
