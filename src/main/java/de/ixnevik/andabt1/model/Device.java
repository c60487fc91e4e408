/*
 * Holds what is known about one device slot: Bluetooth handles and BleService, ConnectionState,
 * user settings, latest readings with bite and alarm flags, both thresholds, and per-session
 * received flags and fail counters. Most setters only store a field. The setters for volume,
 * vibration, address, daytheme, colour, sound, light and silent also write to the
 * BiteIndicatorFactory under a fixed key, so setPreferences must come before them and before
 * reset() or clear(). The send methods need setCommander first, and isAnyAlarm and getPercentage
 * derive alarm state and a 0..100 level from the reading and thresholds.
 */
package de.ixnevik.andabt1.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import de.ixnevik.andabt1.gatt.BleService;
import de.ixnevik.andabt1.util.BleUuids;
import de.ixnevik.andabt1.views.StatusController;

import java.util.Date;

/**
 * Represents communication state and configuration for a remote device
 */
public class Device {
    /**
     * Position in quattro view of this device.
     */
    private int position;

    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGatt secondaryGatt;
    private BleService commander;
    /**
     * Null until setState or clear() is called; clear() sets NotMarried.
     */
    private ConnectionState state;
    private BiteIndicatorFactory preferences;

    private StatusController view;

    /**
     * Configured name
     */
    private String name;

    /**
     * Bluetooth address
     */
    private String address;

    // configuration items, stored in the preferences
    private boolean vibration;
    private boolean daytheme;
    private boolean light;
    private int volume;
    private int color;
    private int sound;

    public int aliveCounter;
    /**
     * Kept by reset(); AlarmController opens no dialog and switches no screen for a simulated
     * device.
     */
    private boolean simulated;
    /**
     * Cleared by reset(); AlarmController opens an alarm dialog only for an active device.
     */
    private boolean active;

    private boolean silent;
    private int simulationStep;

    // tracked time counters

    private int biteDuration;

    private int dropDuration;

    private boolean flashing;

    /**
     * Opens an alarm dialog in AlarmController but is not part of isAnyAlarm, so on its own it
     * neither vibrates nor plays a sound there.
     */
    private boolean bitePending;

    /**
     * Compared with both thresholds; reset() sets it to 0.
     */
    private int currentValue;

    /**
     * A reading at or below this value counts as 100% and, while services are initialised, as an
     * alarm.
     */
    private int runbiteThreshold;

    /**
     * A reading at or above this value counts as 0% and, while services are initialised, as an
     * alarm.
     */
    private int dropbiteThreshold;

    private boolean runBite;

    private boolean dropBite;

    private int batteryLevel;

    public boolean sentBiteSettings;
    /**
     * While true, AlarmController neither shows dialogs nor repeats alarm actions for this device;
     * reset() keeps it.
     */
    private boolean acknowledged;
    public boolean firstStatusSeen;
    /**
     * Each flag records that one value was received. isConfigured() needs all five, and reset()
     * clears them.
     */
    public boolean statusReceived, settingsReceived, batteryReceived, dropbiteThresholdReceived, runbiteThresholdReceived;

    public boolean isAcknowledged() {
        return acknowledged;
    }


    public int getBatteryLevel() {
        return batteryLevel;
    }


    public boolean isActive() {
        return active;
    }


    public boolean isSilent() {
        return silent;
    }


    public int getBiteDuration() {
        return biteDuration;
    }

    public int getDropDuration() {
        return dropDuration;
    }

    public boolean isBitePending() {
        return bitePending;
    }


    public boolean isFlashing() {
        return flashing;
    }

    public boolean isRunBite() {
        return runBite;
    }

    public boolean isDropBite() {
        return dropBite;
    }

    public int getCurrentValue() {
        return currentValue;
    }


    /**
     * The division runs only when runbiteThreshold < currentValue < dropbiteThreshold, so its
     * divisor is positive. Example: thresholds 100 and 300 with reading 150 give 100 -
     * (50/200)*100 = 75. If the runbite threshold is not below the dropbite one, only 100 or 0 can
     * result.
     */
    public int getPercentage() {
        if (currentValue <= runbiteThreshold) {
            return 100;
        }
        else if (currentValue >= dropbiteThreshold) {
            return 0;
        }
// percentage within bite range where nearer to run threshold is higher %
        return 100 - (int) (((float) (currentValue - runbiteThreshold) / (float) (dropbiteThreshold - runbiteThreshold)) * 100.0f);
    }

    /**
     * The threshold checks count only in the ServicesInitialised state, so a stale reading of a
     * device in another state raises no alarm by itself.
     */
    public boolean isAnyAlarm() {
        return isDropBite() || isRunBite() || isFlashing() || isAboveDropbite() || isBelowRunbite();
    }

    /**
     * Clears live readings and the per-session received flags. Stored configuration, thresholds,
     * batteryLevel, acknowledged and simulated are kept. setSilent writes preferences, so
     * preferences must be set first.
     */
    public void reset() {
        setActive(false);
        setSilent(false);
        setBiteDuration(0);
        setDropDuration(0);
        setBitePending(false);
        setFlashing(false);
        setRunBite(false);
        setDropBite(false);
        setCurrentValue(0);
        firstStatusSeen = false;
        statusReceived = false;
        settingsReceived = false;
        batteryReceived = false;
        dropbiteThresholdReceived = false;
        runbiteThresholdReceived = false;
        settingsFailCount = 0;
        batteryFailCount = 0;
        dropbiteFailCount = 0;
        runbiteFailCount = 0;
        lastTime = null;
    }

    public void setVolume(final int volume) {
        this.volume = volume;
        preferences.put("Volume", volume);
    }

    public void setDevice(final BluetoothDevice device) {
        this.device = device;
    }

    public void setSecondaryGatt(final BluetoothGatt secondaryGatt) {
        this.secondaryGatt = secondaryGatt;
    }

    public void setCommander(final BleService commander) {
        this.commander = commander;
    }

    /**
     * Stores the state only; nothing is persisted, and AlarmController reads it in its connection
     * callback.
     */
    public void setState(final ConnectionState state) {
        this.state = state;
    }

    public void setPreferences(final BiteIndicatorFactory preferences) {
        this.preferences = preferences;
    }

    public void setView(final StatusController view) {
        this.view = view;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setVibration(final boolean vibration) {
        this.vibration = vibration;
        preferences.put("Vibration", vibration);
    }

    /**
     * Runs reset() first, so preferences must be set, and setAddress(null) then writes a null
     * address to them. Name, settings and thresholds stay, and NotMarried makes AlarmController
     * treat the slot as ready.
     */
    public void clear() {
        reset();
        gatt = null;
        secondaryGatt = null;
        device = null;
        setAddress((String) null);
        state = ConnectionState.NotMarried;
    }

    public void setGatt(final BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setAddress(final String address) {
        this.address = address;
        preferences.put("Address", address);
    }

    public void setDaytheme(final boolean daytheme) {
        this.daytheme = daytheme;
        preferences.put("Daytheme", daytheme);
    }

    public void setColor(final int color) {
        this.color = color;
        preferences.put("Color", color);
    }

    public void setSound(final int sound) {
        this.sound = sound;
        preferences.put("Sound", sound);
    }

    public void setLight(final boolean light) {
        this.light = light;
        preferences.put("Light", light);
    }

    /**
     * True only after all five values have been flagged as received since the last reset().
     */
    public boolean isConfigured() {
        return statusReceived && settingsReceived && batteryReceived && runbiteThresholdReceived && dropbiteThresholdReceived;
    }

    /**
     * Passes this whole device to BleService.sendSettings; commander must be set.
     */
    public void sendUnconfirmedSettings() {
        Log.d("BiteIndicator", "sendUnconfirmedBiteIndicatorSettings");
        commander.sendSettings(this);
    }

    /**
     * No range check here, though AlarmController indexes an array of four with this value.
     */
    public void setPosition(final int position) {
        this.position = position;
    }

    public void setSimulated(final boolean simulated) {
        this.simulated = simulated;
    }

    /**
     * Sends the threshold currently stored; setRunbiteThreshold only stores a value, it neither
     * sends nor persists it.
     */
    public void sendRunbiteThreshold() {
        Log.d("BiteIndicator", "sendRunbiteThreshold");
        commander.sendThreshold(runbiteThreshold, this, BleUuids.runbiteThresholdCharUuid);
    }


    public void setAcknowledged(final boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setDropbiteThreshold(final int dropbiteThreshold) {
        this.dropbiteThreshold = dropbiteThreshold;
    }

    /**
     * Same for the dropbite threshold and its characteristic.
     */
    public void sendDropbiteThreshold() {
        Log.d("BiteIndicator", "sendDropbiteThreshold");
        commander.sendThreshold(dropbiteThreshold, this, BleUuids.dropbiteThresholdCharUuid);
    }

    public void setActive(final boolean active) {
        this.active = active;
    }


    public void setRunbiteThreshold(final int runbiteThreshold) {
        this.runbiteThreshold = runbiteThreshold;
    }

    /**
     * Inclusive, matching the 100% case of getPercentage: threshold 100 and reading 100 give true.
     */
    public boolean isBelowRunbite() {
        return state == ConnectionState.ServicesInitialised && currentValue <= runbiteThreshold;
    }

    public void setSilent(final boolean silent) {
        this.silent = silent;
        preferences.put("Silent", silent);
    }

    public void setSimulationStep(final int simulationStep) {
        this.simulationStep = simulationStep;
    }

    /**
     * Inclusive as well: threshold 300 and reading 300 give true.
     */
    public boolean isAboveDropbite() {
        return state == ConnectionState.ServicesInitialised && currentValue >= dropbiteThreshold;
    }

    public void setBitePending(final boolean bitePending) {
        this.bitePending = bitePending;
    }

    public void setBatteryLevel(final int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getName() {
        return name;
    }

    public void setFlashing(final boolean flashing) {
        this.flashing = flashing;
    }

    public void setBiteDuration(final int biteDuration) {
        this.biteDuration = biteDuration;
    }

    public String getAddress() {
        return address;
    }


    public void setRunBite(final boolean runBite) {
        this.runBite = runBite;
    }

    public void setDropDuration(final int dropDuration) {
        this.dropDuration = dropDuration;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDropBite(final boolean dropBite) {
        this.dropBite = dropBite;
    }

    public void setCurrentValue(final int currentValue) {
        this.currentValue = currentValue;
    }

    public BluetoothGatt getSecondaryGatt() {
        return secondaryGatt;
    }


    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean isVibration() {
        return vibration;
    }

    public boolean isDaytheme() {
        return daytheme;
    }

    public boolean isLight() {
        return light;
    }

    public int getVolume() {
        return volume;
    }

    public int getColor() {
        return color;
    }

    public int getSound() {
        return sound;
    }


    /**
     * Must be 0..3. It indexes AlarmController's repeatStopwatches and forms the "alarm" + position
     * dialog tags.
     */
    public int getPositionIndex() {
        return position;
    }

    public int getDropbiteThresholdValue() {
        return dropbiteThreshold;
    }

    public int getRunbiteThresholdValue() {
        return runbiteThreshold;
    }


    public boolean isSimulated() {
        return simulated;
    }

    public int getSimulationStep() {
        return simulationStep;
    }

    public StatusController getView() {
        return view;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * reset() zeroes the settings, battery, dropbite and runbite fail counts and sets lastTime to
     * null.
     */
    public Date lastTime;
    public int settingsFailCount;
    /**
     * aliveFailCount is not cleared by reset(), unlike the other three here.
     */
    public int batteryFailCount, dropbiteFailCount, aliveFailCount, runbiteFailCount;
}
