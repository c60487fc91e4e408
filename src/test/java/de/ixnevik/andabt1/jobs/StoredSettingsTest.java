/*
 * Sets every stored field of slot 2 through the Device setters alone, reruns the application's
 * onCreate and checks that a new Device for that slot carries all of them. The reloaded slot
 * starts NotConnected, because it has an address but no link. Slot 1, never touched, stays
 * NotMarried and without the day theme, so settings are kept per slot.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;

import org.junit.Test;

/**
 * Each slot's stored settings survive a restart.
 */
public class StoredSettingsTest extends AppTest {

    @Test
    public void aSlotsSettingsSurviveARestart() {
        Device device = app().getIndicator(2);
        device.setAddress(ADDRESS);
        device.setColor(3);
        device.setSound(1);
        device.setVolume(5);
        device.setVibration(true);
        device.setDaytheme(true);
        device.setLight(true);
        device.setSilent(true);

        app().onCreate();
        Device again = app().getIndicator(2);
        assertNotSame(device, again);
        assertEquals(2, again.getPositionIndex());
        assertEquals(ADDRESS, again.getAddress());
        assertEquals(ConnectionState.NotConnected, again.getState());
        assertEquals(3, again.getColor());
        assertEquals(1, again.getSound());
        assertEquals(5, again.getVolume());
        assertTrue(again.isVibration() && again.isDaytheme() && again.isLight() && again.isSilent());
        assertEquals(ConnectionState.NotMarried, app().getIndicator(1).getState());
        assertFalse(app().getIndicator(1).isDaytheme());
    }
}
