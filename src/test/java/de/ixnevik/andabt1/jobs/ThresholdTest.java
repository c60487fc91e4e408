/*
 * Checks setting thresholds from the status screen. A long press on the run or drop marker opens
 * SetThresholdActivity for the slot. If the indicator's current value suits that threshold, Set
 * adopts it and writes it to the indicator; otherwise a caution dialog appears and nothing
 * changes. The device is marked acknowledged while the threshold screen is open, and leaving by
 * Set or Cancel clears the flag.
 */
package de.ixnevik.andabt1.jobs;

import static de.ixnevik.andabt1.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import de.ixnevik.andabt1.AppTest;
import de.ixnevik.andabt1.R;
import de.ixnevik.andabt1.activities.SetThresholdActivity;
import de.ixnevik.andabt1.activities.StatusActivity;
import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.stubs.IndicatorStandIn;
import de.ixnevik.andabt1.util.BleUuids;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Thresholds from a long press on the run or drop marker.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThresholdTest extends AppTest {

    /**
     * A long press on the screen at a point of the gauge given as fractions of the gauge square.
     */
    private static SetThresholdActivity longPress(final StatusActivity detail, final float x, final float y) {
        // The touch goes through the whole status screen at a point placed relative to the run
        // marker view, and 1000 ms of idle time turn the press into a long press.
        assertTrue(touch(detail.findViewById(R.id.fragment_status), detail.findViewById(R.id.statusRunAcive),
                MotionEvent.ACTION_DOWN, x, y));
        idleFor(1000);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SetThresholdActivity.class.getName(), intent.getComponent().getClassName());
        return start(SetThresholdActivity.class, intent).get();
    }

    @Test
    public void setTakesTheCurrentValueWhenValidElseCautions() {
        bluetooth(true, true);
        var overview = overview(DialogInterface.BUTTON_NEGATIVE);
        IndicatorStandIn indicator = pair(overview, 0, ADDRESS);
        StatusActivity detail = detail(overview, 0);
        Device device = app().getIndicator(0);

        // A press near the run marker opens the screen and marks the device acknowledged.
        SetThresholdActivity run = longPress(detail, 0.816f, 0.097f);
        assertTrue(device.isAcknowledged());
        // Set copies the current value 673 into the run threshold and writes it to the runbite
        // threshold characteristic.
        run.findViewById(R.id.btnSetThresholdSet).performClick();
        idle();
        assertEquals(673, device.getRunbiteThresholdValue());
        assertArrayEquals(new byte[]{(byte) 0x82, (byte) 0xA1}, indicator.value(BleUuids.runbiteThresholdCharUuid));
        assertTrue(run.isFinishing());
        assertFalse(device.isAcknowledged());

        // A press near the drop marker opens the same screen with the dropbite text.
        SetThresholdActivity drop = longPress(detail, 0.597f, 0.96f);
        assertEquals(app().getString(R.string.threshold_info_dropbite),
                ((android.widget.TextView) drop.findViewById(R.id.txtvSetThresholdInfo)).getText().toString());
        // The current value is refused for the drop threshold: a caution dialog opens, 800 stays
        // and the screen remains open.
        drop.findViewById(R.id.btnSetThresholdSet).performClick();
        idle();
        AlertDialog caution = dialog();
        assertEquals(app().getString(R.string.threshold_error_dropbite), shadowOf(caution).getMessage().toString());
        assertEquals(800, device.getDropbiteThresholdValue());
        assertFalse(drop.isFinishing());

        drop.findViewById(R.id.btnSetThresholdCancel).performClick();
        assertTrue(drop.isFinishing());
        assertEquals(800, device.getDropbiteThresholdValue());
        assertFalse(device.isAcknowledged());
    }

    @Test
    public void withoutAModuleTheScreenShowsNoNumberAndCancelCloses() {
        bluetooth(true, true);
        // The other tests use slots 0 to 3, so position 4 has no indicator and the number field
        // stays empty.
        var screen = start(SetThresholdActivity.class, new Intent(app(), SetThresholdActivity.class).putExtra("position", 4));
        assertEquals("", ((android.widget.TextView) screen.get().findViewById(R.id.txtvSetThresholdNumber)).getText().toString());
        screen.get().findViewById(R.id.btnSetThresholdCancel).performClick();
        assertTrue(screen.get().isFinishing());
    }
}
