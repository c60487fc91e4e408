/*
 * Receives BluetoothGattCallback events, which Android delivers on a binder thread, and wraps each
 * one in a runnable posted to manager.handler. All state changes therefore happen inside the
 * posted runnables, which run one at a time on the handler's thread in the order they were posted.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

class GattCallback extends BluetoothGattCallback {
    final BleService manager;
    GattCallback(BleService manager) {
        this.manager=manager;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        manager.handler.post(new ConnectionStateRunnable(this, newState, status, gatt));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        manager.handler.post(new ServicesDiscoveredRunnable(this, status, gatt));
    }
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        manager.handler.post(new CharacteristicReadRunnable(this, status, gatt, characteristic));
    }
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        manager.handler.post(new CharacteristicWriteRunnable(this, status, gatt, characteristic));
    }
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        manager.handler.post(new StatusNotificationRunnable(this, gatt, characteristic));
    }
    public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        manager.handler.post(new DescriptorWriteRunnable(this, status, gatt));
    }
}
