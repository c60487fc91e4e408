/*
 * Drives BleService against a simulated indicator over a Robolectric BluetoothGatt to check the
 * byte-level rules the link rests on. Reads and notifications need their control bit, and failed
 * reads, writes and descriptor writes are retried after a delay. Settings, thresholds and
 * keep-alives go out in the indicator's format, and the operation queue runs one GATT call at a
 * time. connect() runs before each test and leaves indicator 0 connected with a gatt; read()
 * stages a characteristic value and asks the service to read it, with idle() letting posted
 * callbacks run.
 */
package de.ixnevik.andabt1.gatt;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;
import de.ixnevik.andabt1.util.BleUuids;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/**
 * The rules of the gatt package that link upkeep and pairing rest on.
 */
public class GattRulesTest extends AppTest {
    private IndicatorStandIn indicator;
    private BleService service;
    private Device device;
    /**
     * The connection the service opened for device; the queue test shows that operations on any
     * other gatt are dropped.
     */
    private BluetoothGatt gatt;

    @Before
    public void connect() {
        BluetoothAdapter adapter = bluetooth(true, true);
        indicator = standIn(adapter, ADDRESS);
        app().initBluetooth((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE), adapter);
        service = app().getBleService();
        device = app().getIndicator(0);
        service.startConnectionScan(device);
        indicator.advertise(-60);
        idle();
        gatt = device.getGatt();
        assertNotNull(gatt);
    }

    private BluetoothGattCharacteristic characteristic(final UUID uuid) {
        return indicator.characteristic(uuid);
    }

    /**
     * Takes ints so that bytes above 0x7F can be written without casts. Each int is narrowed to a
     * byte, for example 0x81 becomes -127.
     */
    private void read(final UUID uuid, final int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        characteristic(uuid).setValue(value);
        service.readCharacteristic(gatt, uuid);
        idle();
    }

    @Test
    public void readsWithoutTheirControlBitOrWithAFailureAreRetriedAfterTwoSeconds() {
        // None of these four values has the 0x80 control bit on its first byte. Each read
        // therefore counts one failure, and the device keeps its earlier values: battery 90, drop
        // 800 and run 500.
        read(BleUuids.batteryCharUuid, 0x05);
        read(BleUuids.dropbiteThresholdCharUuid, 0x01, 0x23);
        read(BleUuids.runbiteThresholdCharUuid, 0x02, 0x34);
        read(BleUuids.settingsCharUuid, 0x4B);
        assertEquals(1, device.batteryFailCount);
        assertEquals(1, device.dropbiteFailCount);
        assertEquals(1, device.runbiteFailCount);
        assertEquals(1, device.settingsFailCount);
        assertEquals(90, device.getBatteryLevel());
        assertEquals(800, device.getDropbiteThresholdValue());
        assertEquals(500, device.getRunbiteThresholdValue());

        // Now the values carry the bit (0x81 0x23, 0x82 0x34, 0xCB). The pending retries pick them
        // up no sooner than about two seconds later, giving drop 0x123 = 291, run 0x234 = 564,
        // drop duration 3, bite duration 1 and active, and resetting all four fail counts to zero.
        indicator.setBattery(0x05);
        characteristic(BleUuids.dropbiteThresholdCharUuid).setValue(new byte[]{(byte) 0x81, 0x23});
        characteristic(BleUuids.runbiteThresholdCharUuid).setValue(new byte[]{(byte) 0x82, 0x34});
        characteristic(BleUuids.settingsCharUuid).setValue(new byte[]{(byte) 0xCB});
        long start = System.currentTimeMillis();
        waitFor(() -> device.getBatteryLevel() == 5 && device.getDropbiteThresholdValue() == 0x123
                && device.getRunbiteThresholdValue() == 0x234 && device.getDropDuration() == 3, 4000);
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertEquals(1, device.getBiteDuration());
        assertTrue(device.isActive());
        assertEquals(0, device.batteryFailCount + device.dropbiteFailCount + device.runbiteFailCount + device.settingsFailCount);

        // A failed read is read again; the other retries are done, so it is the latest read.
        characteristic(BleUuids.soundCharUuid).setValue(new byte[]{1});
        // Status 133 is delivered as a failed read. The value is changed to 2 after that callback,
        // so seeing 2 in the latest read proves the service issued a new read.
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, characteristic(BleUuids.soundCharUuid), 133);
        characteristic(BleUuids.soundCharUuid).setValue(new byte[]{2});
        waitFor(() -> shadowOf(gatt).getLatestReadBytes()[0] == 2, 4000);
    }

    @Test
    public void statusNotificationsAreDecodedFromTheSecondOnWithTheirControlBit() {
        // The first status notification only sets firstStatusSeen; its reading is not decoded, so
        // the current value stays 0.
        indicator.sendReading(0x132, true, false, false, true);
        idle();
        assertTrue(device.firstStatusSeen);
        assertEquals(0, device.getCurrentValue());

        BluetoothGattCharacteristic alarm = characteristic(BleUuids.statusCharUuid);
        // The first byte 0x45 lacks the control bit, so the notification is rejected, counted in
        // batteryFailCount, and the current value is left untouched.
        alarm.setValue(new byte[]{0x45, 0x32});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, alarm);
        idle();
        assertEquals(1, device.batteryFailCount);
        assertEquals(0, device.getCurrentValue());

        // With the bit set, 0xD5 0x32 decodes to 306 = 0x132, the 1 above 0x32 coming from the low
        // bits of the first byte. The flags give a flashing drop bite, and this valid status
        // clears batteryFailCount and the preset aliveFailCount of 7, leaving the device
        // ServicesInitialised.
        device.aliveFailCount = 7;
        alarm.setValue(new byte[]{(byte) 0xD5, 0x32});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, alarm);
        idle();
        assertEquals(306, device.getCurrentValue());
        assertTrue(device.sentBiteSettings && device.isFlashing() && device.isDropBite());
        assertFalse(device.isBitePending() || device.isRunBite());
        assertEquals(0, device.batteryFailCount + device.aliveFailCount);
        assertEquals(ConnectionState.ServicesInitialised, device.getState());
    }

    @Test
    public void settingsThresholdsAndKeepAliveAreWrittenAsTheIndicatorReadsThem() {
        // toShort reads the first byte as the high byte and keeps the sign, so 0x81 0x23 gives the
        // negative short 0x8123.
        assertEquals(0x1234, service.toShort(new byte[]{0x12, 0x34}));
        assertEquals((short) 0x8123, service.toShort(new byte[]{(byte) 0x81, 0x23}));

        // SendSettingsTask packs drop duration, bite duration and the active flag into one byte
        // with the 0x80 control bit set, the same form that the settings read accepts.
        device.setDropDuration(3);
        device.setBiteDuration(5);
        device.setActive(true);
        new SendSettingsTask(service, device).run();
        idle();
        assertArrayEquals(new byte[]{(byte) 0xEB}, indicator.value(BleUuids.settingsCharUuid));
        device.setDropDuration(9);
        device.setActive(false);
        new SendSettingsTask(service, device).run();
        idle();
        assertArrayEquals(new byte[]{(byte) 0xA9}, indicator.value(BleUuids.settingsCharUuid));

        // Thresholds go out high byte first, with 0x80 added to the high byte: 700 = 0x2BC is sent
        // as 0x82 0xBC. 1030 = 0x406 is sent as 0x80 0x06, so the 0x4 of its high byte does not
        // reach the indicator.
        new SendThresholdTask(service, 700, device, BleUuids.runbiteThresholdCharUuid).run();
        idle();
        assertArrayEquals(new byte[]{(byte) 0x82, (byte) 0xBC}, indicator.value(BleUuids.runbiteThresholdCharUuid));
        new SendThresholdTask(service, 1030, device, BleUuids.dropbiteThresholdCharUuid).run();
        idle();
        assertArrayEquals(new byte[]{(byte) 0x80, 0x06}, indicator.value(BleUuids.dropbiteThresholdCharUuid));

        // Each AliveSender run writes one byte with the 0x80 control bit. Starting from a counter
        // of 14, the low part goes 0x0F, then 0, 0 and 1, so it starts again after 0x0F.
        device.aliveCounter = 14;
        int[] expected = {0x8F, 0x80, 0x80, 0x81};
        for (int sent : expected) {
            new AliveSender(service, device).run();
            idle();
            assertArrayEquals(new byte[]{(byte) sent}, indicator.value(BleUuids.aliveCharUuid));
        }
        // Once aliveFailCount has reached 5, the next keep-alive is 0xF0 instead of a counter
        // value.
        device.aliveFailCount = 5;
        new AliveSender(service, device).run();
        idle();
        assertArrayEquals(new byte[]{(byte) 0xF0}, indicator.value(BleUuids.aliveCharUuid));
    }

    @Test
    public void theQueueRunsOneOperationAtATimeAndDropsThoseOfUnheldGatts() {
        characteristic(BleUuids.dropbiteThresholdCharUuid).setValue(new byte[]{(byte) 0x81, 0x11});
        characteristic(BleUuids.runbiteThresholdCharUuid).setValue(new byte[]{(byte) 0x81, 0x22});
        // Two reads are queued and processQueue is called twice, but only the first read is
        // issued. queueBusy blocks the second call, and the running operation stays in the queue
        // until its callback, hence a size of 2.
        service.operationQueue.add(GattOperation.read(gatt, characteristic(BleUuids.dropbiteThresholdCharUuid)));
        service.operationQueue.add(GattOperation.read(gatt, characteristic(BleUuids.runbiteThresholdCharUuid)));
        service.processQueue();
        service.processQueue();
        assertTrue(service.queueBusy);
        assertEquals(2, service.operationQueue.size());
        assertEquals(0x11, shadowOf(gatt).getLatestReadBytes()[1]);
        // idle() delivers the first read's callback, which starts the second read; once that
        // completes, the queue is empty and no longer busy.
        idle();
        assertEquals(0x22, shadowOf(gatt).getLatestReadBytes()[1]);
        assertTrue(service.operationQueue.isEmpty());
        assertFalse(service.queueBusy);

        // An operation whose gatt is not the device's held connection is removed from the queue by
        // processQueue.
        BluetoothGatt unheld = ShadowBluetoothGatt.newInstance(indicator.getDevice());
        service.operationQueue.add(GattOperation.read(unheld, characteristic(BleUuids.dropbiteThresholdCharUuid)));
        service.processQueue();
        assertTrue(service.operationQueue.isEmpty());

        // A disconnect while an operation is queued and the queue is marked busy clears both, and
        // the device goes back to Connecting.
        service.operationQueue.add(GattOperation.read(gatt, characteristic(BleUuids.dropbiteThresholdCharUuid)));
        service.queueBusy = true;
        indicator.setInRange(false);
        idle();
        assertFalse(service.queueBusy);
        assertTrue(service.operationQueue.isEmpty());
        assertEquals(ConnectionState.Connecting, device.getState());
    }

    @Test
    public void failedWritesAndDescriptorWritesAreRetriedAndSettingsReReadOnRequest() {
        BluetoothGattCharacteristic keepAlive = characteristic(BleUuids.aliveCharUuid);
        // A write and a descriptor write each fail with status 133 while marked as the running
        // operation. Neither is repeated at once, since the keep-alive value is still null after
        // idle(), but both arrive within four seconds.
        service.operationQueue.add(GattOperation.write(gatt, keepAlive, new byte[]{(byte) 0x83}));
        service.queueBusy = true;
        shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, keepAlive, 133);
        BluetoothGattDescriptor config = characteristic(BleUuids.statusCharUuid).getDescriptor(BleService.clientConfigUuid);
        config.setValue(new byte[]{0, 0});
        service.operationQueue.add(GattOperation.notify(gatt, characteristic(BleUuids.statusCharUuid), true));
        service.queueBusy = true;
        shadowOf(gatt).getGattCallback().onDescriptorWrite(gatt, config, 133);
        idle();
        assertNull(keepAlive.getValue());
        waitFor(() -> keepAlive.getValue() != null && config.getValue()[0] == 1, 4000);
        assertArrayEquals(new byte[]{(byte) 0x83}, keepAlive.getValue());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());

        // requestBatteryLevels reads only devices in ServicesInitialised. connect() leaves the
        // device short of that state, so the level stays 90 until the state is set.
        indicator.setBattery(20);
        service.requestBatteryLevels();
        idle();
        assertEquals(90, device.getBatteryLevel());
        device.setState(ConnectionState.ServicesInitialised);
        service.requestBatteryLevels();
        idle();
        assertEquals(20, device.getBatteryLevel());
    }

    @Test
    public void servicesAreInitialisedOnceOnlyWhenConfigured() {
        // Counts listener notifications; the array is needed because a lambda can only capture
        // effectively final locals.
        int[] changes = {0};
        service.addListener(device, (ConnectionListener) changed -> changes[0]++);
        device.statusReceived = false;
        // initServicesIfReady needs statusReceived and the Connected state, and refuses
        // Disconnecting. After one success the state is ServicesInitialised, so a second call
        // returns false and the listener has been told only once.
        assertFalse(service.initServicesIfReady(device));
        device.statusReceived = true;
        device.setState(ConnectionState.Disconnecting);
        assertFalse(service.initServicesIfReady(device));
        device.setState(ConnectionState.Connected);
        assertTrue(service.initServicesIfReady(device));
        assertFalse(service.initServicesIfReady(device));
        assertEquals(ConnectionState.ServicesInitialised, device.getState());
        assertEquals(1, changes[0]);
    }
}
