/*
 * After service discovery, reads all characteristics only when discovery succeeded and
 * hasAllCharacteristics confirms the needed ones are present. Either failure is only logged.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

class ServicesDiscoveredRunnable implements Runnable{

    final GattCallback callback;
    final int status;
    final BluetoothGatt gatt;

    ServicesDiscoveredRunnable(GattCallback callback, int status, BluetoothGatt gatt) {
        this.callback=callback;
        this.status=status;
        this.gatt=gatt;
    }
    @Override
    public void run() {
        if (status ==BluetoothGatt.GATT_SUCCESS) {
            if(callback.manager.hasAllCharacteristics(gatt)) {
                Log.d(callback.manager.TAG, "onServicesDiscovered successfull");
                callback.manager.readAllCharacteristics(gatt);
            }else{
                // Nothing here retries discovery or disconnects, so the values of this connection
                // are not read from here.
                Log.w(callback.manager.TAG, "Service/Characteristic discovery was successfull, but not all needed found!");
            }
        }else{
            Log.w(callback.manager.TAG, "onServicesDiscovered received error status: " + status);
        }
    }
}
