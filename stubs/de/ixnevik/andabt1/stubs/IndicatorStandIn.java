package de.ixnevik.andabt1.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import de.ixnevik.andabt1.util.BleUuids;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for one bite indicator, the Bluetooth LE device that the app watches. It is not the
 * device: it plays one on Robolectric's Bluetooth shadows, with the main service of BleUuids and
 * its seven characteristics. Every value it answers comes from its driver (the start or a test),
 * or is what the app wrote to it.
 */
public class IndicatorStandIn {
    /**
     * The advertised name that the app's scan accepts.
     */
    public static final String NAME = "ANDA BT1";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID[] CHARACTERISTICS = {BleUuids.statusCharUuid, BleUuids.settingsCharUuid,
            BleUuids.batteryCharUuid, BleUuids.soundCharUuid, BleUuids.dropbiteThresholdCharUuid,
            BleUuids.runbiteThresholdCharUuid, BleUuids.aliveCharUuid};

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService service =
            new BluetoothGattService(BleUuids.mainServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final String address;
    private BluetoothGatt gatt;
    private boolean inRange = true;

    public IndicatorStandIn(final BluetoothAdapter adapter, final String address) {
        this.adapter = adapter;
        this.address = address;
        this.device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        for (final UUID uuid : CHARACTERISTICS) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        characteristic(BleUuids.statusCharUuid).addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        // The app's connectGatt brings the link up while in range, with the service ready to be
        // discovered.
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            shadowOf(newGatt).addDiscoverableService(service);
            shadowOf(newGatt).allowCharacteristicNotification(characteristic(BleUuids.statusCharUuid));
            if (inRange) {
                shadowOf(newGatt).notifyConnection(address);
            }
        });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothGattCharacteristic characteristic(final UUID uuid) {
        return service.getCharacteristic(uuid);
    }

    /**
     * What the characteristic holds now: what the driver set or what the app wrote last.
     */
    public byte[] value(final UUID uuid) {
        return characteristic(uuid).getValue();
    }

    /**
     * One advertisement, at the given signal, to every LE scan that runs.
     */
    public void advertise(final int rssi) {
        for (final BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    /**
     * The settings byte: drop duration in bits 0-2, bite duration in bits 3-5, active in bit 6,
     * control bit 7.
     */
    public void setSettings(final int dropDuration, final int biteDuration, final boolean active) {
        characteristic(BleUuids.settingsCharUuid).setValue(new byte[]{(byte) (0x80 | (dropDuration & 7)
                | (biteDuration & 7) << 3 | (active ? 0x40 : 0))});
    }

    public void setBattery(final int level) {
        characteristic(BleUuids.batteryCharUuid).setValue(new byte[]{(byte) (0x80 | (level & 0x7F))});
    }

    public void setThresholds(final int run, final int drop) {
        characteristic(BleUuids.runbiteThresholdCharUuid).setValue(toBytes(0x8000 | (run & 0x3FF)));
        characteristic(BleUuids.dropbiteThresholdCharUuid).setValue(toBytes(0x8000 | (drop & 0x3FF)));
    }

    /**
     * A status notification on the alarm characteristic: control bit 15, the bite, flashing, run
     * and drop flags in bits 13 to 10, the 10-bit value below them.
     */
    public void sendReading(final int value, final boolean bite, final boolean flashing, final boolean run,
                            final boolean drop) {
        final int status = 0x8000 | (bite ? 0x2000 : 0) | (flashing ? 0x1000 : 0) | (run ? 0x0800 : 0)
                | (drop ? 0x0400 : 0) | (value & 0x3FF);
        final BluetoothGattCharacteristic alarm = characteristic(BleUuids.statusCharUuid);
        alarm.setValue(toBytes(status));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, alarm);
    }

    /**
     * Out of range the link goes down on every gatt of this device; back in range it comes up on
     * the gatt that the app opened last.
     */
    public void setInRange(final boolean inRange) {
        this.inRange = inRange;
        if (!inRange) {
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        } else if (gatt != null) {
            shadowOf(gatt).notifyConnection(address);
        }
    }

    private static byte[] toBytes(final int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
