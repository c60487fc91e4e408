/*
 * Checks two screen rules through the running app. The first is which indicator position a
 * StatusActivity's StatusFragment shows for a given launch intent. The second is when
 * SetThresholdFragment accepts the device's current value as a run or drop threshold. Bluetooth is
 * set up before each test so that the screens can find indicator 0.
 */
package de.ixnevik.andabt1.fragments;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.SetThresholdActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.model.Device;

import org.junit.Before;
import org.junit.Test;

/**
 * Which indicator a screen shows, and the threshold validity rule.
 */
public class FragmentRulesTest extends AppTest {

    @Before
    public void bluetoothOn() {
        app().initBluetooth((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE), bluetooth(true, true));
    }

    /**
     * Launches the status screen for the intent and returns the position its fragment took. The
     * test keeps the same Intent object, so it can then read the startPosition extra that the
     * screen wrote back into it.
     */
    private static int shownPosition(final Intent intent) {
        StatusActivity screen = start(StatusActivity.class, intent).get();
        return ((StatusFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_status)).getPosition();
    }

    @Test
    public void aPositionExtraWinsElseStartPositionIsTakenAndCountedOn() {
        // With both extras, position 1 is shown and startPosition stays 3. With only startPosition
        // 2, that position is shown and the intent's startPosition is raised to 3. With neither
        // extra, position 0 is shown and startPosition is set to 1.
        Intent intent = new Intent(app(), StatusActivity.class).putExtra("position", 1).putExtra("startPosition", 3);
        assertEquals(1, shownPosition(intent));
        assertEquals(3, intent.getIntExtra("startPosition", -1));
        intent = new Intent(app(), StatusActivity.class).putExtra("startPosition", 2);
        assertEquals(2, shownPosition(intent));
        assertEquals(3, intent.getIntExtra("startPosition", -1));
        intent = new Intent(app(), StatusActivity.class);
        assertEquals(0, shownPosition(intent));
        assertEquals(1, intent.getIntExtra("startPosition", -1));
    }

    @Test
    public void aRunThresholdMustStayBelowTheDropThresholdAndADropThresholdAboveTheRunThreshold() {
        Device device = app().getIndicator(0);
        for (boolean run : new boolean[]{true, false}) {
            SetThresholdActivity screen = start(SetThresholdActivity.class,
                    new Intent(app(), SetThresholdActivity.class).putExtra("position", 0).putExtra("isRun", run)).get();
            SetThresholdFragment fragment = (SetThresholdFragment) screen.getFragmentManager()
                    .findFragmentById(R.id.fragment_set_threshold);
            // With run at 500 and drop at 800, confirming copies the current value into the chosen
            // threshold. A run value of 800 equals the drop threshold, and a drop value of 500
            // equals the run threshold, so both are refused with a dialog and the screen stays
            // open. The values 799 and 501 lie strictly between the two thresholds, so they are
            // stored and the screen closes.
            device.setRunbiteThreshold(500);
            device.setDropbiteThreshold(800);
            device.setCurrentValue(run ? 800 : 500);
            fragment.confirmThreshold();
            assertNotNull(dialog());
            assertFalse(screen.isFinishing());
            device.setCurrentValue(run ? 799 : 501);
            fragment.confirmThreshold();
            assertTrue(screen.isFinishing());
            assertEquals(run ? 799 : 501, run ? device.getRunbiteThresholdValue() : device.getDropbiteThresholdValue());
        }
    }
}
