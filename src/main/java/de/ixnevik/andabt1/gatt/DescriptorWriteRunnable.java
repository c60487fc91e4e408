/*
 * Handles a completed descriptor write on manager.handler's thread. It clears queueBusy, drops the
 * queue head if it belongs to this gatt, schedules NotificationRetryTask two seconds later on
 * failure, and then calls processQueue.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

class DescriptorWriteRunnable implements Runnable {
    final GattCallback callback;
    final int status;
    final BluetoothGatt gatt;

    DescriptorWriteRunnable(GattCallback callback, int status, BluetoothGatt gatt) {
        this.callback=callback;
        this.status=status;
        this.gatt=gatt;
    }
    public void run() {
        Log.d(callback.manager.TAG, "onDescriptorWrite completed with Status: "+status);
        callback.manager.queueBusy=false;
        GattOperation operation = callback.manager.operationQueue.peek();
        if (operation != null) {
            // Matched by gatt only, because GattCallback does not pass the descriptor on. A head
            // for another device stays queued and gets no retry.
            if (operation.gatt == gatt) {
                callback.manager.operationQueue.remove();
                // Any failure re-enables notification on statusCharUuid, whichever descriptor was
                // written.
                if (status!=0){
                    callback.manager.retryTimer.schedule(new NotificationRetryTask(this), 2 * 1000);

                }
            }
        }
        callback.manager.processQueue();
        Log.d(callback.manager.TAG, "ON DESCRIPTOR WRITE");
    }
}
