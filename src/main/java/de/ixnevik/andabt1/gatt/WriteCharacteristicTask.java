/*
 * Turns a write request into a queued WRITE operation on the service handler's thread, carrying
 * the bytes to send. The characteristic is looked up by UUID in the main service of the given
 * gatt. processQueue puts the bytes on it only when the operation starts, and starts it at once
 * only if the queue is idle.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import de.ixnevik.andabt1.util.BleUuids;

import java.util.UUID;

class WriteCharacteristicTask
  implements Runnable
{
  final UUID uuid;
  final byte[] value;
  final BleService service;
  final BluetoothGatt gatt;

  WriteCharacteristicTask(BleService service, BluetoothGatt gatt, UUID uuid, byte[] value)
  {
    this.service = service;
    this.gatt = gatt;
    this.uuid = uuid;
    this.value = value;
  }

  @Override
  public void run()
  {
    if ((this.service.bluetoothAdapter != null) && (this.gatt != null))
    {
      BluetoothGattService mainService = this.gatt.getService(BleUuids.mainServiceUuid);
      BluetoothGattCharacteristic characteristic = mainService.getCharacteristic(this.uuid);
      this.service.operationQueue.add(GattOperation.write(this.gatt, characteristic, this.value));
      this.service.processQueue();
    }
    else
    {
      Log.w(BleService.TAG, "BluetoothAdapter not initialized");
    }
  }
}
