/*
 * Handles a completed characteristic read on manager.handler's thread. It clears queueBusy and
 * peeks the queue head, then decodes the value into the Device found in gattByAddress, choosing
 * the branch by UUID: battery, drop threshold, run threshold or settings. A value whose control
 * bit is missing is counted and read again two seconds later by that UUID's retry task on
 * retryTimer. A read with a nonzero status is read again by ReadRetryTask. After any branch, the
 * queue head is dropped if it belongs to this gatt, and processQueue runs last.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import de.ixnevik.andabt1.util.BitStrings;
import de.ixnevik.andabt1.util.BleUuids;
import de.ixnevik.andabt1.model.Device;

class CharacteristicReadRunnable implements Runnable {

    /**
     * These are the arguments of onCharacteristicRead, kept so that the retry tasks can read again
     * through callback.manager and this gatt.
     */
    final GattCallback callback;
    final int status;
    final BluetoothGatt gatt;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicReadRunnable(GattCallback callback, int status, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.callback = callback;
        this.status = status;
        this.gatt = gatt;
        this.characteristic = characteristic;
    }
    public void run() {
        // Cleared before any branch, so it is already false when processQueue runs at the end,
        // whether the read was accepted, rejected or failed.
        callback.manager.queueBusy = false;
        GattOperation operation = callback.manager.operationQueue.peek();
        if (status == 0) {
            Device device = callback.manager.gattByAddress.get(gatt.getDevice().getAddress());
            if (characteristic.getUuid().equals(BleUuids.batteryCharUuid)) {
                // Only the first byte is used. For example, 0x85 has bit 7 set and gives level
                // 0x85 & 0x7F = 5. A byte of 0x05 lacks bit 7 and is read again.
                byte value = characteristic.getValue()[0];
                if (!callback.manager.isBit7Set(value)) {
                    // batteryFailCount counts consecutive rejected batteryCharUuid reads, and the
                    // status notification uses the same counter.
                    device.batteryFailCount++;
                    Log.d(callback.manager.TAG, "Controlbit was not set on battery. Ignoring this value and trying again. (" + device.batteryFailCount + " times) " + BitStrings.toBinaryString(value));
                    // The retry calls readCharacteristic again, so its result arrives in a new
                    // callback and a new runnable, not in this one.
                    callback.manager.retryTimer.schedule(new BatteryReadRetryTask(this), 2 * 1000);

                } else {
                    Log.d(callback.manager.TAG, "Battery Status received: " + BitStrings.toBinaryString(value) + " - " + (int) value);
                    device.setBatteryLevel(value & 0x7f);
                    Log.d(callback.manager.TAG, "Battery Status saved: " + device.getBatteryLevel());
                    device.batteryReceived = true;
                    device.batteryFailCount = 0;
                    // Unlike the threshold branches, this branch sends SettingsReceived whether or
                    // not initServicesIfReady returns true.
                    callback.manager.initServicesIfReady(device);
                    callback.manager.notifyListeners(device, EventType.SettingsReceived);
                }
            } else if (characteristic.getUuid().equals(BleUuids.dropbiteThresholdCharUuid)) {
                // The bytes are combined by toShort. Bit 15 is the control bit and the low 10 bits
                // are the threshold. For example, 0x8123 stores 0x0123 = 291, and any stored value
                // falls in 0..1023.
                short value = callback.manager.toShort(characteristic.getValue());
                if (!callback.manager.isBit15Set(value)) {
                    // Each characteristic has its own counter: dropbiteFailCount for
                    // dropbiteThresholdCharUuid, runbiteFailCount for runbiteThresholdCharUuid,
                    // settingsFailCount for settingsCharUuid.
                    device.dropbiteFailCount++;
                    Log.d(callback.manager.TAG, "Controlbit was not set on dropbite. Ignoring this value and trying again. (" + device.dropbiteFailCount + " times) " + BitStrings.toBinaryString(value));
                    callback.manager.retryTimer.schedule(new DropBiteReadRetryTask(this), 2 * 1000);
                } else {
                    device.setDropbiteThreshold(value & 0x03ff);
                    device.dropbiteThresholdReceived = true;
                    device.dropbiteFailCount = 0;
                    // Listeners get SettingsReceived here only when initServicesIfReady returns
                    // true.
                    if (callback.manager.initServicesIfReady(device)) {
                        callback.manager.notifyListeners(device, EventType.SettingsReceived);
                    }
                }
            } else if (characteristic.getUuid().equals(BleUuids.runbiteThresholdCharUuid)) {
                short value = callback.manager.toShort(characteristic.getValue());
                if (!callback.manager.isBit15Set(value)) {
                    device.runbiteFailCount++;
                    Log.d(callback.manager.TAG, "Controlbit was not set on runbite. Ignoring this value and trying again. (" + device.runbiteFailCount + " times) " + BitStrings.toBinaryString(value));
                    callback.manager.retryTimer.schedule(new RunBiteReadRetryTask(this), 2 * 1000);
                } else {
                    device.setRunbiteThreshold(value & 0x03ff);
                    device.runbiteThresholdReceived = true;
                    device.runbiteFailCount = 0;
                    if (callback.manager.initServicesIfReady(device)) {
                        callback.manager.notifyListeners(device, EventType.SettingsReceived);
                    }
                }
            } else if (characteristic.getUuid().equals(BleUuids.settingsCharUuid)) {
                byte value = characteristic.getValue()[0];
                if (!callback.manager.isBit7Set(value)) {
                    device.settingsFailCount++;
                    Log.d(callback.manager.TAG, "Controlbit was not set on settings. Ignoring this value and trying again. (" + device.settingsFailCount + " times) " + BitStrings.toBinaryString(value));
                    callback.manager.retryTimer.schedule(new SettingsReadRetryTask(this), 2 * 1000);
                } else {
                    Log.d(callback.manager.TAG, "Settings Received: " + BitStrings.toBinaryString(value));
                    // Settings byte layout, traced for 0xD3: bit 7 is the control bit (set); bits
                    // 0-2 give drop duration 0xD3 & 0x07 = 3; bits 3-5 give bite duration (0xD3 &
                    // 0x38) >> 3 = 2; bit 6 gives active (0x40 is set, so true).
                    device.setDropDuration(value & 0x07);
                    device.setBiteDuration((value & 0x38) >> 3);
                    device.setActive((value & 0x40) > 0);
                    device.settingsReceived = true;
                    device.settingsFailCount = 0;
                    callback.manager.initServicesIfReady(device);
                    callback.manager.notifyListeners(device, EventType.SettingsReceived);
                }
            }
        } else {
            Log.d(callback.manager.TAG, "onCharacteristicRead received: " + status);
            // A failed read of any UUID is retried for that same UUID after two seconds, whichever
            // characteristic it was.
            callback.manager.retryTimer.schedule(new ReadRetryTask(this), 2 * 1000);
        }
        // The head is removed when it belongs to this gatt, without checking which characteristic
        // it names. A head for another device stays queued.
        if (operation != null) {
            if (operation.gatt == gatt) {
                callback.manager.operationQueue.remove();

            }
        }
        callback.manager.processQueue();
        Log.d(callback.manager.TAG, "ON READ");
    }
}
