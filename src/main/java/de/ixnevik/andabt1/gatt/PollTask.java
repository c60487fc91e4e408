/*
 * Fires on the poll timer's own thread and posts a PollRunnable, so the alive scheduling runs on
 * the service handler's thread.
 */
package de.ixnevik.andabt1.gatt;

import java.util.TimerTask;

class PollTask extends TimerTask {
	final BleService service;

	PollTask(BleService service) {
		this.service = service;
	}



	@Override
	public void run() {
		this.service.handler.post(new PollRunnable(this));
	}
}
