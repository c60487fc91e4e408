/*
 * Queues a request to turn notification on or off for one characteristic of mainServiceUuid, then
 * calls processQueue. When the adapter or gatt is null, it only logs a warning.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import de.ixnevik.andabt1.util.BleUuids;

import java.util.UUID;

class EnableNotificationRunnable implements Runnable {

    final BleService manager;
    final BluetoothGatt gatt;
    final UUID uuid;
    final boolean enable;

    EnableNotificationRunnable(BleService manager, BluetoothGatt gatt, UUID uuid, boolean enable) {
        this.manager=manager;
        this.gatt=gatt;
        this.uuid=uuid;
        this.enable=enable;
    }


    public void run() {
        if (manager.bluetoothAdapter == null || gatt == null) {
            Log.w(manager.TAG, "BluetoothAdapter not initialized");
        }else {
            BluetoothGattCharacteristic characteristic = gatt.getService(BleUuids.mainServiceUuid).getCharacteristic(uuid);
            // The request is only enqueued here, and processQueue is called right after, in this
            // same run.
            manager.operationQueue.add(GattOperation.notify(gatt, characteristic, enable));
            manager.processQueue();
        }
    }
}
