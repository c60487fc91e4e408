package de.ixnevik.andabt1.gatt;

import de.ixnevik.andabt1.model.Device;

/**
 * Called on ConnectionStateChanged for the indicator it was registered on.
 */
public abstract interface ConnectionListener {

	public abstract void onConnectionStateChanged(Device paramBiteIndicator);

}
