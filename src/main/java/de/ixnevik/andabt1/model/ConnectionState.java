package de.ixnevik.andabt1.model;

/**
 * Device connection state
 */
public enum ConnectionState {
    /**
     * Device.clear() returns a device to this state, with its address cleared.
     */
    NotMarried,
    NotConnected,
/** attempted but not confirmed */
    Connecting,
/** connect confirmed, before service discovery */
    Connected,
/** Bluetooth services available */
    ServicesInitialised,
    Disconnecting
}
