/*
 * Holds the app-wide state that every screen shares: four indicator devices built in onCreate, the
 * alarm controller, a bitmap cache, the loaded font, the current activity and the settings
 * profile. onCreate must run before initBluetooth. initBluetooth creates the BLE service over the
 * same indicator list and then registers the alarm controller as a listener on each indicator.
 * getIndicator addresses the indicators by positions 0 to 3, and the paired check walks those four
 * slots.
 */
package de.ixnevik.andabt1;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.graphics.Typeface;

import de.ixnevik.andabt1.gatt.BleService;
import de.ixnevik.andabt1.model.AlarmController;
import de.ixnevik.andabt1.model.BiteIndicatorFactory;
import de.ixnevik.andabt1.model.BitmapCache;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.model.SettingsProfile;

import java.util.ArrayList;
import java.util.Iterator;

public class BiteIndicatorApplication extends Application {
	private Activity currentActivity = null;

	private Typeface font;
	private AlarmController alarmController;
	private ArrayList indicators;
	private BleService bleService;
	private boolean active;
	private BitmapCache bitmapCache;
	private SettingsProfile profile;

	public Activity getCurrentActivity() {
		return this.currentActivity;
	}

	public Device getIndicator(int position) {
		// Positions outside 0 to 3 give null rather than an index error; for example
		// getIndicator(4) returns null. The four valid slots exist only after onCreate has run.
		return (position >= 0) && (position <= 3) ? (Device) this.indicators.get(position) : null;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * Needs onCreate to have run first, so that indicators and alarmController exist. The service
	 * constructor registers each indicator's status view first, so the alarmController is notified
	 * after it.
	 */
	public void initBluetooth(BluetoothManager bluetoothManager, BluetoothAdapter bluetoothAdapter) {
		this.bleService = new BleService(bluetoothManager, bluetoothAdapter, this.indicators);
		Iterator iterator = this.indicators.iterator();

		while (iterator.hasNext()) {
			Device indicator = (Device) iterator.next();
			this.bleService.addListener(indicator, this.alarmController);
		}
	}

	public void setProfile(SettingsProfile profile) {
		this.profile = profile;
	}

	/**
	 * Applies the day theme flag to all four indicators at once.
	 */
	public void setDaythemeForAll(boolean daytheme) {
		Iterator iterator = this.indicators.iterator();
		while (iterator.hasNext()) {
			Device indicator = (Device) iterator.next();
			indicator.setDaytheme(daytheme);
		}
	}

	public Typeface getFont() {
		return this.font;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public BleService getBleService() {
		return this.bleService;
	}

	public SettingsProfile getProfile() {
		return this.profile;
	}

	public BitmapCache getBitmapCache() {
		return this.bitmapCache;
	}

	public AlarmController getAlarmController() {
		return this.alarmController;
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean hasPairedIndicator() {
		boolean pairedIndicator  = false;
		// Stops at the first slot whose state is anything but NotMarried. The bound of 4 matches
		// the four indicators added in onCreate, so getIndicator never returns null here.
		for (int position = 0; position < 4; position++) {
			if (getIndicator(position).getState() != ConnectionState.NotMarried) {
				pairedIndicator = true;
				break;
			}
		}
		return pairedIndicator;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The font is loaded once from the assets and shared through getFont.
		this.font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/textFont.TTF");
		this.indicators = new ArrayList();
		// Each slot gets its own factory, and the list index equals the number passed to create.
		this.indicators.add(new BiteIndicatorFactory(this).create(0));
		this.indicators.add(new BiteIndicatorFactory(this).create(1));
		this.indicators.add(new BiteIndicatorFactory(this).create(2));
		this.indicators.add(new BiteIndicatorFactory(this).create(3));

		// Created after the indicators, because initBluetooth later registers this controller on
		// each of them.
		this.alarmController = new AlarmController(this);
		this.bitmapCache = new BitmapCache(this);
	}

}
