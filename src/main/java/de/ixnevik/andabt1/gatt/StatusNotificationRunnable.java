/*
 * Decodes status notifications from statusCharUuid on manager.handler's thread into the Device
 * found in gattByAddress, and ignores any other characteristic. A value without bit 15 only
 * increments batteryFailCount. The first accepted value is only marked as seen. Each later one
 * updates the bite flags, current value and time, resets the failure counters and notifies
 * listeners.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import de.ixnevik.andabt1.util.BitStrings;
import de.ixnevik.andabt1.util.BleUuids;
import de.ixnevik.andabt1.model.Device;

import java.util.Date;

class StatusNotificationRunnable implements Runnable{
    final GattCallback callback;
    final BluetoothGatt gatt;
    final BluetoothGattCharacteristic characteristic;

    StatusNotificationRunnable(GattCallback callback, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.callback=callback;
        this.gatt = gatt;
        this.characteristic = characteristic;
    }
    public void run() {
        Device device = callback.manager.gattByAddress.get(gatt.getDevice().getAddress());
        if (characteristic.getUuid().equals(BleUuids.statusCharUuid)) {
            short value = callback.manager.toShort(characteristic.getValue());
            if (!callback.manager.isBit15Set(value)) {
                // Shared with the batteryCharUuid read counter. Rejected notifications are not
                // retried; the next one is awaited.
                device.batteryFailCount++;
                Log.d(callback.manager.TAG, "Controlbit was not set on Status. Ignoring this value and trying again." + BitStrings.toBinaryString(value));
            } else {
                // The first valid status notification is only marked as received, not evaluated
                if (!device.firstStatusSeen) {
                    device.firstStatusSeen=true;
                }else {

                    // Status layout, traced for 0xE4C8: bit 14 sets sentBiteSettings true, bit 13
                    // bitePending true, bit 12 flashing false, bit 11 runBite false, bit 10
                    // dropBite true, and the low 10 bits give current value 0xC8 = 200.
                    device.sentBiteSettings = (value & 0x4000) > 0;

                    device.setBitePending((value & 0x2000) > 0);
                    device.setFlashing((value & 0x1000) > 0);
                    device.setRunBite((value & 0x0800) > 0);
                    device.setDropBite((value & 0x0400) > 0);
                    device.setCurrentValue(value & 0x03ff);

                    device.lastTime = new Date();
                    device.statusReceived = true;
                    // A valid status also counts as battery data, so batteryReceived is set
                    // without a battery read.
                    device.batteryReceived = true;
                    device.batteryFailCount = 0;
                    // Resetting aliveFailCount keeps AliveSender sending its counter instead of
                    // 0xF0.
                    device.aliveFailCount = 0;

                    if (callback.manager.initServicesIfReady(device)) {
                        callback.manager.notifyListeners(device, EventType.SettingsReceived);
                    }
                    // StatusReceived is sent for every evaluated notification, after any
                    // SettingsReceived above.
                    callback.manager.notifyListeners(device, EventType.StatusReceived);
                }
            }
        }
    }
}
