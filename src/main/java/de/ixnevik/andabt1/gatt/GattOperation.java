/*
 * Describes one queued GATT request: the gatt and characteristic it targets, its type, and either
 * the bytes for a write or the on/off flag for a notification switch. Each factory method fills
 * only the fields its type needs, so value stays null and enable stays false where they are
 * unused. processQueue reads type to choose the call and compares gatt with each indicator's
 * primary gatt to drop stale entries.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * This is a wrapper that allows us to queue all kind of operations.
 */
class GattOperation {

  public OperationType type;
  public BluetoothGattCharacteristic characteristic;
  public BluetoothGatt gatt;
  public boolean enable;
  public byte[] value;

  public static GattOperation read(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    GattOperation op = new GattOperation();
    op.type = OperationType.READ;
    op.gatt = gatt;
    op.characteristic = characteristic;
    return op;
  }

  public static GattOperation notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
    GattOperation op = new GattOperation();
    op.type = OperationType.NOTIFY;
    op.gatt = gatt;
    op.characteristic = characteristic;
    op.enable = enable;
    return op;
  }

  public static GattOperation write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
    GattOperation op = new GattOperation();
    op.type = OperationType.WRITE;
    op.gatt = gatt;
    op.characteristic = characteristic;
    op.value = value;
    return op;
  }
}
