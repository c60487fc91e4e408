/*
 * Turns a read request into a queued READ operation on the service handler's thread. It looks up
 * the characteristic by UUID in the main service of the given gatt and appends the operation. It
 * then calls processQueue, which starts the operation at once only if the queue is idle; otherwise
 * the operation waits behind earlier ones.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import de.ixnevik.andabt1.util.BleUuids;

import java.util.UUID;

class ReadCharacteristicTask
    implements Runnable
{
  final BleService service;
  final BluetoothGatt gatt;
  final UUID uuid;

  ReadCharacteristicTask(BleService service, BluetoothGatt gatt, UUID uuid)
  {
    this.service = service;
    this.gatt = gatt;
    this.uuid = uuid;
  }


  @Override
  public void run()
  {
    // A null gatt, such as after disconnect, only logs a warning.
    if ((this.service.bluetoothAdapter != null) && (this.gatt != null))
    {
      BluetoothGattService mainService = this.gatt.getService(BleUuids.mainServiceUuid);
      BluetoothGattCharacteristic characteristic = mainService.getCharacteristic(this.uuid);
      this.service.operationQueue.add(GattOperation.read(this.gatt, characteristic));
      this.service.processQueue();
    }
    else
    {
      Log.w(BleService.TAG, "BluetoothAdapter not initialized");
    }
  }
}
