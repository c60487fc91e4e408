/*
 * Checks Device rules on detached instances, then AlarmController's gating. Percentages scale from
 * the run threshold to the drop threshold. Alarms count the thresholds inclusively and only once
 * the device is ServicesInitialised, except that the flashing flag always counts. The last test
 * sends status reports through the application's controller while different activities are
 * current.
 */
package de.ixnevik.andabt1.model;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.activities.ConnectActivity;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.SelectColorSoundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Device's percentage and alarm predicates at their bounds, and where AlarmController sounds.
 */
public class ModelRulesTest extends AppTest {

    /**
     * Builds a Device outside the application with the given run and drop thresholds, current
     * value and state.
     */
    private static Device device(final int run, final int drop, final int value, final ConnectionState state) {
        Device device = new Device();
        device.setRunbiteThreshold(run);
        device.setDropbiteThreshold(drop);
        device.setCurrentValue(value);
        device.setState(state);
        return device;
    }

    @Test
    public void percentageRunsFromHundredAtTheRunThresholdToZeroAtTheDropThreshold() {
        ConnectionState ready = ConnectionState.ServicesInitialised;
        // With run 200 and drop 600 the span is 400, so 300 gives (600-300)/400 = 75. 599 gives
        // 0.25 yet expects 1, and 201 gives 99.75 yet expects 100, so partial percents round up.
        // With the thresholds swapped, 400 still maps to 100 and 700 to 0.
        assertEquals(100, device(200, 600, 200, ready).getPercentage());
        assertEquals(100, device(200, 600, 201, ready).getPercentage());
        assertEquals(75, device(200, 600, 300, ready).getPercentage());
        assertEquals(1, device(200, 600, 599, ready).getPercentage());
        assertEquals(0, device(200, 600, 600, ready).getPercentage());
        assertEquals(100, device(600, 200, 400, ready).getPercentage());
        assertEquals(0, device(600, 200, 700, ready).getPercentage());
    }

    @Test
    public void alarmsCountThresholdsInclusivelyOnlyWhenReadyAndFlagsAlways() {
        ConnectionState ready = ConnectionState.ServicesInitialised;
        // Exactly 500 counts as below the run threshold and exactly 800 as above the drop
        // threshold; one step inside either does not.
        assertTrue(device(500, 800, 500, ready).isBelowRunbite());
        assertFalse(device(500, 800, 501, ready).isBelowRunbite());
        assertTrue(device(500, 800, 800, ready).isAboveDropbite());
        assertFalse(device(500, 800, 799, ready).isAboveDropbite());
        assertFalse(device(500, 800, 673, ready).isAnyAlarm());
        // 400 would be below the run threshold, but a merely Connected device raises no alarm;
        // flashing does, whatever the state or value.
        assertFalse(device(500, 800, 400, ConnectionState.Connected).isAnyAlarm());
        Device flashing = device(500, 800, 673, ConnectionState.Connected);
        flashing.setFlashing(true);
        assertTrue(flashing.isAnyAlarm());
    }

    @Test
    public void alarmsAreSilentOnTheConnectAndColourScreensAndNotRepeatedWithin500Ms() {
        bluetooth(true, true);
        AlarmController controller = app().getAlarmController();
        Device device = app().getIndicator(0);
        device.setState(ConnectionState.ServicesInitialised);
        device.setCurrentValue(100);
        // While ConnectActivity or SelectColorSoundActivity is the current activity, a status
        // report plays no tone.
        for (Class<? extends android.app.Activity> screen : new Class[]{ConnectActivity.class, SelectColorSoundActivity.class}) {
            app().setCurrentActivity(Robolectric.buildActivity(screen).get());
            controller.onStatusReceived(device);
            idle();
            assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        }
        app().setCurrentActivity(Robolectric.buildActivity(QuattroViewActivity.class).get());
        // Two reports in a row with the overview current play just one tone.
        controller.onStatusReceived(device);
        controller.onStatusReceived(device);
        idle();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }
}
