package de.ixnevik.andabt1.gatt;

/**
 * This is what we currently support.
 */
enum EventType {

	/**
	 * Each value reaches only listeners that implement the matching interface.
	 */
	ConnectionStateChanged, SettingsReceived, StatusReceived;

}
