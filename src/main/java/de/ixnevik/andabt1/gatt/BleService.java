/*
 * Drives the Bluetooth LE link to the shared indicator list: it scans for and binds new
 * peripherals, connects indicators that already have an address, and sends every characteristic
 * read, write and notification switch through one queue that runs a single operation at a time.
 * Public requests post task objects to a handler. Each task adds a GattOperation and calls
 * processQueue, which starts the head only while queueBusy is false. Timers fire a poll every 5 s
 * and a TickTask every 5 min, and a simulation mode replays loaded program steps instead of live
 * data. Events reach per-indicator listeners through notifyListeners.
 */
package de.ixnevik.andabt1.gatt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.model.ProgramLoader;
import de.ixnevik.andabt1.model.ProgramStep;
import de.ixnevik.andabt1.util.BleUuids;
import de.ixnevik.andabt1.views.StatusController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleService extends Service {
	protected static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final String TAG = BleService.class.getName();
	/**
	 * Returned by onBind so that bound clients can reach this instance.
	 */
	private final IBinder binder = new ServiceBinder(this);

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter.LeScanCallback scanCallback;
	/**
	 * Maps each indicator to its listeners in the order they were added; notifyListeners calls
	 * them in that order.
	 */
	private HashMap listeners;

	BluetoothAdapter bluetoothAdapter;
	ArrayList<Device> indicators;
	Handler handler;
	HashMap<String, Device> gattByAddress;
	/**
	 * Pending GATT operations. The running operation stays at the head, because processQueue only
	 * peeks at it.
	 */
	Queue<GattOperation> operationQueue;
	/**
	 * Set when processQueue starts an operation; while it is true, further processQueue calls only
	 * log a warning.
	 */
	boolean queueBusy;

	/**
	 * Slot chosen by startConnectionScan that the next unknown ANDA BT1 peripheral is bound to;
	 * stopScan clears it.
	 */
	private Device pendingDevice;
	private List programSteps;
	private Timer batteryTimer;
	private Timer pollTimer;
	private boolean scanning;
	private Timer simulationTimer;
	/**
	 * One thread for every read, write and notification retry.
	 */
	final Timer retryTimer = new Timer();
	private boolean connectMode;

	public BleService(BluetoothManager btManager, BluetoothAdapter btAdapter, ArrayList indicators) {
		this.operationQueue = new ConcurrentLinkedQueue<>();
		this.gattByAddress = new HashMap<>();
		this.listeners = new HashMap();
		this.scanCallback = new LeScanListener(this);
		this.gattCallback = new GattCallback(this);
		this.bluetoothManager = btManager;
		this.bluetoothAdapter = btAdapter;
		this.indicators = indicators;
		// The handler runs posted tasks on the thread that builds this service, so queued GATT
		// operations are started from that thread.
		this.handler = new Handler();

		this.pollTimer = new Timer();
		// Runs at once and then every 5000 ms; PollTask hands the alive scheduling back to the
		// handler thread.
		this.pollTimer.scheduleAtFixedRate(new PollTask(this), 0, 5000);

		this.batteryTimer = new Timer();
		// Runs at once and then every 300000 ms, which is 5 minutes.
		this.batteryTimer.scheduleAtFixedRate(new TickTask(this), 0, 300000);
		Iterator iterator = indicators.iterator();

		while (iterator.hasNext()) {
			Device indicator = (Device) iterator.next();
			indicator.setCommander(this);
			StatusController controller = new StatusController(indicator);
			indicator.setView(controller);
			// The status view is registered as the first listener of each indicator, ahead of any
			// listener added later.
			addListener(indicator, controller);
			if (indicator.getAddress() != null) {
				BluetoothDevice bluetoothDevice = btAdapter.getRemoteDevice(indicator.getAddress());
				indicator.setDevice(bluetoothDevice);
				// Indicators with a stored address reconnect with autoConnect true, and that
				// handle becomes the primary gatt.
				BluetoothGatt gatt = bluetoothDevice.connectGatt(this, true, this.gattCallback);
				indicator.setGatt(gatt);
			}
		}
	}

	// Reads the two bytes as a big-endian 16 bit value.
	short toShort(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// For bytes {0x01, 0x02} the buffer holds 0x02, 0x01, and the little-endian read gives
		// 0x0102, which is 258. Only the first two bytes are used.
		buffer.put(bytes[1]);
		buffer.put(bytes[0]);
		return buffer.getShort(0);
	}

	/**
	 * Binds a scanned peripheral named ANDA BT1 to an indicator and starts connecting to it;
	 * peripherals with other names are ignored.
	 */
	void handleScanResult(BluetoothDevice device) {
		if ("ANDA BT1".equals(device.getName())) {
			Log.i(TAG, "Found a ANDA Bite Alarm, check if ID is in List..\n");

			Iterator indicatorIterator = this.indicators.iterator();
			boolean insideList = false;
			while (indicatorIterator.hasNext()) {
				Device indicator = (Device) indicatorIterator.next();
				if (device.getAddress().equals(indicator.getAddress())) {
					insideList = true;
					break;
				}
			}

			// Only an address that no indicator holds goes further; a known address just logs.
			if (!insideList) {
				Iterator slotIterator = this.indicators.iterator();

				Device notConnectedDevice = null;
				while (slotIterator.hasNext()) {
					Device slotIndicator = (Device) slotIterator.next();
					if ((device.getAddress().equals(slotIndicator.getAddress())) &&
							(slotIndicator.getDevice() == null)) {
						notConnectedDevice = slotIndicator;
						break;
					}
				}
				if (notConnectedDevice == null) {
					Log.d(TAG, "Bite Indicator not found in List...");
					// When no slot is known, the peripheral is taken only if startConnectionScan
					// has set pendingDevice. pendingDevice is consumed here, so one scan binds at
					// most one new peripheral.
					if (this.pendingDevice == null) {
						Log.d(TAG, "We are in not connection mode");
						notConnectedDevice = null;
					} else {
						Log.d(TAG, "We are in connection mode");
						notConnectedDevice = this.pendingDevice;
						this.pendingDevice = null;
					}
				} else {
					Log.d(TAG, "Bite Indicator found in List...");
				}

				if (notConnectedDevice != null) {
					Log.d(TAG, "Connecting to peripheral with Address: " + device.getAddress());
					notConnectedDevice.setDevice(device);
					if (device.getAddress() == null) {
						Log.w(TAG, "Address was null!!!");
					}
					notConnectedDevice.setAddress(device.getAddress());
					// Scanning stops before connecting, and this also clears connect mode.
					stopScan();
					// The scan result connects with autoConnect false and is kept as the secondary
					// gatt, separate from the primary gatt set for stored addresses.
					BluetoothGatt gatt = device.connectGatt(this, false, this.gattCallback);
					notConnectedDevice.setSecondaryGatt(gatt);
					notConnectedDevice.setState(ConnectionState.Connecting);
					notifyListeners(notConnectedDevice, EventType.ConnectionStateChanged);
				}
			} else {
				Log.d(TAG, "Peripheral is already connected or tries to connect");
			}
		} else {
			Log.d(TAG, "Peripheral not a ANDA Bite Alarm or callback was not because of a ScanResponse\n");
		}
	}

	/**
	 * Like setNotification and writeCharacteristic, this only posts a task; the operation joins
	 * the queue when the handler runs it, in posting order.
	 */
	void readCharacteristic(BluetoothGatt gatt, UUID uuid) {
		this.handler.post(new ReadCharacteristicTask(this, gatt, uuid));
	}

	void setNotification(BluetoothGatt gatt, UUID uuid, boolean enable) {
		this.handler.post(new EnableNotificationRunnable(this, gatt, uuid, enable));
	}

	void writeCharacteristic(BluetoothGatt gatt, UUID uuid, byte[] bytes) {
		this.handler.post(new WriteCharacteristicTask(this, gatt, uuid, bytes));
	}

	void notifyListeners(Device device, EventType eventType) {
		// Works on a copy so that a listener can add or remove listeners during its callback
		// without breaking the iteration. The constructor registers a status view for every
		// indicator in the list, so each of them has a listener list.
		ArrayList listenersCopy = new ArrayList();
		listenersCopy.addAll((Collection) this.listeners.get(device));
		Iterator iterator = listenersCopy.iterator();
		while (iterator.hasNext()) {
			Object listener = iterator.next();
			// A listener gets an event only through the interface that matches the event type;
			// other listeners in the list skip that event.
			if ((eventType == EventType.ConnectionStateChanged) && ((listener instanceof ConnectionListener))) {
				((ConnectionListener) listener).onConnectionStateChanged(device);
			} else if (eventType == EventType.SettingsReceived && listener instanceof SettingsListener) {
				((SettingsListener) listener).onSettingsReceived(device);
			} else if ((eventType == EventType.StatusReceived) && ((listener instanceof StatusListener))) {
				((StatusListener) listener).onStatusReceived(device);
			}
		}
	}

	/**
	 * The byte widens with its sign, so (byte) 0x80, which is -128, becomes 0xFFFFFF80. Masking
	 * with 0x80 leaves 128, and the result is true.
	 */
	boolean isBit7Set(byte value) {
		return (value & 0x80) > 0;
	}

	/**
	 * True only when the main service offers all seven characteristics that the app uses.
	 */
	boolean hasAllCharacteristics(BluetoothGatt gatt) {
		BluetoothGattService service = gatt.getService(BleUuids.mainServiceUuid);
		BluetoothGattCharacteristic batteryChar = service.getCharacteristic(BleUuids.batteryCharUuid);
		BluetoothGattCharacteristic soundChar = service.getCharacteristic(BleUuids.soundCharUuid);
		BluetoothGattCharacteristic settingsChar = service.getCharacteristic(BleUuids.settingsCharUuid);
		BluetoothGattCharacteristic statusChar = service.getCharacteristic(BleUuids.statusCharUuid);
		BluetoothGattCharacteristic dropbiteThresholdChar = service.getCharacteristic(BleUuids.dropbiteThresholdCharUuid);
		BluetoothGattCharacteristic runbiteThresholdChar = service.getCharacteristic(BleUuids.runbiteThresholdCharUuid);
		BluetoothGattCharacteristic aliveChar = service.getCharacteristic(BleUuids.aliveCharUuid);
		return (batteryChar != null) && (soundChar != null) && (settingsChar != null) && (statusChar != null) && (dropbiteThresholdChar != null) && (runbiteThresholdChar != null) && (aliveChar != null);
	}

	/**
	 * Same check for bit 15: the short 0x8000 is -32768 and widens to 0xFFFF8000, and the mask
	 * leaves 0x8000.
	 */
	boolean isBit15Set(short value) {
		return (value & 0x8000) > 0;
	}

	/**
	 * The four reads and the status notification are posted in this order, so they reach the queue
	 * and run one after another in the same order.
	 */
	void readAllCharacteristics(BluetoothGatt gatt) {
		readCharacteristic(gatt, BleUuids.settingsCharUuid);
		readCharacteristic(gatt, BleUuids.batteryCharUuid);
		readCharacteristic(gatt, BleUuids.dropbiteThresholdCharUuid);
		readCharacteristic(gatt, BleUuids.runbiteThresholdCharUuid);
		setNotification(gatt, BleUuids.statusCharUuid, true);
	}

	final BluetoothGattCallback gattCallback;

	/**
	 * Moves an indicator to ServicesInitialised once it is configured and returns true only on
	 * that change. An indicator that is already initialised or is Disconnecting returns false and
	 * sends no second event.
	 */
	final boolean initServicesIfReady(Device indicator) {
		boolean servicesInitialized = ((indicator.getState() != ConnectionState.ServicesInitialised) && (indicator.getState() != ConnectionState.Disconnecting) && (indicator.isConfigured()));
		if (servicesInitialized) {
			indicator.setState(ConnectionState.ServicesInitialised);
			notifyListeners(indicator, EventType.ConnectionStateChanged);
		}
		return servicesInitialized;
	}

	/**
	 * Simulated is set only by startSimulation, which loads programSteps first. The step index
	 * wraps: with 10 steps, step 9 is followed by 0.
	 */
	final void simulateStatus() {
		for (Device indicator : this.indicators) {
			if (indicator.isSimulated()) {
				int stepIndex = indicator.getSimulationStep();
				ProgramStep step = (ProgramStep) this.programSteps.get(stepIndex);
				indicator.setCurrentValue(step.getFirstValue());
				indicator.setCurrentValue(step.getSecondValue());
				if (++stepIndex == this.programSteps.size()) {
					stepIndex = 0;
				}
				indicator.setSimulationStep(stepIndex);
				notifyListeners(indicator, EventType.StatusReceived);
			}
		}
	}

	/**
	 * Starts at most one operation. Stale entries are dropped first, and the head is then started
	 * only if queueBusy is false.
	 */
	final void processQueue() {
		// Drop queued operations whose gatt no longer belongs to any indicator.
		Iterator iterator = this.operationQueue.iterator();
		while (iterator.hasNext()) {
			GattOperation gattOperation = (GattOperation) iterator.next();
			boolean found = false;
			Iterator indicatorIterator = this.indicators.iterator();
			while (indicatorIterator.hasNext()) {
				Device indicator = (Device) indicatorIterator.next();
				// Matching checks only each indicator's primary gatt, so once disconnect sets that
				// gatt to null, the old gatt's operations are removed here.
				if (indicator.getGatt() == gattOperation.gatt) {
					found = true;
					break;
				}
			}
			if (!found) {
				// Removing during iteration is allowed on this concurrent queue, whose iterator
				// does not fail when the queue changes.
				this.operationQueue.remove(gattOperation);
				Log.d(TAG, "Removed Queue Element for disconnected gatt. Queue Size: " + this.operationQueue.size());
			}
		}
		if (!this.queueBusy) {
			if (this.operationQueue.size() > 0) {
				this.queueBusy = true;
				// Peeks at the head without removing it; with queueBusy set, the next call does
				// not start it again.
				GattOperation operation = this.operationQueue.element();
				if (operation.type == OperationType.READ) {
					Log.d(TAG, "DO READ");
					operation.gatt.readCharacteristic(operation.characteristic);
				} else if (operation.type == OperationType.WRITE) {
					Log.d(TAG, "DO WRITE");
					// The value is put on the characteristic only at this point, so two queued
					// writes to the same characteristic each send their own bytes.
					operation.characteristic.setValue(operation.value);
					operation.gatt.writeCharacteristic(operation.characteristic);
				} else if (operation.type == OperationType.NOTIFY) {
					Log.d(TAG, "DO DESCRIPTOR WRITE");
					operation.gatt.setCharacteristicNotification(operation.characteristic, operation.enable);
					// The client configuration descriptor switches notifications on the peripheral.
					BluetoothGattDescriptor descriptor = operation.characteristic.getDescriptor(clientConfigUuid);
					byte[] descriptorValue = new byte[2];
					// Enabling uses the platform's notification value, and disabling writes two
					// zero bytes.
					if (operation.enable) {
						descriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
					} else {
						descriptorValue[0] = 0;
						descriptorValue[1] = 0;
					}
					descriptor.setValue(descriptorValue);
					operation.gatt.writeDescriptor(descriptor);
				}
			} else {
				Log.d(TAG, "Handle Queue Size 0");
			}
			Log.d(TAG, "Queue running, size: " + this.operationQueue.size());
		} else {
			Log.w(TAG, "Queue is waiting for callback!");
		}
	}

	/**
	 * Posts one AliveSender per initialised indicator, spaced one second apart: with indicators 0
	 * and 2 initialised, they run after 0 ms and 1000 ms.
	 */
	final void scheduleAliveMessages() {
		int seconds = 0;
		for (Device indicator : this.indicators) {
			if (indicator.getState() == ConnectionState.ServicesInitialised) {
				// A new Handler binds to the calling thread. This method runs from PollRunnable on
				// the service handler's thread.
				new Handler().postDelayed(new AliveSender(this, indicator), seconds * 1000);
				seconds++;
			}
		}
	}

	/**
	 * Posts a battery read only for initialised indicators that still hold a primary gatt.
	 */
	final void requestBatteryLevels() {
		for (Device indicator : this.indicators) {
			if ((indicator.getState() == ConnectionState.ServicesInitialised) && (indicator.getGatt() != null)) {
				readCharacteristic(indicator.getGatt(), BleUuids.batteryCharUuid);
			}
		}
	}

	public void startSimulation() {
		this.programSteps = ProgramLoader.load();
		Iterator indicatorIterator = this.indicators.iterator();
		while (indicatorIterator.hasNext()) {
			Device indicator = (Device) indicatorIterator.next();
			indicator.setSimulated(true);
			// Each indicator starts at a random step from 0 to size minus one.
			indicator.setSimulationStep(new Random().nextInt(this.programSteps.size()));
			indicator.setState(ConnectionState.ServicesInitialised);
			indicator.setCurrentValue(673);
			notifyListeners(indicator, EventType.ConnectionStateChanged);
		}

		this.simulationTimer = new Timer();
		// Ticks every 250 ms until stopSimulation cancels it.
		this.simulationTimer.scheduleAtFixedRate(new ScanTimerTask(this), 0, 250);
	}

	public void sendThreshold(int threshold, Device device, UUID uuid) {
		// The encoding happens later, in SendThresholdTask on the handler thread.
		this.handler.post(new SendThresholdTask(this, threshold, device, uuid));
	}

	/**
	 * A second call during a scan only replaces pendingDevice; the scan itself is started only
	 * once.
	 */
	public void startConnectionScan(Device indicator) {
		this.pendingDevice = indicator;
		this.connectMode = true;
		if (!this.scanning) {
			this.scanning = true;
			this.bluetoothAdapter.startLeScan(this.scanCallback);
		}
	}

	/**
	 * The list is created on first use, and the same listener added twice is notified twice.
	 */
	public void addListener(Device indicator, Object listener) {
		ArrayList listenerArrayList = (ArrayList) this.listeners.get(indicator);
		if (listenerArrayList == null) {
			listenerArrayList = new ArrayList();
			this.listeners.put(indicator, listenerArrayList);
		}
		listenerArrayList.add(listener);
	}

	/**
	 * Valid only after startSimulation, since simulationTimer is null otherwise.
	 */
	public void stopSimulation() {
		this.simulationTimer.cancel();
		this.simulationTimer = null;
		Iterator indicatorIterator = this.indicators.iterator();
		while (indicatorIterator.hasNext()) {
			Device indicator = (Device) indicatorIterator.next();
			indicator.setSimulated(false);
			indicator.clear();
			notifyListeners(indicator, EventType.ConnectionStateChanged);
		}
	}

	public void disconnect(Device device) {
		if (device.getDevice() != null) {
			this.gattByAddress.remove(device.getDevice().getAddress());
		}
		// Both gatt handles are disconnected, closed and set to null. A null primary gatt makes
		// processQueue drop this device's pending operations.
		if (device.getGatt() != null) {
			device.getGatt().disconnect();
			device.getGatt().close();
			device.setGatt(null);
		}
		if (device.getSecondaryGatt() != null) {
			device.getSecondaryGatt().disconnect();
			device.getSecondaryGatt().close();
			device.setSecondaryGatt(null);
		}
		device.clear();
		notifyListeners(device, EventType.ConnectionStateChanged);
	}

	/**
	 * Does nothing when the indicator has no listener list.
	 */
	public void removeListener(Device indicator, Object listener) {
		ArrayList indicatorListeners = (ArrayList) this.listeners.get(indicator);
		if (indicatorListeners != null) {
			indicatorListeners.remove(listener);
		}
	}

	public void sendSettings(Device indicator) {
		// As with sendThreshold, the bit packing happens later, in SendSettingsTask on the handler
		// thread.
		this.handler.post(new SendSettingsTask(this, indicator));
	}

	/**
	 * True while the simulation runs: only startSimulation sets simulated, and stopSimulation
	 * resets it.
	 */
	public boolean isSimulating() {
		// Reads only the first indicator, because startSimulation and stopSimulation switch all
		// indicators together.
		return this.indicators.get(0).isSimulated();
	}

	/**
	 * True from startConnectionScan until stopScan.
	 */
	public boolean isPairing() {
		return this.connectMode;
	}

	/**
	 * Same test as the application's hasPairedIndicator: any indicator not in NotMarried counts as
	 * paired.
	 */
	public boolean hasPairedDevices() {
		boolean pairedDeviceAvailable = false;
		Iterator indicatorIterator = this.indicators.iterator();
		while (indicatorIterator.hasNext()) {
			Device indicator = (Device) indicatorIterator.next();
			if (indicator.getState() != ConnectionState.NotMarried) {
				pairedDeviceAvailable = true;
				break;
			}
		}
		return pairedDeviceAvailable;
	}

	/**
	 * pendingDevice and connectMode are cleared even when no scan is running; the adapter is told
	 * to stop only if a scan is running.
	 */
	public void stopScan() {
		this.pendingDevice = null;
		this.connectMode = false;
		if (this.scanning) {
			this.scanning = false;
			this.bluetoothAdapter.stopLeScan(this.scanCallback);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}


	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Ends the timers and closes every indicator's connections.
	 */
	@Override
	public void onDestroy() {
		this.pollTimer.cancel();
		this.batteryTimer.cancel();
		this.retryTimer.cancel();
		if (this.simulationTimer != null) {
			this.simulationTimer.cancel();
		}
		for (Device indicator : this.indicators) {
			if (indicator.getGatt() != null) {
				indicator.getGatt().close();
			}
			if (indicator.getSecondaryGatt() != null) {
				indicator.getSecondaryGatt().close();
			}
		}
		super.onDestroy();
	}
}
