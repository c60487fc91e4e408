/*
 * Passes a scanned device to handleScanResult only when its signal is stronger than -70 dBm.
 * Weaker results are logged and dropped.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

class SignalStrengthRunnable implements Runnable {
    final int rssi;
    final BluetoothDevice device;
    final LeScanListener scanCallback;

    SignalStrengthRunnable(LeScanListener scanCallback, int rssi, BluetoothDevice device) {
        this.scanCallback=scanCallback;
        this.rssi=rssi;
        this.device=device;
    }
    public void run(){
        Log.d(scanCallback.manager.TAG, "Signalstärke: "+rssi);
        // The comparison is strict: -65 passes, while -70 and -85 are ignored.
        if (rssi>-70){
            scanCallback.manager.handleScanResult(device);
        }
    }
}
