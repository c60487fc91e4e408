package de.ixnevik.andabt1.gatt;

import de.ixnevik.andabt1.model.Device;

/**
 * Receives SettingsReceived events for the indicator it was registered on.
 */
public abstract interface SettingsListener {


	public abstract void onSettingsReceived(Device paramBiteIndicator);

}
