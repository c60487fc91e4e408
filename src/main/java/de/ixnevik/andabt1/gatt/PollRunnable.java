/*
 * Runs the alive scheduling on the service handler's thread, where PollTask posts it.
 */
package de.ixnevik.andabt1.gatt;

class PollRunnable implements Runnable {

	final PollTask task;

	PollRunnable(PollTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.service.scheduleAliveMessages();
	}
}
