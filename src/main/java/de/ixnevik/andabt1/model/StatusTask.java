package de.ixnevik.andabt1.model;

import android.app.Activity;

import de.ixnevik.andabt1.activities.ConnectActivity;
import de.ixnevik.andabt1.activities.SelectColorSoundActivity;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Periodically reports the devices that are not ready.
 */
class StatusTask extends TimerTask {
	final AlarmController controller;

	StatusTask(final AlarmController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// NOP in connect and color/sound selection activities
		final Activity activity = controller.application.getCurrentActivity();
		if (!(activity instanceof ConnectActivity) && !(activity instanceof SelectColorSoundActivity)) {
			final ArrayList<Device> devices = controller.getNotReadyDevices();
			if (devices.size() > 0) {
				// In the background every such device goes to the dispatcher. In the foreground
				// only the picked device is shown as not connected.
				final Device device = controller.alarmNotifier.pickAlarm(devices);
				if (controller.application.getCurrentActivity() == null) {
					for (final Device indicator : devices) {
						controller.biteDispatcher.dispatchNotConnected(indicator);
					}
				} else {
					controller.alarmNotifier.showNotConnected(device);
				}
			}
		}
	}
}
