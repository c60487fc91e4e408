/*
 * Forwards each LE scan result's device and signal strength to manager.handler as a
 * SignalStrengthRunnable. The scan record bytes are not passed on.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback{
    final BleService manager;
    LeScanListener(BleService manager) {
        this.manager=manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        manager.handler.post(new SignalStrengthRunnable(this, rssi, device));
    }
}
