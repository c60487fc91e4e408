package de.ixnevik.andabt1.gatt;

import de.ixnevik.andabt1.model.Device;

/**
 * Receives StatusReceived events, including simulated ones.
 */
public interface StatusListener {
	void onStatusReceived(Device indicator);
}
