/*
 * Runs every second on the controller's poll timer and raises alarms again while dialogs stay
 * open. With no current activity it does nothing. Otherwise it collects the device of each
 * position whose "alarm0" to "alarm3" dialog fragment exists, and AlarmNotifier picks one of them
 * and shows its alarm, so several open dialogs give one showAlarm call per tick.
 */
package de.ixnevik.andabt1.model;

import de.ixnevik.andabt1.BiteIndicatorApplication;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Repeats the alarm for devices whose alarm dialog is open.
 */
class AlarmPollTask extends TimerTask {
	final AlarmController controller;
	final BiteIndicatorApplication application;

	AlarmPollTask(final AlarmController controller, final BiteIndicatorApplication application) {
		this.controller = controller;
		this.application = application;
	}

	@Override
	public void run() {
		if (application == null) {
			return;
		}
		if (application.getCurrentActivity() == null) {
			return;
		}
		final ArrayList<Device> devices = new ArrayList<>();
		if (application.getCurrentActivity().getFragmentManager().findFragmentByTag("alarm0") != null) {
			devices.add(application.getIndicator(0));
		}
		if (application.getCurrentActivity().getFragmentManager().findFragmentByTag("alarm1") != null) {
			devices.add(application.getIndicator(1));
		}
		if (application.getCurrentActivity().getFragmentManager().findFragmentByTag("alarm2") != null) {
			devices.add(application.getIndicator(2));
		}
		if (application.getCurrentActivity().getFragmentManager().findFragmentByTag("alarm3") != null) {
			devices.add(application.getIndicator(3));
		}
		// With no open dialog the list is empty and pickAlarm is not called.
		if (devices.size() > 0) {
			final Device device = controller.alarmNotifier.pickAlarm(devices);
			controller.alarmNotifier.showAlarm(device);
		}
	}
}
