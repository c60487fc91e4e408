/*
 * Receives ConnectionStateChanged events for one indicator from BleService.notifyListeners.
 */
package de.ixnevik.andabt1.gatt;

import de.ixnevik.andabt1.model.Device;

public interface ConnectionListener {

	void onConnectionStateChanged(Device indicator);

}
