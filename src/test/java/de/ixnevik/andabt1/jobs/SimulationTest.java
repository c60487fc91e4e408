/*
 * Checks the simulation offer shown when the overview starts. Accepting it fills all four slots
 * with ready simulated indicators whose steps advance, whose gauges show a percentage and which
 * eventually sound a tone. The relabelled disconnect button in settings then ends the simulation
 * for every slot. Back on the offer closes the overview, while answering with the negative button
 * leaves all slots unpaired and no simulation running.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.QuattroViewActivity;
import de.ixnevik.andabt1.activities.SettingsActivity;
import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.views.FixedSizeCenteredTextView;
import de.ixnevik.andabt1.views.Shown;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;

/**
 * Simulation.
 */
public class SimulationTest extends AppTest {

    @Test
    public void okDrivesAllFourSlotsUntilStopSimulation() {
        bluetooth(true, true);
        QuattroViewActivity overview = start(QuattroViewActivity.class, null).get();
        AlertDialog offer = dialog();
        assertEquals(app().getString(R.string.simulation_title), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Each slot's step is recorded right after accepting, so the wait below can tell when
        // every slot has moved on at least once.
        int[] firstSteps = new int[4];
        for (int i = 0; i < 4; i++) {
            assertEquals(ConnectionState.ServicesInitialised, app().getIndicator(i).getState());
            firstSteps[i] = app().getIndicator(i).getSimulationStep();
        }
        // Waits up to 5000 until all four steps have changed and slot 0's needle is visible.
        waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                if (app().getIndicator(i).getSimulationStep() == firstSteps[i]) {
                    return false;
                }
            }
            return slot(overview, 0).findViewById(R.id.ivNeedle).getVisibility() == View.VISIBLE;
        }, 5000);
        // Slot 3's value text must parse as a whole number from 0 to 100.
        FixedSizeCenteredTextView value = slot(overview, 3).findViewById(R.id.txtvStatusValue);
        assertEquals(View.VISIBLE, value.getVisibility());
        int percent = Integer.parseInt(Shown.text(value));
        assertTrue(percent >= 0 && percent <= 100);
        // Simulated values must eventually cross a threshold and play a tone, within 15000.
        waitFor(() -> !ShadowToneGenerator.getPlayedTones().isEmpty(), 15000);

        // Any slot's settings screen can stop the simulation; slot 1 is used here, and its
        // disconnect button carries the stop label.
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent(app(), SettingsActivity.class).putExtra("position", 1)).get();
        View stop = settings.findViewById(R.id.btnSettingsDisconnect);
        assertEquals(app().getString(R.string.settings_simulation_stop), ((android.widget.Button) stop).getText().toString());
        stop.performClick();
        idle();
        // Stopping from one slot unpairs all four slots and returns to the overview.
        for (int i = 0; i < 4; i++) {
            assertEquals(ConnectionState.NotMarried, app().getIndicator(i).getState());
        }
        assertFalse(app().getBleService().isSimulating());
        assertEquals(QuattroViewActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesAndCancelLeavesTheOverviewIdle() {
        bluetooth(true, true);
        QuattroViewActivity first = start(QuattroViewActivity.class, null).get();
        // The back key on the offer dialog finishes the overview.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());

        // A second overview, with the offer answered by its negative button, shows no further
        // dialog and stays open with all slots unpaired.
        QuattroViewActivity overview = overview(DialogInterface.BUTTON_NEGATIVE).get();
        assertNull(dialog());
        assertFalse(overview.isFinishing());
        assertFalse(app().getBleService().isSimulating());
        assertFalse(Arrays.stream(new int[]{0, 1, 2, 3})
                .anyMatch(i -> app().getIndicator(i).getState() != ConnectionState.NotMarried));
    }
}
